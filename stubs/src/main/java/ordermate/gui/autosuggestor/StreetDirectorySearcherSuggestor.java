// Stand-in for ordermate.gui.autosuggestor.StreetDirectorySearcherSuggestor, a class of the missing framework.
package ordermate.gui.autosuggestor;

public class StreetDirectorySearcherSuggestor<T> {
}
