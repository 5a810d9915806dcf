/*
 * Shows a one-column prompt with up to three buttons for choosing which kind of debtor account to
 * pay: bar tabs, customer debtors or room accounts. Each button appears only if the local terminal
 * mode or the system property enables it. Each one is wrapped in a security decorator for its
 * payment permission. A press emits the matching argument-free signal, so callers connect to
 * whichever of the three signals they handle.
 */
package zennerex.gui.screens.selectaccount.quicksale;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.hardware.Terminal;
import ordermate.database.misc.SystemProperty;
import ordermate.database.users.AllPermissions;
import ordermate.database.users.Permission;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

class SelectQuickTabTypePanel
        extends JPanel {

    /**
     * Each signal is emitted with no arguments when its button is pressed.
     */
    public final Signal barTabSelected = Signals.createSignal();
    public final Signal customerDebtorSelected = Signals.createSignal();
    public final Signal roomAccountSelected = Signals.createSignal();

    public SelectQuickTabTypePanel() {
        Terminal localHost = Terminal.getLocalHost();
        // Zero rows with one column stacks the label and every button vertically, with 5-pixel
        // gaps.
        setLayout(new GridLayout(0, 1, 5, 5));
        JLabel prompt = new JLabel(Internationalization.getLiteralFor("SELECT_DEBTOR_TYPE") + ":");
        prompt.setFont(OrderMateTheme.getMediumFont());
        add(prompt);
        if (localHost.hasBarTabsMode())
            constructButton(barTabSelected, Internationalization.getLiteralFor("TABS"), AllPermissions.PAY_TABS);
        if (localHost.hasDebtorsMode())
            constructButton(customerDebtorSelected, Internationalization.getLiteralFor("CUSTOMER_DEBTORS"), AllPermissions.PAY_CUSTOMER_ACCOUNTS);
        if (SystemProperty.getInstance().isPropertyManagementIntegrationEnabled())
            constructButton(roomAccountSelected, Internationalization.getLiteralFor("ROOM_ACCOUNTS"), AllPermissions.PAY_ROOM_ACCOUNT);
        // Measured after every button has been added, so the doubled size covers all of them. For
        // example, a preferred size of 150×100 becomes 300×200.
        Dimension size = getPreferredSize();
        size.width *= 2;//double size for buttons
        size.height *= 2;
        setPreferredSize(size);
    }

    /**
     * Adds the button to this panel wrapped in StandardSecurityDecorator with the given
     * permission. The listener emits the signal without arguments.
     */
    public void constructButton(final Signal signal, String name, Permission permission) {
        JButton button = new JButton(name);
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                signal.emit();
            }
        });
        add(new StandardSecurityDecorator(button, permission));
    }
}
