/*
 * Converts one object of type T into a display string.
 */
package zennerex.gui.displayitems.stockitems.displayabletext;

public interface DisplayableTextBuilder<T>
{
	public String buildDisplayableText(T obj);
}
