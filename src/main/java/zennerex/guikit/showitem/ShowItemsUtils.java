package zennerex.guikit.showitem;

public class ShowItemsUtils {
}
