/*
 * Drives the advert panel and the banner panel from three bags on one java.util.Timer. Each change
 * takes the next resource from a bag, gives it to a panel and schedules a one-shot UpdateAdTask,
 * which calls changeAdvertisement again, so each kind runs as a chain of tasks. Advertisement and
 * Order share the main panel, and changing either cancels both pending tasks, so only one chain
 * drives it. Subclasses supply the sets through getSet. The tasks check started under the
 * manager's lock.
 */
package zennerex.gui.customerdisplay.advertising;

import au.com.ordermate.util.image.IconLoader;
import au.com.ordermate.util.image.ImageHelper;

import java.awt.Dimension;
import java.awt.Image;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JComponent;

import ordermate.OrderMate;
import ordermate.database.misc.resource.ConfigResource;
import ordermate.database.misc.resource.ConfigResourceSet;
import ordermate.database.sales.Account;

import zennerex.upsell.Upsell;

/**
 * The AdvertisementManager takes the AdvertisementSet and manages the different
 * advertisements.
 *
 */
public abstract class AdvertisementManager {

    /**
     * 30 seconds, used when a resource gives no time of its own.
     */
    private static final long DEFAULT_DELAY = 30000L;
    protected AdvertisementBag adBag;
    protected AdvertisementBag bannerBag;
    protected AdvertisementBag orderBag;
    private AdvertPanel advertPanel;
    private AdvertPanel bannerPanel;
    private Account account;
    /**
     * One background thread runs every task. rescheduleTask replaces it when scheduling fails.
     */
    protected Timer adTimer;
    protected UpdateAdTask bannerTask;
    protected UpdateAdTask advertTask;
    protected UpdateAdTask orderTask;

    /**
     * The 3 types of advertisements to show.
     */
    public enum AdvertType {

        Advertisement,
        Banner,
        Order
    }
    /**
     * Cleared by reload, so the bags are filled from the sets on the first start.
     */
    protected boolean needsReload = true;
    protected boolean started = false;

    public AdvertisementManager() {
        adBag = new AdvertisementBag();
        bannerBag = new AdvertisementBag();
        orderBag = new AdvertisementBag();
        adTimer = new Timer();
        advertPanel = createAdvertisementPanel();
        bannerPanel = createBannerPanel();
    }

    public synchronized void start() {
        // Cancels pending advert, order and banner tasks so a restart does not leave a second
        // chain running.
        killAdvertTasks();
        if (bannerTask != null) {
            bannerTask.cancel();
        }

        if (needsReload) {
            reload();
        }

        // change shows the first advert and banner immediately and starts both chains.
        started = true;
        change();

    }

    /**
     * The banner task is not cancelled here. When it next fires it sees started false and
     * schedules no successor.
     */
    public synchronized void stop() {
        killAdvertTasks();
        started = false;
    }

    protected long getDelay() {
        return DEFAULT_DELAY;
    }

    /**
     * Order adverts are not started here; they begin only through accountChanged or gotUpsell.
     */
    protected void change() {
        changeAdvertisement(AdvertisementManager.AdvertType.Advertisement);
        changeAdvertisement(AdvertType.Banner);
    }

    /**
     * Reload the bags with the current sets.
     */
    protected void reload() {
        needsReload = false;
        adBag.initialiseBag(getSet(AdvertType.Advertisement));
        bannerBag.initialiseBag(getSet(AdvertType.Banner));
        orderBag.initialiseBag(getSet(AdvertType.Order));
    }

    /**
     * Return a different configresourceset based on the type
     *
     * @param adType the kind of advertisement
     * @return the set for that kind, or null
     */
    protected abstract ConfigResourceSet getSet(AdvertType adType);

    /**
     * Accounts are compared by reference. While an account is set, the Order chain keeps cycling
     * order adverts on the main panel; clearing the account switches it back to the Advertisement
     * chain.
     */
    public synchronized void accountChanged(Account newAccount) {
        if (newAccount != this.account) {
            this.account = newAccount;
            if (account == null) {
                changeAdvertisement(AdvertisementManager.AdvertType.Advertisement);
            } else {
                changeAdvertisement(AdvertisementManager.AdvertType.Order);
            }
            advertPanel.validate();
            advertPanel.repaint();

        }
    }

    public JComponent getAdvertPanel() {
        return advertPanel;
    }

    public JComponent getBannerPanel() {
        return bannerPanel;
    }

    protected AdvertPanel createAdvertisementPanel() {
        // With no watermark, the alpha and location values have no effect; the welcome image shows
        // whenever the advert bag yields null.
        AdvertPanel comp = new AdvertPanel(null, 100, 0.1f, 0.9f);
        comp.setDefaultImage(IconLoader.getImage("/zennerex/images/welcome.png"));
        return comp;
    }

