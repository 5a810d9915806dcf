/*
 * Builds the navigation bar for the closed-accounts list, with filter drawer toggles on the left
 * and quick-training controls on the right. Clicking select-one enters quick-training mode: it
 * swaps that button for the training and select-many buttons, sets the flag read by
 * isQuickTrainingMode and emits startQuickTraining. Select-many reverses this and emits
 * stopQuickTraining, and the training button emits training. The constructor only creates the
 * buttons, and setup places them. setup also resets the bar out of quick-training mode. The
 * training button is shown or hidden to match the permission of each new user.
 */
package zennerex.gui.screens.admin.closedaccounts.closedaccountslist;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.util.Price;
import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import ordermate.database.misc.SystemProperty;
import ordermate.database.users.AllPermissions;
import ordermate.database.users.User;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.NavBar;
import zennerex.guikit.NotificationManager;
import zennerex.guikit.components.DrawerToggleButton;

public class ClosedAccountListNavBar extends NavBar implements ActionListener {

    /**
     * Each button is wrapped in a StandardSecurityDecorator tied to TRAINING_MODE. The decorator,
     * not the raw button, is what gets added to and removed from the right side of the bar.
     */
    private StandardSecurityDecorator selectOneDecorator;
    private JButton selectOneButton;

    private StandardSecurityDecorator selectManyDecorator;
    private JButton selectManyButton;

    private StandardSecurityDecorator trainingModeDecorator;
    private JButton trainingModeButton;

    /**
     * A drawer toggle stays null when its panel was not supplied, and setup checks each one before
     * adding it.
     */
    private DrawerToggleButton searchDrawer;
    private DrawerToggleButton accountTypeDrawer;
    private DrawerToggleButton paymentTypeDrawer;

    public final Signal startQuickTraining = Signals.createSignal();
    public final Signal stopQuickTraining = Signals.createSignal();
    public final Signal training = Signals.createSignal();

    /**
     * True from a select-one click until a select-many click or the next setup call.
     */
    private boolean isQuickTrainingMode;

    public ClosedAccountListNavBar(AccountSearchPanel newSearchPanel, AccountTypeDrawerPanel newAccountTypePanel, PaymentTypeDrawerPanel newPaymentTypesPanel) {
        super();

        selectOneButton = constructButton(IconLoader.get("/zennerex/images/empty.png"), Internationalization.getLiteralFor("SELECT_ONE"), "Select One");
        selectOneDecorator = new StandardSecurityDecorator(selectOneButton, AllPermissions.TRAINING_MODE);

        selectManyButton = constructButton(IconLoader.get("/zennerex/images/allAccounts.png"), Internationalization.getLiteralFor("SELECT_MANY"), "Select Many");
        selectManyDecorator = new StandardSecurityDecorator(selectManyButton, AllPermissions.TRAINING_MODE);

        trainingModeButton = constructButton(IconLoader.get("/zennerex/images/trainingmode.png"), Internationalization.getLiteralFor("ALLOCATE_TO_TRAINING"), "Training");
        trainingModeDecorator = new StandardSecurityDecorator(trainingModeButton, AllPermissions.TRAINING_MODE);

        isQuickTrainingMode = false;
        // The listener is attached by method name, so the string must keep matching the newUser
        // method below.
        NotificationManager.getInstance().newUserSignal.connect(this, "newUser");

        // The search panel is required. The account-type and payment-type drawers are only built
        // when a search panel exists, and each is skipped if its own panel is null.
        if (newSearchPanel != null) {
            searchDrawer = constructDrawerToggleButton(Internationalization.getLiteralFor("SEARCH"));
            searchDrawer.setDrawer(newSearchPanel);

            if (newAccountTypePanel != null) {
                accountTypeDrawer = constructDrawerToggleButton(Internationalization.getLiteralFor("ACCOUNT_TYPE"));
                accountTypeDrawer.setDrawer(newAccountTypePanel);
            }

            if (newPaymentTypesPanel != null) {
                paymentTypeDrawer = constructDrawerToggleButton(Internationalization.getLiteralFor("PAYMENT_TYPE"));
                paymentTypeDrawer.setDrawer(newPaymentTypesPanel);
            }

            // Relabels the clear button as two localized words on separate lines, using HTML text
            // with a line break.
            getClearButton().setText("<HTML>" + Internationalization.getLiteralFor("RESET") + "<BR>"+ Internationalization.getLiteralFor("FILTER") + "</HTML>")   ;
        } else {
            throw new IllegalArgumentException("Cannot instantiate NavBar with no search panel");
        }
    }

    public void newUser(User newUser) {
        // Hides the training decorator for users without TRAINING_MODE. It still only appears on
        // screen while it is placed on the bar.
        trainingModeDecorator.setVisible(newUser.hasPermission(AllPermissions.TRAINING_MODE));
    }

    public void setup() {
        // Removing the quick-training pair first lets setup be called repeatedly, so after a
        // refresh the right side offers only select-one.
        removeRight(selectManyDecorator);
        removeRight(trainingModeDecorator);
        addLeft(getBackButton());
        if (searchDrawer != null) {
            addLeft(searchDrawer);
        }
        if (accountTypeDrawer != null) {
            addLeft(accountTypeDrawer);
        }
        if (paymentTypeDrawer != null) {
            addLeft(paymentTypeDrawer);
        }
        // The clear button is only added when at least one filter drawer is present.
        if (accountTypeDrawer != null || searchDrawer != null || paymentTypeDrawer != null) {
            addLeft(getClearButton());
        }

        // Select-one is offered only when both the QuickTrain config flag and the system
        // training-mode property are on.
        if (Config.getBooleanValue("QuickTrain") && SystemProperty.getInstance().isTrainingModeEnabled()) {
            addRight(selectOneDecorator);
        }

        setText("");

        // Leaving quick-training mode here means every relayout drops any selection-in-progress
        // state.
        isQuickTrainingMode = false;
    }

    /**
     * For example, setLabel(2, total) shows "2", then the ACCOUNTS_SELECTED_TOTALING literal, then
     * total's string form, separated by spaces.
     */
    public void setLabel(int nAccts, Price total) {
        setText(nAccts + " " + Internationalization.getLiteralFor("ACCOUNTS_SELECTED_TOTALING") + " "+ total);
    }

    public boolean isQuickTrainingMode() {
        return isQuickTrainingMode;
    }

    public void actionPerformed(ActionEvent e) {

        // Hands the event to NavBar first. The checks below compare the source by identity against
        // the three quick-training buttons only.
        super.actionPerformed(e);

        Object source = e.getSource();
        if (source == selectOneButton) {
            // Entering quick-training: the label starts at zero accounts and a zero total until
            // accounts are clicked.
            removeRight(selectOneDecorator);
            addRight(trainingModeDecorator);
            addRight(selectManyDecorator);

            setLabel(0, new Price(0.0));

            isQuickTrainingMode = true;
            startQuickTraining.emit();

        } else if (source == selectManyButton) {
            // Leaving quick-training: restores the single select-one button and clears the label
            // before listeners are told.
            removeRight(selectManyDecorator);
            removeRight(trainingModeDecorator);
            addRight(selectOneDecorator);

            setText("");
            isQuickTrainingMode = false;
            stopQuickTraining.emit();

        } else if (source == trainingModeButton) {
            training.emit();
        }
    }
}
