/*
 * Extends the keypad dialog with a status line below the value showing whether the typed voucher
 * code looks valid. Each keypad update goes to gotValueText, which stores the text, lets
 * VoucherValidationUtil strip a repeat, and picks a status from the length and scheme checks. The
 * MaxVoucherLengthReached status schedules a one-shot timer that sets the status back to Valid
 * after 2.5 seconds unless the value got shorter meanwhile. The two atomic flags are shared
 * between keypad updates and that timer's thread.
 */
package zennerex.gui.screens.ordering.giftvoucher;

import au.com.ordermate.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

import ordermate.OrderMate;
import ordermate.database.finance.giftvoucher.VoucherValidationUtil;
import ordermate.gui.themes.OrderMateTheme;

import zennerex.guikit.dialogs.KeyboardDialog;

public class VoucherKeyboardDialog extends KeyboardDialog {

    public static final String VALIDATION_STATUS_NAME = "validationStatus";
    private final VoucherValidationUtil util;
    private final JLabel validationStatus;
    /**
     * True while a rollback timer is pending, which keeps a second timer from being scheduled.
     */
    private AtomicBoolean timerTaskStarted = new AtomicBoolean(false);
    /**
     * Set when the value gets shorter while a timer is pending, which stops that timer from
     * setting Valid.
     */
    private AtomicBoolean userInputDetected = new AtomicBoolean(false);

    private enum ValidationStatus{
        Valid, Invalid, Undetermined, MaxVoucherLengthReached
    }

    public VoucherKeyboardDialog(String label) {
        super(label);
        util = new VoucherValidationUtil();

        validationStatus = new JLabel();
        validationStatus.setName(VALIDATION_STATUS_NAME);
        validationStatus.setBorder(new EmptyBorder(3, 3, 3, 3));
        validationStatus.setFont(OrderMateTheme.getLargeFont());
        validationStatus.setHorizontalAlignment(JLabel.CENTER);
        setStatusTo(ValidationStatus.Undetermined);

        add(validationStatus, BorderLayout.SOUTH);
    }

    private void setStatusTo(ValidationStatus status) {
        if(ValidationStatus.Valid.equals(status)) {
            validationStatus.setText("Voucher code valid!");
            validationStatus.setForeground(Color.GREEN);
        } else if(ValidationStatus.Invalid.equals(status)) {
            validationStatus.setText("Voucher code invalid!");
            validationStatus.setForeground(Color.RED);
        } else if(ValidationStatus.Undetermined.equals(status)) {
            validationStatus.setText(" ");
            validationStatus.setForeground(Color.BLACK);
        } else if (ValidationStatus.MaxVoucherLengthReached.equals(status)) {
            validationStatus.setText("Max voucher code length reached!");
            validationStatus.setForeground(Color.ORANGE);
            startTimerThread();
        }
    }

    private void startTimerThread() {
        if(!timerTaskStarted.get()) {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if(!userInputDetected.get()) {
                        try {
                            setStatusTo(ValidationStatus.Valid);
                        }catch(Exception e) {
                            OrderMate.LOG.warn("Couldn't roll back the validation status, is the dialog still there?", e);
                        }
                    }
                    // Both flags are cleared after each run, so a later max-length status can
                    // schedule a new timer.
                    timerTaskStarted.set(false);
                    userInputDetected.set(false);
                }
            };

            // Each call creates a new Timer, whose own thread runs the task 2500 ms later.
            new Timer().schedule(task, 2500L);
            timerTaskStarted.set(true);
        }
    }

    void gotValueText(String text) {
        // Read before setValue so the length comparison below still sees the previous value.
        String formerText = valueLabel.getText();
        setValue(text);
        // Empty text is stored but leaves the previous status unchanged.
        if (StringUtils.isEmpty(text)) {
            return;
        }

        // Example: while a timer is pending, going from 12 to 11 characters marks user input so
        // the timer will not set Valid; reaching a length that matchesAnyUuidLength accepts clears
        // that mark again.
        if (timerTaskStarted.get()) {
            if (text.length() < formerText.length()) {
                userInputDetected.set(true);
            } else if (util.matchesAnyUuidLength(text)) {
                userInputDetected.set(false);
            }
        }

        String repeat = util.stripRepeat(text);

        if(repeat != null) {
            // Special Case for voucher code property
            text = repeat;
            // A non-null result replaces both the local text and the shown value, so validation
            // runs on the stripped code.
            setValue(repeat);
        }

        // Too few characters leaves the status blank instead of calling the code invalid.
        if(!util.hasEnoughCharacters(text)) {
            setStatusTo(ValidationStatus.Undetermined);
        } else if(util.matchesSchemeFormat(text)) {
            setStatusTo(ValidationStatus.Valid);
        } else {
            setStatusTo(ValidationStatus.Invalid);
        }
    }

    /**
     * Connects every keyboard update to gotValueText.
     */
    protected void connectSignals() {
        keyboard.updated.connect(this, "gotValueText");
    }
}
