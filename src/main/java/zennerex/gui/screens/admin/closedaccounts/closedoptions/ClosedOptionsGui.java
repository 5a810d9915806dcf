/*
 * Panel that shows one button per account type (except refund) above a shift selector. Clicking a
 * type button emits accountSelected with that button's type. The owner reads the chosen shift
 * through getShift. The shift list is filled only when refreshTradingDays is called.
 */
package zennerex.gui.screens.admin.closedaccounts.closedoptions;

import au.com.ordermate.gui.GraphPaperLayout;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import ordermate.database.finance.Shift;
import ordermate.database.sales.AccountType;
import ordermate.gui.ShiftSelector;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

class ClosedOptionsGui extends JPanel implements ActionListener {

    /**
     * Emitted with the account type of the button that was clicked.
     */
    public final Signal<AccountType, ?, ?, ?, ?> accountSelected = Signals.createSignal(AccountType.class, "Account type");
    private ShiftSelector shifts;

    /**
     * Types left out of the button row; contains compares them by equals.
     */
    private final List excludeTypes = Arrays.asList(new AccountType[]{AccountType.refundType});


    public ClosedOptionsGui() {
        setLayout(new GraphPaperLayout(new Dimension(10, 10)));
        JPanel types = new JPanel();
        AccountType[] accountTypes = AccountType.getTypes();
        // Passing zero rows lets the grid add rows as needed, with one column per shown type; for
        // example, five types with refund among them give a single row of four buttons.
        types.setLayout(new GridLayout(0, accountTypes.length - excludeTypes.size(), 20, 20));
        types.setBorder(new CompoundBorder(new TitledBorder(Internationalization.getLiteralFor("SELECT_ACCOUNT_TYPE") + " :"), new EmptyBorder(0, 5, 5, 5)));
        for (int i = 0; i < accountTypes.length; i++) {
            // Skips excluded types, so the number of buttons matches the column count above.
            if (!excludeTypes.contains(accountTypes[i])) {
                JButton button = new AccountTypeButton(accountTypes[i]);
                button.addActionListener(this);
                types.add(button);
            }
        }
        add(types, new Rectangle(1, 1, 8, 4));

        shifts = new ShiftSelector();
        shifts.setTextFont(OrderMateTheme.getMediumFont());
        shifts.setBorder(new CompoundBorder(new TitledBorder(Internationalization.getLiteralFor("SELECT_DAY_SHIFT") + " :"), new EmptyBorder(0, 5, 5, 5)));

        add(shifts, new Rectangle(3, 6, 4, 2));
    }

    public void refreshTradingDays() {
        // Replaces the selector's contents with the current result of Shift.getShifts.
        shifts.setShifts(Shift.getShifts());
    }

    public Shift getShift() {
        return shifts.getShift();
    }

    public void actionPerformed(ActionEvent e) {
        // Only the type buttons register this listener; the check keeps the cast from failing on
        // any other source.
        if (e.getSource() instanceof AccountTypeButton) {
            AccountTypeButton source = (AccountTypeButton) e.getSource();
            accountSelected.emit(source.getType());
        }
    }

    private static class AccountTypeButton extends JButton {
        private AccountType type;

        public AccountTypeButton(AccountType newType) {
            // Text that starts with <HTML> is rendered as HTML by Swing, so the BR puts the type
            // label above the translated ACCOUNTS word.
            super("<HTML>" + newType.getLabel() + "<BR>" + Internationalization.getLiteralFor("ACCOUNTS") + "</HTML>");
            type = newType;
        }

        public AccountType getType() {
            return type;
        }
    }
}
