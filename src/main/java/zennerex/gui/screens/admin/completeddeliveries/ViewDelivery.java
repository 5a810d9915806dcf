/*
 * Screen listing the phone accounts of one delivery, under a label with the delivery's details.
 * showDelivery loads a given delivery, and show reloads the held delivery from persistence when
 * item selection returns. Pressing an account emits accountSelected. Back and ok both emit back,
 * which also runs gotDone to unlock and forget the delivery. While a delivery is held, a new user
 * login moves its lock to that user.
 */
package zennerex.gui.screens.admin.completeddeliveries;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.persistence.PersistenceManager;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.sales.Account;
import ordermate.database.sales.Delivery;
import ordermate.database.sales.PhoneAccount;
import ordermate.database.users.User;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.displayitems.DeliveryAccountItemRenderer;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.NotificationManager;

public class ViewDelivery extends AbstractScreen {

    public final Signal accountSelected = Signals.createSignal(Account.class,
                                                               "selectedAccount");
    public final Signal back = Signals.createSignal();

    /**
     * This initializer runs createGUI before the constructor body, and createGUI assigns accounts,
     * accountsPane and deliveryInfo. Those fields must stay without initializers of their own, or
     * a later initializer would overwrite the values createGUI set.
     */
    private JPanel gui = createGUI();
    private NavBar nav = new NavBar();
    private CustomScrollPane accountsPane;
    private RendererScrollPaneModel<PhoneAccount> accounts;
    private JLabel deliveryInfo;
    private Delivery theDelivery;

    /**
     * Creates a new instance of ViewDelivery
     */
    public ViewDelivery() {
        nav.addRight(nav.getOkButton());
        nav.addLeft(nav.getBackButton());
        nav.back.connect(back, "emit");
        nav.ok.connect(back, "emit");

        nav.setText(Internationalization.getLiteralFor("ACCOUNTS_CONTAINED_IN_THIS_DELIVERY"));

        // Any emission of back, whether from the nav or elsewhere, unlocks and clears the current
        // delivery through gotDone.
        back.connect(this, "gotDone");
        NotificationManager.getInstance().newUserSignal.connect(this, "gotUserLogin");

    }

    private final JPanel createGUI() {
        JPanel returnPanel = new JPanel(new GraphPaperLayout(new Dimension(8,
                                                                           10)));
        DeliveryAccountItemRenderer renderer = new DeliveryAccountItemRenderer();
        accounts = new RendererScrollPaneModel(renderer, 1, 6);
        accountsPane = new CustomScrollPane(accounts);
        deliveryInfo = new JLabel();
        renderer.account.connect(this, "gotAccountPressed");
        returnPanel.add(accountsPane, new Rectangle(1, 1, 6, 9));
        returnPanel.add(deliveryInfo, new Rectangle(2, 0, 6, 1));
        return returnPanel;
    }

    public void showDelivery( Delivery delivery ) {
        // A null delivery is rejected, because every later step reads its accounts and details.
        if (delivery == null) {
            throw new IllegalArgumentException(
                    "Delivery should not be null");
        }

        theDelivery = delivery;
        List<PhoneAccount> newData = theDelivery.getAccounts();
        accounts.setObjects(newData);
        deliveryInfo.setText(theDelivery.getDeliveryDetails());
        display();
    }

    public void show() {
        if (theDelivery != null) {
            // The delivery is reacquired so that changes made during item selection show up in the
            // account list and the details label.
            theDelivery = (Delivery) PersistenceManager.reacquire(theDelivery);
            List<PhoneAccount> newData = theDelivery.getAccounts();
            accounts.setObjects(newData);
            deliveryInfo.setText(theDelivery.getDeliveryDetails());
            display();
        } else {
            // With no delivery held there is nothing to show, and gotDone only leaves the field
            // null.
            gotDone();
        }
    }

    @Override
    public JComponent getMainArea() {
        return gui;
    }

    public NavBar getNavBar() {
        return nav;
    }

    void gotAccountSelected( Account selectedAccount ) {
        accountSelected.emit(selectedAccount);
    }

    public JComponent nav() {
        return nav;
    }

    public void gotAccountPressed( Account it ) {
        accountSelected.emit(it);
    }

    public void gotDone() {
        // The lock is released only when a delivery is held. Clearing the field afterwards makes a
        // second gotDone do nothing.
        if(  theDelivery != null ) {
            theDelivery.unlock();
        }
        theDelivery = null;
    }

    public void gotUserLogin(User user) {
        if (theDelivery != null) {
            // The check and the unlock/lock swap are synchronized on the delivery, so they run as
            // one step against other code synchronizing on that object. A delivery already locked
            // by the new user is left untouched.
            synchronized( theDelivery ) {
                if( !theDelivery.isLocked( user ) ){
                    theDelivery.unlock();
                    theDelivery.lock(user);
                }
            }
        }
    }
}
