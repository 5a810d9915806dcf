package zennerex.gui.screens.ordering.coupon;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import ordermate.database.integration.coupon.CouponTransaction;
import ordermate.database.integration.coupon.administration.CouponAdministratorRemote;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.misc.license.LicenseType;
import ordermate.database.misc.license.PersistentLicenseManager;
import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;
import ordermate.database.sales.coupon.SalesCoupon;
import ordermate.signals.Signal;

import zennerex.LoginManager;
import zennerex.guikit.ScreenResource;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.PopupWindow;
import zennerex.guikit.dialogs.ProgressDialog;

/**
 * Fetches, lists and redeems coupons for one account. When coupons are not licensed, it only shows
 * a message or does nothing.
 */
public class ZenneRexCoupons {

    private final Account account;

    private TriggerActivationContext context;


    /**
     * When coupons are available this field will hold the panel.
     */
    private AvailableCouponsPanel avails;
    private PopupWindow window;

    /**
     * Convenience boolean for if coupons are licensed at this site.
     */
    private final boolean active = PersistentLicenseManager.getInstance().getBoolean(LicenseType.CouponsIntegrationEnabled);

    public ZenneRexCoupons(Account yourAccount) {

        this.account = yourAccount;

        // The date is fixed at construction and kept when the customer changes.
        context = new TriggerActivationContext(
                LoginManager.getEventContext(),
                new Date(),
                account,
                account.getCustomer());
    }

    public void setCustomer(Customer newCustomer) {
        // When coupons are unlicensed, the context keeps the original customer.
        if (active)
            context = new TriggerActivationContext(context, context.getDate(), context.getAccount(), newCustomer);
    }


    /**
     * Looks up a coupon by its unique id and redeems it.
     *
     * @param uniqueId the unique id of the coupon.
     */
    public void gotCoupon(String uniqueId) {

        // Checked before the fetch, so an unlicensed site never queries the coupon administrator.
        if (!active) {
            Dialogs.displayOkDialog("Coupons are not Licensed at this site.", "Coupons Unlicensed");
            return;
        }

        // fetch coupon behind a blocking progress dialog
        FetchCouponTask fetchCouponTask = new FetchCouponTask(uniqueId);
        // The dialog runs the task before getCoupon is read below.
        ProgressDialog.doProgressDialog(fetchCouponTask);

        // unknown coupon
        if (fetchCouponTask.getCoupon() == null) {
            StringBuilder SB = new StringBuilder("<html>The coupon of id <b>");
            SB.append(uniqueId).append("</b> is not known at this store.<br><br>If this is a genuine coupon<ul>");
            SB.append("<li>Try to scan again, it might need to be downloaded.</li>");
            SB.append("<li>Check that it has not been revoked.</li>");
            SB.append("<li>Check that is is redeemable at this store</li>");
            SB.append("</ul><html>");

            Dialogs.displayOkDialog(SB.toString(), "Unknown Coupon");
            return;
        }

        // The overload repeats the licence check and closes the coupon list if it is open.
        gotCoupon(fetchCouponTask.getCoupon());
    }

    /**
     * Also the target of the available-coupons panel signal, which is connected by this name.
     */
    public void gotCoupon(SalesCoupon coupon) {

        if (!active) {
            Dialogs.displayOkDialog("Coupons are not Licensed at this site.", "Coupons Unlicensed");
            return;
        }

        // close the window if it is actually displaying
        if (avails != null) {
            ScreenResource.stopWindow(window);
            avails.gotCoupon.disconnect(this);
            avails = null;
        }

        // A null coupon throws only after any open list has been closed.
        if (coupon == null)
            throw new IllegalArgumentException("Cannot pass in a null coupon.");

        // try and redeem
        CouponAdministratorRemote.getInstance().redeemCoupon(
                new CouponTransaction(coupon),
                context);
    }


    /**
     * Looks up the valid coupons of the given customer and, if there are any, shows them in a dialog so that one can
     * be selected for redemption.
     *
     * @param customer the customer to examine for coupons.
     */
    public void showCustomerCoupons(Customer customer) {

        // A null customer, or a null or empty coupon list, shows nothing.
        if (!active)
            return;

        if (customer != null) {

            List<SalesCoupon> coupons = CouponAdministratorRemote.getInstance().getValidCouponsForCustomer(customer);

            if (coupons != null && coupons.isEmpty() == false) {

                // Sorts the returned list in place by inventory sequence.
                Collections.sort(coupons, new CouponComparator());

                avails = new AvailableCouponsPanel(coupons);
                avails.gotCoupon.connect(this, "gotCoupon");

                window = Dialogs.createDialog(avails, "Available Coupons", "OK", "Cancel", true, false, true);
                window.start();

            }
        }

    }

    public void showCustomerCoupons() {
        showCustomerCoupons(account.getCustomer());
    }

    public Signal<Boolean, ?, ?, ?, ?> getRedeemDoneSignal() {
        return CouponAdministratorRemote.getInstance().redeemDone;
    }
}
