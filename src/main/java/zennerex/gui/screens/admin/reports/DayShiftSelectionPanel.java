/*
 * Pairs a DateSelector with a column of radio buttons for the shifts of the chosen date. Each date
 * the selector emits reaches setDate, which reloads the shifts, grows a reusable pool of buttons
 * when more are needed and hides surplus ones. setDate then emits shiftSelected with the chosen
 * Shift, or with null. A visible button at index i stands for shifts.get(i), so the click handler,
 * getSelectedShift and setSelectedShift map a button to its shift by position.
 */
package zennerex.gui.screens.admin.reports;

import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import ordermate.database.finance.Shift;
import ordermate.database.users.Permission;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

class DayShiftSelectionPanel extends JPanel implements ActionListener {
    
    private Permission permission;

    private DateSelector dateSelector;
    
    private JPanel shiftPanel;
    private ButtonGroup shiftGroup;
    /**
     * Grows but never shrinks; surplus buttons are hidden rather than removed.
     */
    private List<JRadioButton> shiftButtons = new ArrayList<JRadioButton>();
    private List<Shift> shifts;
    
    public Signal<Shift, ?, ?, ?, ?> shiftSelected = Signals.createSignal(Shift.class, "theShift");
    
    DayShiftSelectionPanel(Permission shiftsPermission, Permission dateSelectorPermission) {
        super(new BorderLayout());
        permission = shiftsPermission;
        TitledBorder border = OrderMateTheme.makeTitledBorder("Date & Shift");
        shiftGroup = new ButtonGroup();
        setBorder(border);
        setupDateSelector(dateSelectorPermission);
        setupShiftSelector();
        // The date selector emitted its first date before the connect above, so this call is what
        // first fills the shift list, for the date it shows (today, or the trading day before it).
        dateSelector.setSelectedDate(new Date());
    }

    private void setupDateSelector(Permission dateSelectorPermission) {
        dateSelector = new DateSelector(dateSelectorPermission);
        add(dateSelector, BorderLayout.NORTH);
        // The string names the receiving method, setDate.
        dateSelector.updated.connect(this, "setDate");
    }

    private void setupShiftSelector() {
        shiftPanel = new JPanel();
        shiftPanel.setLayout(new BoxLayout(shiftPanel, BoxLayout.Y_AXIS));
        shiftPanel.add(Box.createVerticalStrut(40));
        add(shiftPanel, BorderLayout.CENTER);
    }

    public void setDate(Date date) {
        shifts = Shift.getShiftsForDate(date);
        
        // Makes buttons only for the shortfall, each wrapped with the shifts permission. Whenever
        // the pool grows, the first button is selected, overriding the earlier choice.
        if(shiftButtons.size() < shifts.size()) {
            int missing = shifts.size() - shiftButtons.size();
            for(int i = 0; i < missing; ++i) {
                JRadioButton button = makeRadioButton();
                StandardSecurityDecorator shiftButtonSec = new StandardSecurityDecorator(button, permission);
                shiftButtons.add(button);
                shiftGroup.add(button);
                shiftPanel.add(shiftButtonSec);
            }
            shiftButtons.get(0).setSelected(true);
        }
        
        // Keeps the selected index across dates while it is still in range. Example: with a pool
        // of three and the third selected, a date with two shifts hides the third button. The loop
        // never records index 2, so the first button is selected and the first shift is emitted.
        // With no shifts at all, index 0 is out of range and null is emitted.
        int selection = 0;
        for(int i = 0; i < shiftButtons.size(); ++i) {
            if(i < shifts.size()) {
                shiftButtons.get(i).setText(shifts.get(i).getLabel());
                shiftButtons.get(i).setVisible(true);
                
                if(shiftButtons.get(i).isSelected()) {
                    selection = i;
                }
            } else {
                shiftButtons.get(i).setVisible(false);
            }
        }
        
        if(selection < shifts.size()) {
            shiftButtons.get(selection).setSelected(true);
            shiftSelected.emit(shifts.get(selection));
        } else {
            shiftSelected.emit(null);
        }
    }

    private JRadioButton makeRadioButton() {
        JRadioButton radioButton = new JRadioButton();
        OrderMateTheme.setupTransparentButton(radioButton);
        radioButton.addActionListener(this);
        radioButton.setSelectedIcon(IconLoader.get(
                "/zennerex/images/plus.png"));
        radioButton.setIcon(IconLoader.get("/zennerex/images/minus.png"));
        return radioButton;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        for(int i = 0; i < shiftButtons.size(); ++i) {
            if(source == shiftButtons.get(i)) {
                shiftSelected.emit(shifts.get(i));
            }
        }
    }

    public Shift getSelectedShift() {
        for(int i = 0; i < shiftButtons.size(); ++i) {
            // The visibility check skips a hidden button that may still hold the group's
            // selection.
            if(shiftButtons.get(i).isSelected() && shiftButtons.get(i).isVisible()) {
                return shifts.get(i);
            }
        }
        return null;
    }

    /**
     * Moves the date selector to the shift's trading day, then selects the button whose shift is
     * equal to the given one. setSelected fires no ActionEvent, so this choice is not re-emitted
     * through shiftSelected.
     */
    public void setSelectedShift(Shift theShift) {
        if(theShift != null) {
            dateSelector.setSelectedDate(theShift.getTradingDay().getDate());
            for(int i = 0; i < shifts.size(); ++i) {
                if(theShift.equals(shifts.get(i))) {
                    if(i < shiftButtons.size() && shiftButtons.get(i) != null) {
                        shiftButtons.get(i).setSelected(true);
                    }
                }
            }
        }
    }
    
}
