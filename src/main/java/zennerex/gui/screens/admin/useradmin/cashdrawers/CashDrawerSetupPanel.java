/*
 * Two-list panel for drawer assignment, with drawers in the left column and users across the right
 * three columns of a 4 by 3 grid. Selections in either scroll list are re-emitted as this panel's
 * own signals. The owning screen pushes data back in through setupDrawers, setupUser and
 * setSelectedUser.
 */
package zennerex.gui.screens.admin.useradmin.cashdrawers;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.persistence.Displayable;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JPanel;

import ordermate.database.hardware.physical.CashDrawer;
import ordermate.database.users.User;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.DataScrollPaneModel;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class CashDrawerSetupPanel extends JPanel
{
    private JPanel gui;
    private DataScrollPaneModel cashDrawers;
    private CustomScrollPane cashDrawersPane;
    private DataScrollPaneModel users;
    private CustomScrollPane usersPane;
    public final Signal cashDrawerSelected =  Signals.createSignal(CashDrawer.class, "user");
    public final Signal userSelected = Signals.createSignal(User.class, "user");

   public CashDrawerSetupPanel() {
        // A single-cell outer grid whose only child, the inner panel, fills that cell.
        setLayout(new GraphPaperLayout(new Dimension(1,1)));
       gui = createInterface();
       add(gui, new Rectangle(0,0,1,1));
   }



    public JPanel createInterface() {
        JPanel panel = new JPanel(new GraphPaperLayout(new Dimension(4,3)));
        cashDrawers = new DataScrollPaneModel(1,8);
        cashDrawersPane = new CustomScrollPane(cashDrawers);
        cashDrawers.objectSelected.connect(this, "gotCashDrawerSelected");

        users = new DataScrollPaneModel(3,8);
        usersPane = new CustomScrollPane(users);
        users.objectSelected.connect(this, "gotUserSelected");



        panel.add(cashDrawersPane, new Rectangle(0,0,1,3));
        panel.add(usersPane, new Rectangle(1,0,3,3));
        return panel;
    }

    /**
     * Re-emits the chosen item unchanged. CashDrawerSetup's handler takes it as a CashDrawer, so
     * only drawers should be loaded into this list.
     */
    public void gotCashDrawerSelected(Displayable drawer) {
        cashDrawerSelected.emit(drawer);
    }

    public void gotUserSelected(Displayable user) {
        userSelected.emit(user);
    }


    public void setupDrawers(List drawers) {
        cashDrawers.setItems(drawers,true, true);
    }

    /**
     * CashDrawerSetup calls this right after setupUser, so the highlight applies to the freshly
     * loaded list.
     */
    public void setSelectedUser(User cashDrawerUser) {
        users.selectButton(cashDrawerUser);
    }

    public void setupUser(List user) {
        users.setItems(user, true, true, false);
    }
}
