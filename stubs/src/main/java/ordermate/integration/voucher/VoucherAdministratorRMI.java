// Stand-in for ordermate.integration.voucher.VoucherAdministratorRMI, a class of the missing framework.
package ordermate.integration.voucher;

public class VoucherAdministratorRMI {
}
