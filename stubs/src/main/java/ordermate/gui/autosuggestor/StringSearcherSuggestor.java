// Stand-in for ordermate.gui.autosuggestor.StringSearcherSuggestor, a class of the missing framework.
package ordermate.gui.autosuggestor;

public class StringSearcherSuggestor {
}
