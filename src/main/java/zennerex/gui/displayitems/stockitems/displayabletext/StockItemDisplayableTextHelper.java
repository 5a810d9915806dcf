/*
 * Picks a text builder by the object's exact runtime class and returns the HTML it builds;
 * builders are registered for StockItem and StockGroup.
 */
package zennerex.gui.displayitems.stockitems.displayabletext;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import ordermate.OrderMate;
import ordermate.database.stock.StockGroup;
import ordermate.database.stock.StockItem;

/**
 * Class used to build displayable values for Stock items.
 *
 */
public class StockItemDisplayableTextHelper
{

	/**
	 * Keyed on the exact class because lookup uses getClass. A subclass of StockItem or StockGroup
	 * finds no builder and gets an empty string.
	 */
	private Map<Class, DisplayableTextBuilder> builders = new HashMap<Class, DisplayableTextBuilder>()
	{
		{
			put(StockItem.class, new StockItemDisplayableTextBuilder());
			put(StockGroup.class, new StockGroupDisplayableTextBuilder());
		}
	};

	public StockItemDisplayableTextHelper()
	{
	}

	public String getDisplayableText(Object obj)
	{
		String toReturn="";
		// A null argument is logged with the current stack trace and returns null, whereas an
		// object with no registered builder returns an empty string.
		if(obj == null)
		{
			OrderMate.LOG.error("Why do you want DisplayableText for a null!!\n" + Arrays.toString(Thread.currentThread().getStackTrace()));
			return null;
		}
		
		DisplayableTextBuilder toBuild = builders.get(obj.getClass());
		if(toBuild!=null)
		{
			toReturn = toBuild.buildDisplayableText(obj);
		}
		return toReturn;
		
	}
}