    protected AdvertPanel createBannerPanel() {
        ImageHelper helper = new ImageHelper();
        // The watermark is scaled to the 100 by 100 preferred size of the banner.
        Image image = helper.fitImageTo(IconLoader.getImage("/zennerex/images/om_watermark_red.png"), 100, 100);
        // Alpha 100 becomes an opacity of about 0.39. x 1 and y 0.5 put the watermark at the right
        // edge, centred vertically.
        AdvertPanel comp = new AdvertPanel(image, 100, 1, 0.5f);
        // With no default image the banner panel hides when the banner bag yields null.
        comp.setDefaultImage(null);
        comp.setPreferredSize(new Dimension(100, 100));
        return comp;
    }

    /**
     * Changes the advertisement
     */
    protected void changeAdvertisement(AdvertType type) {
        advertPanel.validate();
        // For a type matching none of the three branches nothing is shown and no task is
        // scheduled, so that chain stops.
        if (AdvertType.Advertisement.equals(type)) {
            changeAdvertMain(adBag.getAnotherResource());
        } else if (AdvertType.Order.equals(type)) {
            changeAdvertForOrder(orderBag.getAnotherResource());
        } else if (AdvertType.Banner.equals(type)) {
            changeAdvertForBanner(bannerBag.getAnotherResource());
        }
    }

    /**
     * Cancelling both main-panel tasks stops the order chain from overwriting the advert chain,
     * and the reverse.
     */
    private void changeAdvertMain(ConfigResource resource) {
        //need to kill all current advert tasks
        killAdvertTasks();
        advertPanel.setConfigResource(resource);
        //rebuilding the update task.
        advertTask = new UpdateAdTask(AdvertType.Advertisement);
        rescheduleTask(resource, advertTask, getDelay());
    }

    private void changeAdvertForOrder(ConfigResource resource) {
        //need to kill all current advert tasks
        killAdvertTasks();
        advertPanel.setConfigResource(resource);
        //rebuilding the update task.
        orderTask = new UpdateAdTask(AdvertType.Order);
        rescheduleTask(resource, orderTask, getDelay());
    }

    /**
     * The banner chain is independent of the main panel, so its task is replaced without
     * cancelling the others.
     */
    private void changeAdvertForBanner(ConfigResource resource) {
        //dont kill advert tasks
        bannerPanel.setConfigResource(resource);
        //rebuilding the update task.
        bannerTask = new UpdateAdTask(AdvertType.Banner);
        rescheduleTask(resource, bannerTask, getDelay());
    }

    /**
     * A null resource still schedules the task, so an empty bag is checked again after each delay.
     */
    protected void rescheduleTask(ConfigResource resource, UpdateAdTask task, long time) {
        // A resource's own non-zero time overrides the default: 5000 gives 5 seconds, while null
        // or 0 keeps getDelay(), 30 seconds.
        if (resource != null && resource.getMilliSeconds() != null && !Long.valueOf(0).equals(resource.getMilliSeconds())) {
            time = resource.getMilliSeconds();
        }
        try {
            // Timer.schedule throws when the timer has been cancelled or the task was already
            // scheduled or cancelled.
            adTimer.schedule(task, time);
        } catch (Exception ex) {
            OrderMate.LOG.error("Cannot schedule update task. Killing timer and starting again.");
            if (adTimer != null) {
                adTimer.cancel();
            }
            // Tasks pending on the old timer are dropped with it. start() cancels the task fields
            // and builds new chains on the new timer; the lock it takes is reentrant, so calling
            // it from a synchronized caller does not block.
            adTimer = new Timer();
            start();
        }
    }

    /**
     * Cancelling a task that has already run or been cancelled does nothing, so this is safe to
     * repeat.
     */
    public void killAdvertTasks() {
        if (orderTask != null) {
            orderTask.cancel();
        }
        if (advertTask != null) {
            advertTask.cancel();
        }
    }

    /**
     * If an upsell is done still, reschedule the Order.
     *
     * @param upsell the upsell that was made
     * @param resource the resource to show for it
     */
    public synchronized void gotUpsell(Upsell upsell, ConfigResource resource) {
        // The resource is shown directly and does not have to come from the order bag. The order
        // chain then continues from the order bag after that resource's delay.
        if (account != null && upsell != null && resource != null) {
            changeAdvertForOrder(resource);
        }
    }

    /**
     * Each instance runs once on the timer thread and schedules its successor through
     * changeAdvertisement.
     */
    public class UpdateAdTask extends TimerTask {

        private AdvertType type;

        public UpdateAdTask(AdvertType yourType) {
            type = yourType;
        }

        @Override
        public void run() {
            // The lock keeps a change from interleaving with start, stop, accountChanged or
            // gotUpsell.
            synchronized (AdvertisementManager.this) {
                if (started) {
                    changeAdvertisement(type);
                }
            }
        }
    }
}
