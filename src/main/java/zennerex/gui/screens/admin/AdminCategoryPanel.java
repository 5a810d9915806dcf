/*
 * Tabbed panel holding every admin category screen in a fixed order, from daily through partners.
 * Each screen's back signal is forwarded to this panel's back, and the daily screen's logout to
 * its logout. startTabs displays every screen, which starts its panel loading; Admin calls it each
 * time the admin area is entered.
 */
package zennerex.gui.screens.admin;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.admin.action.ActionAdmin;
import zennerex.gui.screens.admin.barstock.BarstockAdmin;
import zennerex.gui.screens.admin.customer.CustomerAdmin;
import zennerex.gui.screens.admin.daily.DailyAdmin;
import zennerex.gui.screens.admin.integration.IntegrationAdmin;
import zennerex.gui.screens.admin.partners.PartnersAdmin;
import zennerex.gui.screens.admin.printer.PrinterAdmin;
import zennerex.gui.screens.admin.stockadmin.StockAdmin;
import zennerex.gui.screens.admin.system.SystemAdmin;
import zennerex.gui.screens.admin.useradmin.UserAdmin;

public class AdminCategoryPanel extends JTabbedPane{
    public final Signal back = Signals.createSignal();
    public final Signal logout = Signals.createSignal(); 
    
    /**
     * Holds all screens, including conditional ones whose tab was skipped, so startTabs still
     * displays those too.
     */
    private final List<AbstractAdminScreen> panels = new ArrayList<AbstractAdminScreen>();
    private Admin admin;
    
    AdminCategoryPanel(){
        OrderMateTheme.setupTabbedPane(this);
        setFont(OrderMateTheme.getLargeFont());

        DailyAdmin dailyAdmin = new DailyAdmin(this);
        dailyAdmin.logout.connect(logout);
        panels.add(dailyAdmin);
        panels.add(new SystemAdmin());
        panels.add(new CustomerAdmin());
        panels.add(new PrinterAdmin());
        panels.add(new UserAdmin());
        panels.add(new IntegrationAdmin());
        panels.add(new StockAdmin());
        panels.add(new ActionAdmin());
        panels.add(new BarstockAdmin());
        panels.add(new PartnersAdmin());

        for (AbstractAdminScreen abstractAdminTab : panels) {
            addTab(abstractAdminTab);
        }
    }
    
    AdminCategoryPanel(Admin admin){
    	// The no-argument constructor runs first, so getAdminScreen still returns null while
    	// DailyAdmin is being built.
    	this();
    	this.admin = admin;
    }
    
    public Admin getAdminScreen(){
    	return this.admin;
    }
   
    private void addTab(AbstractAdminScreen adminScreen){
        // A ConditionalAdminTab whose condition is false gets no tab and no back forwarding. The
        // condition is checked once, at construction.
        if(adminScreen instanceof ConditionalAdminTab && !((ConditionalAdminTab)adminScreen).checkTabDisplayCondition()){
            return;
        }
        adminScreen.back.connect(back);
        JComponent gui = adminScreen.getMainArea();

        addTab(adminScreen.getCategoryName(), gui);
    }

    void startTabs() {
        for (AbstractAdminScreen panel : panels) {
            panel.display();
        }
    }
}
