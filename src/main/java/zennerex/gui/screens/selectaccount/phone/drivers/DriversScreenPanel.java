/*
 * Lays out the drivers screen: a driver list on the left, wrapped in a security decorator for
 * ASSIGN_DELIVERY_TO_OTHERS, and a Delivery Details box on the right holding the account list and
 * an info label. Clicks from the account renderer and the driver list are re-emitted as this
 * panel's own signals. A driver click stores the driver before buttonClicked fires, so listeners
 * can read it through getSelectedDriver. setDrivers has to run before hasDriver, which reads the
 * stored list.
 */
package zennerex.gui.screens.selectaccount.phone.drivers;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.persistence.Displayable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.sales.Account;
import ordermate.database.users.AllPermissions;
import ordermate.database.users.User;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.DataScrollPaneModel;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import org.jdesktop.swingx.JXPanel;

import zennerex.gui.displayitems.DeliveryAccountItemRenderer;

public class DriversScreenPanel extends JPanel {

    private CustomScrollPane accountsPane;
    private RendererScrollPaneModel accounts;
    private DataScrollPaneModel drivers;
    private JLabel deliveryInfo;
    private User selectedDriver;
    /**
     * Last list passed to setDrivers; hasDrivers, getFirstDriverInt and hasDriver read it.
     */
    private List theCurrentDrivers;
    public final Signal buttonClicked = Signals.createSignal();
    public final Signal<Account, ?, ?, ?, ?> accountSelected = Signals.createSignal(Account.class, "selectedAccount");
    public final Signal<Account, ?, ?, ?, ?> deleteClicked = Signals.createSignal(Account.class, "theAccount");

    public DriversScreenPanel() {
        // An 8 by 10 grid: the driver column takes columns 0 to 1 and the delivery box columns 2
        // to 7, both at full height.
        super(new GraphPaperLayout(new Dimension(8, 10)));

        DeliveryAccountItemRenderer renderer = new DeliveryAccountItemRenderer();
        accounts = new RendererScrollPaneModel(renderer, 1, 6);
        accountsPane = new CustomScrollPane(accounts);

        deliveryInfo = new JLabel("");
        drivers = new DataScrollPaneModel(1, 8);
        CustomScrollPane driversPane = new CustomScrollPane(drivers);
        driversPane.setEmptyMessage("<html><p align='center'>There are no drivers<br>clocked on</html>");

        JXPanel panel = new JXPanel(new BorderLayout());
        panel.add(driversPane, BorderLayout.CENTER);
        StandardSecurityDecorator driversPaneDec = new StandardSecurityDecorator(panel, AllPermissions.ASSIGN_DELIVERY_TO_OTHERS);
        JPanel deliveryPanel = new JPanel();
        deliveryPanel.setLayout(new GraphPaperLayout(new Dimension(8, 10)));
        deliveryPanel.setBorder(BorderFactory.createTitledBorder("Delivery Details"));
        // Inside the box, the account list fills rows 0 to 8 and the info label sits on row 9,
        // starting at column 1.
        deliveryPanel.add(deliveryInfo, new Rectangle(1, 9, 7, 1));
        deliveryPanel.add(accountsPane, new Rectangle(0, 0, 8, 9));
        add(deliveryPanel, new Rectangle(2, 0, 6, 10));

        add(driversPaneDec, new Rectangle(0, 0, 2, 10));
        renderer.account.connect(this, "gotAccountSelected");
        renderer.delete.connect(this, "gotDelete");
        drivers.objectSelected.connect(this, "gotDriver");
        selectedDriver = null;
    }

    void gotAccountSelected(Account selectedAccount) {
        accountSelected.emit(selectedAccount);
    }

    void gotDelete(Account selected) {
        deleteClicked.emit(selected);
    }

    void gotDriver(Displayable info) {
        // The driver is stored before emitting because the screen's handler reads
        // getSelectedDriver as soon as the signal arrives.
        selectedDriver = (User) info;
        buttonClicked.emit();
    }

    public void setData(List newData) {
        accounts.setObjects(newData);
    }

    public void setDrivers(List theDrivers) {
        theCurrentDrivers = theDrivers;
        drivers.setItems(theCurrentDrivers, true, true, true);
    }

    public User getSelectedDriver() {
        return selectedDriver;
    }

    public void setSelectedDriver(User theDriver) {
        selectedDriver = theDriver;
        // Also highlights the matching button in the driver list.
        drivers.selectButton(theDriver);
    }

    public void setDeliveryInfo(String info) {
        deliveryInfo.setText("<html><h3>    " + info + "<html></h3>");
    }

    public boolean hasDrivers() {
        // A null list, before setDrivers has run, counts as having no drivers.
        if (theCurrentDrivers == null) {
            return false;
        } else {
            return !theCurrentDrivers.isEmpty();
        }
    }

    public User getFirstDriverInt() {
        if (hasDrivers()) {
            // Fetching the first driver also makes it the panel's selection.
            selectedDriver = (User) theCurrentDrivers.get(0);
            return selectedDriver;
        }
        return null;
    }

    public boolean hasDriver(User user) {
        return theCurrentDrivers.contains(user);
    }
}
