/*
 * Supplies the three resource sets of AdvertisementManager from one customer display by mapping
 * each advert kind to that display's matching set. getSet is called only from reload, during
 * start, not from the superclass constructor. The display field is therefore already assigned when
 * it is read.
 */
package zennerex.gui.customerdisplay.advertising;

import ordermate.OrderMate;
import ordermate.database.misc.customerdisplay.AbstractCustomerDisplay;
import ordermate.database.misc.resource.ConfigResourceSet;

public class CustomerDisplayAdvertisementManager extends AdvertisementManager {

    private AbstractCustomerDisplay customerDisplay;

    public CustomerDisplayAdvertisementManager(AbstractCustomerDisplay display) {
        customerDisplay = display;
    }

    @Override
    protected ConfigResourceSet getSet(AdvertisementManager.AdvertType adType) {
        switch (adType) {
            case Advertisement:
                return customerDisplay.getAdvertisementSet();
            case Banner:
                return customerDisplay.getBannerSet();
            case Order:
                return customerDisplay.getOrderSet();
            default:
                OrderMate.LOG.warn("No advertising set for :" + adType);
                return null;
        }
    }
}
