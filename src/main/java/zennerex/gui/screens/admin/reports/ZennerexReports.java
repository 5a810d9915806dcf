/*
 * Runs the reports home screen: choosing a report on the panel opens a scrollable popup of that
 * report's text lines, and the nav bar's print button prints every checked report. Viewing and
 * printing both resolve a ZennerexReportType through if-else chains that build the report data
 * from the selected shift. The restaurant takings summary is held in a field, computed on the
 * server under a progress dialog on first use, and cleared whenever the shift selection changes.
 * An inactivity timer, restarted on each display, emits back, which closes the screen and, when it
 * was opened from daily admin, also backs out of admin.
 */
package zennerex.gui.screens.admin.reports;

import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.guicore.task.Task;
import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;

import java.awt.Dimension;
import java.awt.Font;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import ordermate.database.finance.Shift;
import ordermate.database.finance.reports.CashDrawerTakingsSummary;
import ordermate.database.finance.reports.RestaurantTakingsSummary;
import ordermate.database.finance.reports.SalesSummary;
import ordermate.database.finance.reports.TakingsReportHeader;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.VirtualPrinter;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.database.hardware.physical.kts.KTSDocketDataSummary;
import ordermate.database.misc.TerminalEventLog;
import ordermate.database.reports.general.NumberReport;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountState;
import ordermate.docketprocessor.DocketProcessor;
import ordermate.docketprocessor.ZennerexReportType;
import ordermate.gui.button.CustomButton;
import ordermate.gui.scroll.AbstractScrollPaneModel;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.TextScrollPaneModel;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.ZenneRex;
import zennerex.gui.screens.admin.Admin;
import zennerex.gui.screens.admin.daily.DailyAdmin;
import zennerex.gui.screens.admin.reports.impl.AccountsZennerexReport;
import zennerex.gui.screens.admin.reports.impl.AllCashdrawersZennerexReport;
import zennerex.gui.screens.admin.reports.impl.KTSZennerexReport;
import zennerex.gui.screens.admin.reports.impl.LabourZennerexReport;
import zennerex.gui.screens.admin.reports.impl.SalesZennerexReport;
import zennerex.gui.screens.admin.reports.impl.TerminalTakingsZennerexReport;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.SignalEmittingTimer;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.OnePressPopupWindow;
import zennerex.guikit.dialogs.PopupWindow;
import zennerex.guikit.dialogs.ProgressDialog;

/**
 * "Reports Home" screen
 * 
 */
public class ZennerexReports extends AbstractScreen 
{
	/**
	 * Row count passed to the TextScrollPaneModel of each report popup.
	 */
	private static final int NUM_LINES = 22; // lines visible in the report popup
	
	//////////////////////
	// Fields
	//////////////////////
	public final Signal done = Signals.createSignal();
	/**
	 * Panel holding the shift selector and report list; its getSelectedShift() is the shift every
	 * report uses.
	 */
	private final ZennerexReportPanel gui;	
	private final NavBar nav;
	private RestaurantTakingsSummary currentTakingsSummary; // cached - recalculate when shift selection changes
	private List<CashDrawerTakingsSummary> currentCashdrawerSummaries; // cached - recalculate when shift selction changes
	/**
	 * Report type shown in the open popup; set only while viewGenericZennerexReport's popup is
	 * running, so gotPrintMiniReport does nothing otherwise.
	 */
	private ZennerexReportType miniReportType;
	/**
	 * Inactivity countdown; replaced by resetBackTimer and stopped and dropped in tearDown.
	 */
	private SignalEmittingTimer backTimer;
	/**
	 * Emitted by the inactivity timer and handled by back().
	 */
	public final Signal back = Signals.createSignal();
	/**
	 * Only connected when the DailyAdmin constructor is used, where it forwards to
	 * dailyAdmin.logout.
	 */
	public final Signal logout = Signals.createSignal();
	/**
	 * Null unless the DailyAdmin constructor was used; back() checks it to decide whether to leave
	 * admin too.
	 */
	private DailyAdmin dailyAdmin;
	/**
	 * Last report popup opened; the timer stops it before acting so the popup does not stay open
	 * over the countdown.
	 */
	private PopupWindow popupReport;
	
