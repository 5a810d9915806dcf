/*
 * Shows an incoming call on a button and flashes its background until the call is handled or a
 * time limit passes. setStatusRinging puts the caller's number and name on the button and starts a
 * ButtonFlasher. The flasher's worker thread posts alternating green and red backgrounds to the
 * event dispatch thread every 200 ms. When the flasher stops, by timeout or by stopThread, it
 * resets the button through setStatusNotRinging unless a new flash has begun. The flasher's
 * monitor guards the thread reference and run flag that the worker shares with its callers.
 */
package zennerex.gui.screens.selectaccount.phone;

import au.com.ordermate.OrderMateLog;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.callerid.Call;

/**
 * This class represents a button for incoming calls. It will flash (i.e. change
 * colour every 200 ms) for a certain amount of time (defined below)
 */
public class CallerIDButton extends JButton {

    private static final int STATUS_NOT_RINGING = 1;
    private static final int STATUS_RINGING = 2;
    private static final Color RINGING_ON = new Color(0, 255, 0);
    private static final Color RINGING_OFF = new Color(255, 0, 0);
    private String name;
    private int buttonStatus;
    private ButtonFlasher flasher;
    private Call theCall;

    public CallerIDButton(String buttonName) {
        super(buttonName);
        this.name = buttonName;
        flasher = new ButtonFlasher(this);
    }

    /**
     * Requires a non-null call, since its number and name are read at once. Stopping before
     * starting keeps a single flasher thread: if that thread is still alive, startThread only
     * resets the counter and sets the run flag again, so the same thread carries on with the new
     * call.
     */
    public void setStatusRinging(Call call) {
        flasher.stopThread();
        setEnabled(true);
        theCall = call;
        setText("<html>" + name + "<br>" + theCall.getPhoneNumber() + "<br>" + theCall.getCustomerName());
        buttonStatus = STATUS_RINGING;
        flasher.startThread();
    }

    /**
     * Clears the call and disables the button, and setBackground(null) drops the last flash
     * colour.
     */
    public void setStatusNotRinging() {
        setEnabled(false);
        setText(name);
        buttonStatus = STATUS_NOT_RINGING;
        theCall = null;
        flasher.stopThread();
        setBackground(null);
    }

    public boolean isRinging() {
        return buttonStatus == STATUS_RINGING;
    }

    public Call getCall() {
        return theCall;
    }

    /**
     * Thread that handles the flashing of the button
     */
    public static class ButtonFlasher implements Runnable {

        /**
         * Flash ticks used when the terminal gives no custom time: 150 ticks of 200 ms is 30
         * seconds.
         */
        private static final int DEF_MAX = 150;
        private Thread t;
        private int counter;
        private int maxCounter;// flash for 30 seconds
        private boolean keepThreadGoing;
        private CallerIDButton theButton;

        public ButtonFlasher(CallerIDButton button) {
            this.maxCounter = DEF_MAX;
            this.theButton = button;
        }

        /**
         * A new thread is made only when none is running; otherwise the running loop sees the
         * reset counter and keeps flashing from tick 0.
         */
        public synchronized void startThread() {
            keepThreadGoing = true;
            resetCounter();
            if (t == null) {
                t = new Thread(this);
                t.setPriority(Thread.MIN_PRIORITY);
                t.setName("Flashing thread");
                t.start();
            }
        }

        public synchronized void stopThread() {
            this.keepThreadGoing = false;
        }

        @Override
        public void run() {
            while (true) {
                synchronized (this) {
                    // The check runs under the lock so that clearing t and ending the loop cannot
                    // interleave with startThread; once t is null, the next startThread makes a
                    // fresh thread.
                    if (counter >= maxCounter || !keepThreadGoing) {
                        t = null;
                        break;
                    }
                }
                updateColor(counter);
                counter++;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ex) {
                	OrderMateLog.LOG.error("Run thread error", ex);
                }

            }

            // Whether the flash times out or is stopped, the button is reset on the event dispatch
            // thread, unless a new flash has started in the meantime.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // t is non-null here only if startThread created a new thread after this one
                    // ended, so the reset is skipped and the new flash is left alone.
                    synchronized (ButtonFlasher.this) {
                        if (t == null) {
                            theButton.setStatusNotRinging();
                        }
                    }
                }
            });
        }

        /**
         * Updates the color of the button with the given counter
         *
         * @param flashCount
         */
        private void updateColor(final int flashCount) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Even ticks show green and odd ticks red; tick 0 is green, so a flash begins
                    // green.
                    if (flashCount % 2 == 0) {
                        theButton.setBackground(RINGING_ON);
                    } else {
                        theButton.setBackground(RINGING_OFF);
                    }
                }
            });
        }

        private void resetCounter() {
            counter = 0;
            Terminal currentTerminal = ordermate.database.hardware.Terminal.getLocalHostIfAvailable();
            // A positive custom flash time on a local terminal other than the server terminal sets
            // the tick count, e.g. 50 gives 50 × 200 ms = 10 seconds. Zero, a negative value, no
            // local terminal, or the server terminal all fall back to 150.
            if (currentTerminal != null && currentTerminal != Terminal.getServerMateTerminal()) {
                if (currentTerminal.getCustomButtonFlashTime() > 0) {
                    maxCounter = currentTerminal.getCustomButtonFlashTime();
                } else {
                    maxCounter = DEF_MAX;
                }
            } else {
                maxCounter = DEF_MAX;
            }

        }
    }
}
