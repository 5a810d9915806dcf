package zennerex.guikit.vouchers;

public class ShowVoucherUtils {
}