	//////////////////////
	// Construction
	////////////////////// 
	public ZennerexReports()
	{
		gui = new ZennerexReportPanel();
		// Signals are connected by method name as a string, so renaming shiftChanged,
		// reportSelected, gotPrintSelected or back requires changing these strings too.
		gui.shiftSelected.connect(this, "shiftChanged");
		gui.reportPressed.connect(this, "reportSelected");
		
		// Nav Bar
		nav = new NavBar();
		
		nav.addLeft(nav.getBackButton());
		// Back and ok both simply close this screen through done; the inactivity path uses the
		// separate back signal instead.
		nav.back.connect(done, "emit");
		nav.getPrintButton().setText("Print Selected");
		nav.addRight(nav.getPrintButton());
		nav.ok.connect(done, "emit");
		// events from nav bar
		nav.print.connect(this, "gotPrintSelected");
		// back events coming from the inactivity timer
		back.connect(this, "back");
		
	}
	
	/**
	 *  Constructor used from daily admin; forwards logout to it
	 */
	public ZennerexReports(DailyAdmin dailyAdmin)
	{
		// Runs the no-argument constructor first so the panel, nav bar and signal connections
		// exist before the daily admin link is added.
		this();
		this.dailyAdmin = dailyAdmin;
		this.logout.connect(dailyAdmin.logout, "emit");
	}
	
	private void back()
	{
		// Done is emitted before the admin nav bar's back, so this screen closes first and the
		// admin screen then steps back out.
		this.done.emit(); // close this reports screen
		// Only a screen opened from daily admin (the DailyAdmin constructor) goes on out of admin.
		if (dailyAdmin != null)
		{
			Admin adminScreen = dailyAdmin.getAdminCategoryPanel().getAdminScreen();
			adminScreen.getNavBar().back.emit(); //emits all the way back to admin level
		}
	}
	
	@Override
	public void display()
	{
		// The timer is restarted after the base display so each showing of the screen starts a
		// fresh countdown.
		super.display();
		resetBackTimer();
	}
	    
	private void resetBackTimer()
	{
		final int FIFTEEN_SEC = 15;
		// Read on each reset, so a changed terminal setting applies from the next display.
		int timeout = Terminal.getLocalHost().getBackToIdleTimeout();
		if (timeout <= 0)
		{
			// 15*60 = 900 seconds, the same unit as getBackToIdleTimeout; the FIFTEEN_SEC visible
			// countdown follows it.
			timeout = 15*60; // If back to idle timeout param < 1 then substitute default = 15 mins
		}
	    
		// The previous timer is stopped before being replaced so two countdowns never run for one
		// screen.
		if (backTimer != null)
		{
			backTimer.stop();
		}
		
		// Counts down timeout seconds, shows the message for the last FIFTEEN_SEC of them, and
		// emits back with "Back" as the positive action.
		backTimer = new SignalEmittingTimer(timeout,FIFTEEN_SEC, this, back, Internationalization.getLiteralFor("THE_SYSTEM_WILL_AUTOMATICALLY_LEAVE_THIS_SCREEN"), "Back") 
		{
			@Override
			protected void doAction(int countDownInSec, Signal toEmit, String message, String positiveAction)
			{
				// A report popup still open when the countdown acts is stopped before the base
				// action runs.
				if (popupReport != null)
				{
					popupReport.stop();
				}
				
				super.doAction(countDownInSec, toEmit, message, positiveAction);
			}
		};	
	}
	@Override
	public void tearDown()
	{
		// The timer is stopped and cleared before the base teardown so no back signal can fire for
		// a screen already torn down.
		if (this.backTimer != null)
		{
			this.backTimer.stop();
			this.backTimer = null;
		}
		
		super.tearDown();
	}
	
	//////////////////////
	// Misc
	//////////////////////
	public void start(Shift theShift)
	{
		// The panel is given the shift before display so reports and the print button work from
		// the selected shift.
		gui.setSelectedShift(theShift);
		display();
	}
	
	public void shiftChanged(Shift theShift)
	{
		// Both cached summaries are dropped so the next report recomputes them for the new shift.
		currentTakingsSummary = null; // force recalculation
		currentCashdrawerSummaries = null; // force recalculation
		// Printing needs a shift, so a null selection disables the print button.
		nav.getPrintButton().setEnabled(theShift != null);
	}
	
