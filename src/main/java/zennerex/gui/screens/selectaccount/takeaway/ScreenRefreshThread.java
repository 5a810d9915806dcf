package zennerex.gui.screens.selectaccount.takeaway;

import au.com.ordermate.guicore.Refreshable;

import javax.swing.SwingUtilities;

import zennerex.ZenneRex;

/**
 *
 * Thread that keeps the supplied {@link Refreshable} screen refreshed.
 */
public final class ScreenRefreshThread implements Runnable {

    /**
     * Time to wait between refreshes.
     */
    private final long THREAD_SLEEP_TIME;
    /**
     * The {@link Refreshable} that needs refreshing.
     */
    private Refreshable screen;
    /**
     * The thread to run.
     */
    private Thread t;
    /**
     * boolean to control the thread running.
     */
    private volatile boolean ok;

    /**
     * Create a ScreenRefreshThread given the {@link Refreshable}, using the default interval of 5000 ms.
     *
     * @param theScreen the {@link Refreshable} to refresh.
     */
    public ScreenRefreshThread(final Refreshable theScreen) {
        this(theScreen, 5000);
    }

    /**
     * Create a ScreenRefreshThread given the {@link Refreshable} and an update interval.
     *
     * @param theScreen the {@link Refreshable} to refresh.
     * @param refreshInterval Time to wait between refreshes, in milliseconds.
     */
    public ScreenRefreshThread(final Refreshable theScreen, final int refreshInterval) {
        if (refreshInterval < 1000) {
            throw new IllegalArgumentException(
                    "Interval too small, thread refresh is in milliseconds : " + refreshInterval);
        }
        THREAD_SLEEP_TIME = refreshInterval;
        ok = true;
        screen = theScreen;
        t = new Thread(this);
        t.setPriority(Thread.MIN_PRIORITY);
        t.setName("Screen Refresh Thread");
        t.start();
    }

    /**
     * Method to run the thread.
     */
    @Override
    public void run() {
        ScreenUpdater screenUpdater = new ScreenUpdater();
        while (ok) {
            SwingUtilities.invokeLater(screenUpdater);
            try {
                Thread.sleep(THREAD_SLEEP_TIME);
            } catch (final InterruptedException e) {
                ZenneRex.LOG.error("Thread sleep error.", e);
            }
        }
    }

    /**
     * Stops the thread running.
     */
    public void stop() {
        ok = false;
    }

    private class ScreenUpdater implements Runnable {

        @Override
        public void run() {
            screen.refresh();
        }
    }
}
