/*
 * Lets an administrator assign a user to each user-payable cash drawer on the local terminal.
 * start fills the drawer list and loads the users for the first drawer. Picking a drawer reloads
 * the users and highlights its current assignee, and picking a user stores the assignment at once.
 * Clear removes the assignment, while back and OK both just emit back because nothing is left to
 * save.
 */
package zennerex.gui.screens.admin.useradmin.cashdrawers;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.database.users.User;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;

public class CashDrawerSetup extends AbstractScreen
{
    private CashDrawerSetupPanel gui;
    private CashDrawerSetupNav nav;
    /**
     * This is the drawer that user picks and Clear act on, set by start and by each drawer
     * selection.
     */
    private CashDrawer selectedDrawer;
    public final Signal back = Signals.createSignal();


   public CashDrawerSetup() {
       this.gui = new CashDrawerSetupPanel();
       this.gui.cashDrawerSelected.connect(this, "gotCashDrawer");
       this.gui.userSelected.connect(this, "gotUser");

       this.nav = new CashDrawerSetupNav();
       this.nav.back.connect(this, "back");
       this.nav.ok.connect(this, "back");
       this.nav.clear.connect(this, "gotClear");
    }



    public void start() {
        // Only drawers whose isUserPayable is true are offered. If none qualify, the panel lists
        // are left untouched and the screen is still displayed.
        List<CashDrawer> availableDrawers = new ArrayList<CashDrawer>();
        for (CashDrawer drawer : Terminal.getLocalHost().getAvailableLogicallyConnectedCashDrawers()) {
            if(drawer.isUserPayable()) {
                availableDrawers.add(drawer);
            }
        }
        if(availableDrawers.size() > 0) {
            selectedDrawer = availableDrawers.get(0);
            gui.setupDrawers(availableDrawers);
            gotCashDrawer(selectedDrawer);
        }

        show();
    }


    void back() {
        back.emit();
    }


    private void show() {
      display();
    }


    @Override
    public JComponent getMainArea() {
      return gui;
    }

    public NavBar getNavBar() {
       return nav;
    }

    public void gotClear() {
        // Passing null as the user removes the assignment for this terminal, and the drawer is
        // then reloaded so the user list reflects the change.
        CashDrawer.setCashDrawerUser(selectedDrawer, Terminal.getLocalHost(), null);
        gotCashDrawer(selectedDrawer);
    }

    public void gotCashDrawer(CashDrawer drawer) {
        if(drawer == null) {
            return;
        }
           selectedDrawer = drawer;
           gui.setupUser(User.getUsersWithPayoffPrivileges());
           gui.setSelectedUser(CashDrawer.getCashDrawerUser(selectedDrawer, Terminal.getLocalHost()));
    }


    /**
     * Ignored when no user is given or no drawer has been selected yet.
     */
    public void gotUser(User theUser) {
        if(theUser == null || selectedDrawer == null) {
            return;
        }
        CashDrawer.setCashDrawerUser(selectedDrawer, Terminal.getLocalHost(), theUser);
    }
}
