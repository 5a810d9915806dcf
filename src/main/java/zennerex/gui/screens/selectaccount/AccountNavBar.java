/*
 * Navigation bar for account selection. It has a New Order button wired to createNew and a
 * permission-guarded Quick Transfer button wired to quickTransfer. Both are built through
 * constructButton in setupComponents. New Order is always added on the right. Quick Transfer is
 * added only for certain terminal modes.
 */
package zennerex.gui.screens.selectaccount;

import au.com.ordermate.util.image.IconLoader;

import javax.swing.AbstractButton;
import javax.swing.JButton;

import ordermate.database.hardware.Terminal;
import ordermate.database.users.AllPermissions;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.NavBar;

public class AccountNavBar extends NavBar {

    private StandardSecurityDecorator quickTransferButton;
    public final Signal quickTransfer = Signals.createSignal();
    public final Signal createNew = Signals.createSignal();
    protected JButton create;

    public AccountNavBar() {
        setupComponents();
    }

    /**
     * Replaces the default text and icon after setupComponents has created the button. Reversing
     * the order would dereference a null create.
     */
    public AccountNavBar(String newOrderButtonText, String newOrderButtonIcon) {
        setupComponents();
        create.setText(newOrderButtonText);
        create.setIcon(IconLoader.get(newOrderButtonIcon));
    }

    /**
     * Protected and called from the constructors. An overriding subclass method runs before that
     * subclass's own field initializers.
     */
    protected void setupComponents() {
        create = constructButton(IconLoader.get("/zennerex/images/takeaway.png"), "New Order", "createOrder", createNew);
        JButton quickTransferJButton = constructButton(IconLoader.get("/zennerex/images/transfer.png"), "Quick Transfer",
                "quickTransfer", quickTransfer);
        // Only show the quick transfer button for specific modes
        quickTransferButton = new StandardSecurityDecorator(quickTransferJButton, AllPermissions.TRANSFER_ITEMS);

        addRight(create);

        // The button is added when the terminal has no quick sale, or has any of the six listed
        // modes. A quick-sale terminal with none of those modes gets no button.
        if (!Terminal.getLocalHost().hasQuickSale() || Terminal.getLocalHost().hasTableMode()
                || Terminal.getLocalHost().hasTakeawayMode() || Terminal.getLocalHost().hasDriveThruMode()
                || Terminal.getLocalHost().hasDebtorsMode() || Terminal.getLocalHost().hasPhoneMode()
                || Terminal.getLocalHost().hasBarTabsMode()) {
            addRight(quickTransferButton);
        }
    }

    public void setQuickTransferVisible(boolean value) {
        // After the default setupComponents the field is always set. It is null only if an
        // override leaves it unset.
        if (quickTransferButton != null) {
            quickTransferButton.setVisible(value);
        }
    }

    public void setCreateNewVisible(boolean visible) {
        create.setVisible(visible);
    }

    public AbstractButton getCreateNew() {
        return create;
    }

}
