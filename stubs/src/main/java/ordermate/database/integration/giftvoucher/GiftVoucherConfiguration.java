// Stand-in for ordermate.database.integration.giftvoucher.GiftVoucherConfiguration, a class of the missing framework.
package ordermate.database.integration.giftvoucher;

public class GiftVoucherConfiguration {
}
