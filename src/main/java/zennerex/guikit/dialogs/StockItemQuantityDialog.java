package zennerex.guikit.dialogs;

public class StockItemQuantityDialog {
}
