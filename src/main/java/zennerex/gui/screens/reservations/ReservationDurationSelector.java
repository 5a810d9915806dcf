/*
 * Lets the user pick one booking duration, given in minutes, from a list in a modal popup, and
 * returns it, or -1 when nothing was chosen or the popup was cancelled. select resets the choice,
 * rebuilds the inner panel's buttons for the new options and blocks in Dialogs.displayDialog. The
 * inner panel's button handler writes selectedDuration on the outer object and enables OK, so OK
 * stays disabled until a button is pressed. Only the pressed button is drawn toggled.
 */
package zennerex.gui.screens.reservations;

import au.com.ordermate.util.DateTimeUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;

import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.PopupWindow;

public class ReservationDurationSelector {

    private final ReservationDurationPanel durationPanel;
    private final PopupWindow durationPopup;
    /**
     * -1 means no duration is chosen.
     */
    private int selectedDuration;

    public ReservationDurationSelector() {

        durationPanel = new ReservationDurationPanel();
        durationPopup = new PopupWindow();
        durationPopup.setComponent(durationPanel);
        durationPopup.setOkButtonEnable(false);
        durationPopup.setCancelButtonText(Internationalization.getLiteralFor("CANCEL"));
        durationPopup.setText(Internationalization.getLiteralFor("BOOKING_DURATION"));
        selectedDuration = -1;
    }

    public int select(List<Integer> durationOptions, String message) {
        // The selector is reused between calls, so the previous choice and OK state are cleared
        // first; if the options are null or empty, no buttons are made, OK can never be enabled
        // and the result stays -1.
        selectedDuration = -1;
        durationPopup.setOkButtonEnable(false);
        durationPanel.setDurationOptions(durationOptions);
        durationPanel.setMessage(message);
        boolean selected = Dialogs.displayDialog(durationPopup, null, null);

        return (selected ? selectedDuration : -1);
    }




    class ReservationDurationPanel extends JPanel implements ActionListener {

        private JLabel titleLabel;
        private JLabel messageLabel;
        private JPanel buttonPanel;
        private JPanel centreHolder;
        private List<Integer> durationOptions;
        private List<JButton> durationOptionButtons;

        public ReservationDurationPanel() {
            super(new BorderLayout());
            // If the panel gets its full 320-pixel width, three 100-pixel buttons fit per row with
            // FlowLayout's default 5-pixel gaps (3 × 100 + 4 × 5 = 320).
            setPreferredSize(new Dimension(320, 400));
            setupComponents();
        }

        private void setupComponents() {
            titleLabel = new JLabel();
            titleLabel.setText(Internationalization.getLiteralFor("DURATION_FOR_SEATING"));
            titleLabel.setFont(OrderMateTheme.getLargeFont());
            messageLabel = new JLabel();
            centreHolder = new JPanel(new BorderLayout());
            buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JPanel bottomHolder = new JPanel(new FlowLayout());
            bottomHolder.add(messageLabel);
            messageLabel.setFont(OrderMateTheme.getMediumFont());
            centreHolder.add(buttonPanel, BorderLayout.CENTER);
            add(titleLabel, BorderLayout.NORTH);
            add(centreHolder, BorderLayout.CENTER);
            add(bottomHolder, BorderLayout.SOUTH);
        }

        private void setMessage(String text) {
            messageLabel.setText(text);
        }

        private void setDurationOptions(List<Integer> availableOptions) {
            // Old buttons are removed even when the new list is empty, so stale options never
            // remain.
            clearDurationOptionButtons();
            durationOptions = availableOptions;
            if (durationOptions != null && !durationOptions.isEmpty()) {
                durationOptionButtons = new ArrayList<>(durationOptions.size());
                buttonPanel.removeAll();
                for (Integer nextOption : availableOptions) {
                    // Minutes become milliseconds in long arithmetic, so 90 becomes 5,400,000.
                    String readableDuration = DateTimeUtils.convertToReadableTime(nextOption * 60L * 1000L);
                    JButton button = new JButton(readableDuration);
                    OrderMateTheme.setupUntoggledButton(button);
                    button.addActionListener(this);
                    button.setPreferredSize(new Dimension(100,100));
                    durationOptionButtons.add(button);
                    buttonPanel.add(button);
                }

                // The buttons change after the panel may already be shown, so layout is redone and
                // the panel repainted.
                buttonPanel.validate();
                centreHolder.validate();
                validate();
                repaint();
            }
        }

        private void clearDurationOptionButtons() {
            if (durationOptionButtons != null) {
                for (JButton durationOptionBtn : durationOptionButtons) {
                    // Detaching the listener keeps discarded buttons from changing the selection.
                    durationOptionBtn.removeActionListener(this);
                    buttonPanel.remove(durationOptionBtn);
                }

                durationOptionButtons.clear();
            }

        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            // Buttons and options are built in the same order, so index i links them; with options
            // 60, 90 and 120, clicking the second button selects 90 and untoggles the other two.
            selectedDuration = -1;

            for (int i = 0; i < durationOptionButtons.size(); i++) {
                if (source == durationOptionButtons.get(i)) {
                    OrderMateTheme.setupToggledButton(durationOptionButtons.get(i));
                    durationPopup.setOkButtonEnable(true);
                    selectedDuration = durationOptions.get(i);
                } else {
                    OrderMateTheme.setupUntoggledButton(durationOptionButtons.get(i));
                }
            }
        }
    }
}
