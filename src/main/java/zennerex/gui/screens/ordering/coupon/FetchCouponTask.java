/*
 * A background task that looks up one coupon by its unique id through the remote coupon
 * administrator and keeps the result for getCoupon. It declares one sub-task and emits progress
 * once, after the lookup returns.
 */
package zennerex.gui.screens.ordering.coupon;

import au.com.ordermate.guicore.task.AbstractTask;

import ordermate.database.integration.coupon.administration.CouponAdministratorRemote;
import ordermate.database.sales.coupon.SalesCoupon;

class FetchCouponTask extends AbstractTask {


    private SalesCoupon yourCoupon;

    private final String uniqueId;

    FetchCouponTask(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * @return the name of this task.
     */
    public String getName() {
        return "Fetching Coupon";
    }

    protected void performTask() throws Exception {

        yourCoupon = CouponAdministratorRemote.getInstance().findCoupon(uniqueId);
        emitProgress();

    }

    protected int getTotalSubTasks() {
        return 1;
    }

    /**
     * This returns null before performTask runs or when the id is unknown; ZenneRexCoupons treats
     * null as an unknown coupon.
     */
    public SalesCoupon getCoupon() {
        return yourCoupon;
    }
}