	private void calculateCashdrawerSummary()
	{
		Terminal localhost = Terminal.getLocalHost();
		List<CashDrawer> cashdrawers = localhost.getAvailableLogicallyConnectedCashDrawers();
		// Builds one summary per logically connected cash drawer for the selected shift, in the
		// order the terminal lists them; no drawers gives an empty list.
		this.currentCashdrawerSummaries = new ArrayList<CashDrawerTakingsSummary>(cashdrawers.size());
		for (CashDrawer cashdrawer : cashdrawers)
		{
			CashDrawerTakingsSummary takings = CashDrawerTakingsSummary.getSummary(cashdrawer, gui.getSelectedShift());
			this.currentCashdrawerSummaries.add(takings);
		}
	}
	
	private void calculateTakingsSummary()
	{
		Shift currentShift = gui.getSelectedShift();
		
		// A local summary object for the shift is built first, then handed to the server task,
		// whose result replaces it.
		currentTakingsSummary = RestaurantTakingsSummary.getSummary(currentShift);
		// the summary is calculated on the server
		Task task = new AbstractTask()
		{
			public String getName()
			{
				return "Calculating Report...";
			}
			
			protected void performTask() throws Exception
			{
				// Runs synchronously on the server connection inside the progress dialog; the
				// returned object becomes the cached summary.
				currentTakingsSummary = (RestaurantTakingsSummary) PersistenceManager.getServerConnection().runSync(new RestaurantTakingsSummary.RemoteTask(currentTakingsSummary));
			}

			protected int getTotalSubTasks()
			{
				// Zero sub-tasks are reported, so the progress dialog has no step count to show.
				return 0;
			}
			
		}; 
		ProgressDialog.doProgressDialog(task);
		// The screen's nav bar title shows the shift label, or "No Shift" when none is selected.
		nav.setText(currentShift == null ? "No Shift" : currentShift.getLabel());
		// Every recalculation is logged as a takings view for the logged-in user on this terminal.
		TerminalEventLog.logTakingsView(LoginManager.getInstance().getUser(), Terminal.getLocalHost());
		
		// Check for open accounts
		if(currentTakingsSummary.getNumAccountsTotal(true)>0)
		{
			Dialogs.displayOkDialog("You should ensure that all accounts are closed before change of day.","There are " + currentTakingsSummary.getNumAccountsTotal(true) + " opened account(s)");
		}
	}
	
	public void gotPrintSelected()
	{
		List<ZennerexReportType> reports = gui.getSelectedReports();
		// An empty selection shows a dialog and prints nothing.
		if (reports.size() == 0)
		{
			Dialogs.displayOkDialog("Please choose at least one report.", "No Reports Selected");
			return;
		}
		
		// Reports print one after another in the panel's order; each call may ask for a printer
		// separately.
		for(ZennerexReportType reportType : reports)
		{
			printReport(reportType);
		}
	}
	
	public void gotPrintMiniReport()
	{
		if (miniReportType != null)
		{
			printReport(miniReportType);
		}
	}
	
	public void reportSelected(ZennerexReportType type)
	{
		// Any type not handled in getDataFor throws IllegalArgumentException here, before a popup
		// opens.
		List<String> data = getDataFor(type);
		if (data != null)
			viewGenericZennerexReport(type, data);
	}
	
	private void viewGenericZennerexReport(ZennerexReportType type, List<String> reportData)
	{
		TextScrollPaneModel model = new TextScrollPaneModel(NUM_LINES);
		model.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		// The monospaced font keeps the column alignment of the report's text lines.
		model.setLines(reportData);
		
		NavBar nav = new NavBar();
		nav.addLeft(nav.getPrintButton());
		nav.getPrintButton().setText("Print Report");
		nav.addRight(nav.getOkButton());
		nav.setText("  " + type.getLabel() + " Report  ");
		// Print in this popup goes to gotPrintMiniReport, which prints the type stored in
		// miniReportType just below.
		nav.print.connect(this, "gotPrintMiniReport");
		this.miniReportType = type;
		popupReport = new PopupWindow(nav);
		popupReport.setPreferredSize(new Dimension(400, 600));
		popupReport.setComponent(new CustomScrollPane(model));
		popupReport.start();
		// After start returns, the print connection and stored type are cleared so a later popup
		// starts without them.
		nav.print.disconnect(this);
		this.miniReportType = null;
	}
	
