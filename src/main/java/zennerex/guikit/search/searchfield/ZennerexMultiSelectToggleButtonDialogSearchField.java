package zennerex.guikit.search.searchfield;

public class ZennerexMultiSelectToggleButtonDialogSearchField {
}
