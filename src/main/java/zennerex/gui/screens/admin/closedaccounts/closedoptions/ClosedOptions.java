/*
 * Lets the user pick an account type and a shift, prints takings or sales dockets for that shift,
 * or opens a takings report for it. ClosedOptionsGui supplies the type buttons and the shift
 * selector. A chosen type is passed on through optionsSelected together with the currently
 * selected shift. The print buttons build summaries for the selected shift and send them to this
 * terminal's receipt printers. The takings button hands the shift to a reports screen that is
 * created on first use and dropped when the user leaves. selectClosedOptions reloads the shifts
 * before showing the screen.
 */
package zennerex.gui.screens.admin.closedaccounts.closedoptions;

import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;

import ordermate.database.finance.Shift;
import ordermate.database.finance.reports.CashDrawerTakingsSummary;
import ordermate.database.finance.reports.RestaurantTakingsSummary;
import ordermate.database.finance.reports.SalesSummary;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.database.sales.AccountType;
import ordermate.database.users.AllPermissions;
import ordermate.docketprocessor.DocketProcessor;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.ZenneRex;
import zennerex.gui.screens.admin.reports.ZennerexReports;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.ProgressDialog;

public class ClosedOptions extends AbstractScreen {
    private ClosedOptionsGui gui;

    public final Signal back = Signals.createSignal();
    public final Signal viewTakings = Signals.createSignal();

    private NavBar nav;

    /**
     * Carries the chosen account type and the selected shift, in that order, matching the emit in
     * gotType.
     */
    public final Signal optionsSelected = Signals.createSignal(AccountType.class, "Account Type", Shift.class, "shift");
    /**
     * Created lazily by gotViewTakings and cleared by exitDisplay, so each visit to this screen
     * gets a fresh reports screen.
     */
    public ZennerexReports reportsScreen;

    public ClosedOptions() {
        gui = new ClosedOptionsGui();
        // Handlers are named by string here and in the connects below, so renaming a target method
        // means changing its string as well.
        gui.accountSelected.connect(this, "gotType");
        nav = new NavBar();
        nav.addLeft(nav.getBackButton());
        nav.setText(Internationalization.getLiteralFor("VIEW_CLOSED_ACCOUNTS"));
        nav.back.connect(this, "exitDisplay");

        JButton printSales = nav.constructButton(IconLoader.get("/zennerex/guikit/images/print.png"), Internationalization.getLiteralFor("PRINT_SALES"), "Print Sales");
        printSales.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                gotPrintSales();
            }
        });
        // Each action button is wrapped with the permission it needs, for example print sales
        // needs PRINT_SALES.
        nav.addRight(new StandardSecurityDecorator(printSales, AllPermissions.PRINT_SALES));
        nav.addRight(new StandardSecurityDecorator(nav.getPrintButton(), AllPermissions.PRINT_TAKINGS));
        // The nav bar's own print button becomes the takings printer, and its label is changed to
        // say so.
        nav.print.connect(this, "printDocket");
        nav.getPrintButton().setText(Internationalization.getLiteralFor("PRINT_TAKINGS"));
        // Clicking the button emits viewTakings, which is connected to gotViewTakings below;
        // because the signal is public, outside code can connect to it as well.
        JButton viewTakingsButton = nav.constructButton(IconLoader.get("/zennerex/images/pay.png"), Internationalization.getLiteralFor("VIEW_TAKINGS"), "viewTakings", viewTakings);
        nav.addRight(new StandardSecurityDecorator(viewTakingsButton, AllPermissions.VIEW_TAKINGS));
        viewTakings.connect(this, "gotViewTakings");
    }

    void exitDisplay() {
        // Forgets the reports screen so the next takings view builds a new one.
        reportsScreen = null;
        back.emit();
    }

    void gotType(AccountType type) {
        // The shift is read when the button is clicked, so it reflects whatever the selector shows
        // at that moment.
        optionsSelected.emit(type, gui.getShift());
    }

    public void printDocket() {
        Terminal localhost = Terminal.getLocalHost();
        Shift shift = gui.getShift();
        // Builds one takings summary for each cash drawer logically connected to this terminal,
        // all for the same shift; with no drawers the list stays empty.
        List cashdrawers = localhost.getAvailableLogicallyConnectedCashDrawers();
        List currentCashdrawerSummay = new ArrayList(cashdrawers.size());
        for (Iterator it = cashdrawers.iterator(); it.hasNext(); ) {
            CashDrawer cashdrawer = (CashDrawer) it.next();

            currentCashdrawerSummay.add(CashDrawerTakingsSummary.getSummary(cashdrawer, shift));
        }

        RestaurantTakingsSummary currentTakingsSummary = RestaurantTakingsSummary.getSummary(shift);

        // Only the restaurant summary's calculate task goes through the progress dialog, and this
        // happens before anything is printed.
        ProgressDialog.doProgressDialog(currentTakingsSummary.getCalculateTask());

        List printers = localhost.getAvailableReceiptPrinters();

        try {
            DocketProcessor.printTakingsDocket(LoginManager.getInstance().getUser(), localhost,
                    currentTakingsSummary, currentCashdrawerSummay, printers);
        } catch (IOException e) {
            ZenneRex.LOG.error("Couldn't print takings docket", e);
            // A print failure is logged and also shown to the user in an OK dialog.
            Dialogs.displayOkDialog(Internationalization.getLiteralFor("ERROR_PRINTNG_TAKINGS_DOCKET"), Internationalization.getLiteralFor("ERROR"));
        }
		
	}
	
	public void gotPrintSales()
	{
		// Sales for the selected shift are calculated under a progress dialog and then printed to
		// every receipt printer this terminal reports.
		SalesSummary summary = SalesSummary.getSummary( gui.getShift() );
		
		ProgressDialog.doProgressDialog( summary.getCalculateTask()  );
		Terminal thisTerminal = Terminal.getLocalHost();
		List printers = thisTerminal.getAvailableReceiptPrinters();
		try {
			DocketProcessor.printSalesDocket(LoginManager.getInstance().getUser(), thisTerminal, printers, summary);
		} catch (IOException e) {
			// Here a failure is only logged; no dialog is shown.
			ZenneRex.LOG.error("Couldn't print takings docket", e);
		}
	}
	public void gotViewTakings()
	{
		if ( reportsScreen == null )
		{
			reportsScreen = new ZennerexReports();
			// Connected only when the screen is created, so returning from reports shows this
			// screen without stacking duplicate handlers.
			reportsScreen.done.connect(this, "display");
		}
			
		reportsScreen.start(gui.getShift());
	}
 
	public void selectClosedOptions()
	{
		// The shift list is reloaded before showing, so shifts added since the last visit appear.
		gui.refreshTradingDays();
		display();
	}
	
	public JComponent getMainArea() {
		return gui;
	}
	
	public NavBar getNavBar() {
		return nav;
	}
}
