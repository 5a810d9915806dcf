// Stand-in for ordermate.gui.autosuggestor.DynamicSuggestionComboHandler, a class of the missing framework.
package ordermate.gui.autosuggestor;

public class DynamicSuggestionComboHandler {
}