	private List<String> getDataFor(ZennerexReportType type)
	{
		// Each known type replaces this null; a null or unknown type reaches the else branch and
		// throws.
		List<String> data = null;
		if (ZennerexReportType.Takings.equals(type))
		{
			data = doTerminalTakings();
		}
		else if (ZennerexReportType.AllCashdrawers.equals(type))
		{
			data = doAllCashdrawerTakings();
		}
		else if (ZennerexReportType.AccountSales.equals(type))
		{
			data = doAccountSales();
		}
		else if (ZennerexReportType.Sales.equals(type))
		{
			data = doSales();
		}
		else if (ZennerexReportType.Labour.equals(type))
		{
			data = doLabour();
		}
		else if (ZennerexReportType.KTS.equals(type))
		{
			data = doKTS();
		}
		else
		{
			throw new IllegalArgumentException("Unknown Zennerex Report Type:" + type);
		}
		
		return data;
	}

	/**
	 * Builds the AccountSales report lines
	 *
	 */
	private List<String> doAccountSales()
	{
		// getCurrentTakings computes the takings summary on first use, so this may show the server
		// progress dialog and the open accounts warning.
		AccountsZennerexReport report = new AccountsZennerexReport(this.getCurrentTakings());
		report.performReport();
		return report.getStringData();
	}

	/**
	 * Builds the TerminalTakings report lines
	 *
	 */
	private List<String> doTerminalTakings()
	{
		List<Object> params = new ArrayList<Object>();
		// Builds the same positional parameter list that printing uses for Takings, so viewing and
		// printing share it.
		setupParamsForType(params, ZennerexReportType.Takings);
		
		TerminalTakingsZennerexReport terminalTakingsReport = new TerminalTakingsZennerexReport(params);
		terminalTakingsReport.performReport();
		return terminalTakingsReport.getStringData();
	}
	
	/**
	 * Builds the AllCashdrawers report lines
	 *
	 */
	private List<String> doAllCashdrawerTakings()
	{
		AllCashdrawersZennerexReport allCashdrawerReport = new AllCashdrawersZennerexReport(this.getCurrentTakings());
		allCashdrawerReport.performReport();
		return allCashdrawerReport.getStringData();

	}
	
	/**
	 * Builds the Sales report lines
	 *
	 */
	private List<String> doSales()
	{
		// Works from the selected shift directly, not from the cached takings summary.
		SalesZennerexReport salesReport = new SalesZennerexReport(gui.getSelectedShift());
		salesReport.performReport();
		return salesReport.getStringData();
	}
	
	/**
	 * Builds the Labour report lines
	 *
	 */
	private List<String> doLabour()
	{
		LabourZennerexReport report = new LabourZennerexReport(this.getCurrentTakings());
		report.performReport();
		return report.getStringData();
	}

	/**
	 * Builds the KTS report lines
	 *
	 */
	private List<String> doKTS()
	{
		// Also takes the selected shift rather than the cached takings summary.
		KTSZennerexReport report = new KTSZennerexReport(gui.getSelectedShift());
		report.performReport();
		return report.getStringData();
	}

	private TakingsReportHeader getReportHeader()
	{
		Shift shift = gui.getSelectedShift();
		// counts the open accounts of the shift
		NumberReport report = PersistenceManager.getObject(NumberReport.class,Query.count(Account.class,"value").equals(Account.Properties.ACCOUNT_STATE, AccountState.OPEN).equals(Account.Properties.SHIFT, shift).toString());
		
		// The open account count goes into the header along with the shift.
		return new TakingsReportHeader(shift,report.intValue(),0);
	}

	private RestaurantTakingsSummary getCurrentTakings()
	{
		// Recomputes only when shiftChanged has cleared the cache or nothing has been computed
		// yet.
		if (this.currentTakingsSummary == null)
		{
			calculateTakingsSummary();
		}
		
		return this.currentTakingsSummary;
	}
	
	private List<CashDrawerTakingsSummary> getCurrentCashdrawerSummaries()
	{
		// Clears the field before the check, so calculateCashdrawerSummary runs on every call.
		this.currentCashdrawerSummaries = null;
		if (currentCashdrawerSummaries == null)
		{
			calculateCashdrawerSummary();
		}
		
		return this.currentCashdrawerSummaries;
	}
	
	//////////////////////
	// Implement AbstractScreen
	//////////////////////
	@Override
	public JComponent getMainArea()
	{
		return gui;
	}

	public NavBar getNavBar()
	{
		return nav;
	}
	
