// Stand-in for ordermate.gui.autosuggestor.Suggestor, a class of the missing framework.
package ordermate.gui.autosuggestor;

public class Suggestor<T> {
}