	private void printSales()
	{
		// A new sales summary is built and calculated under a progress dialog each time.
		SalesSummary summary = SalesSummary.getSummary(gui.getSelectedShift());
		Task task = summary.getCalculateTask();
		ProgressDialog.doProgressDialog(task);
		
		
		Terminal thisTerminal = Terminal.getLocalHost();
		// Dockets go to every available receipt printer of this terminal.
		List printers = thisTerminal.getAvailableReceiptPrinters();
		
		try
		{
			DocketProcessor.printSalesDocket(LoginManager.getInstance().getUser(), thisTerminal, printers, summary);
		}
		catch (IOException e)
		{
			ZenneRex.LOG.error("Couldn't print takings docket", e);
		}
	}
	
	private void printTakings()
	{
		Terminal thisTerminal = Terminal.getLocalHost();
		List printers = thisTerminal.getAvailableReceiptPrinters();
		
		try
		{
			// Passes both the cached takings summary and freshly calculated cash drawer summaries.
			DocketProcessor.printTakingsDocket(LoginManager.getInstance().getUser(), thisTerminal,getCurrentTakings(), getCurrentCashdrawerSummaries(), printers);
		}
		catch (IOException e)
		{
			ZenneRex.LOG.error("Couldn't print takings docket", e);
		}
	}
	
	// Prints a Zennerex report, asking for the receipt printer when there is more than one
	private void printReport(ZennerexReportType type)
	{
		Terminal terminal = Terminal.getLocalHost();
        List<VirtualPrinter> printers = terminal.getAvailableReceiptPrinters();
        // With one printer, or none, the list is passed on unchanged and no dialog is shown.
        if(printers.size() > 1)
        {
        	List buttons = AbstractScrollPaneModel.constructButtons(printers);
            OnePressPopupWindow printerDialog = new OnePressPopupWindow("Select Receipt Printer", buttons, 1, 3, false);
            // The dialog returns the pressed button, whose data is the chosen VirtualPrinter; the
            // print then goes only to that printer.
            CustomButton selectedButton = (CustomButton) printerDialog.start();
            printers = new ArrayList<VirtualPrinter>();
            printers.add((VirtualPrinter) selectedButton.getData());
        }
        
        List<Object> params = new ArrayList<Object>();
		// Parameters are built after the printer is chosen, so any summary calculation happens
		// after the dialog closes.
		setupParamsForType(params, type);
		
		try
		{
			// An IOException is logged and the method returns normally, so remaining reports in
			// gotPrintSelected still print.
			DocketProcessor.printZennerexReport(LoginManager.getEventContext(), type, printers, params);
		}
		catch (IOException e)
		{
			ZenneRex.LOG.error("Couldn't print zennerex report docket", e);
		}
	}
	
	/**
	 * Sets up parameters list depending on report type
	 */
	private void setupParamsForType(List<Object> params, ZennerexReportType type)
	{
		// Parameters are positional; for Takings they go in order summary, cash drawer summaries,
		// terminal, header, and consumers read them in that order.
		if (ZennerexReportType.Takings.equals(type))
		{
			params.add(getCurrentTakings());
			params.add(getCurrentCashdrawerSummaries());
			params.add(Terminal.getLocalHost());
			params.add(getReportHeader());
		}
		else if (ZennerexReportType.AllCashdrawers.equals(type))
		{
			RestaurantTakingsSummary summary = getCurrentTakings();
			// Grouping is applied to the cached summary object itself, so it stays on that object
			// until the shift changes.
			summary.groupAllCustomSurcharges();
			params.add(summary);
		}
		else if (ZennerexReportType.Sales.equals(type))
		{
			SalesSummary summary = SalesSummary.getSummary(gui.getSelectedShift());
			Task task = summary.getCalculateTask();
			// The sales summary is calculated under a progress dialog before it is added.
			ProgressDialog.doProgressDialog(task);
			params.add(summary);
		}
		else if (ZennerexReportType.AccountSales.equals(type))
		{
			params.add(getCurrentTakings());
		}
		else if (ZennerexReportType.Labour.equals(type))
		{
			params.add(getCurrentTakings());
		}
		else if (ZennerexReportType.KTS.equals(type))
		{
			Shift shift = gui.getSelectedShift();
			// Queries KTS docket data between the open and close times of the shift's trading day;
			// the summary and the shift are added in that order.
			KTSDocketDataSummary summary = PersistenceManager.getObject(KTSDocketDataSummary.class, KTSDocketDataSummary.getSummaryQuery(shift.getTradingDay().getOpenDateTime(), shift.getTradingDay().getCloseDateTime(), null).toString(),null);
			params.add(summary);
			params.add(shift);
		}
	}
}
