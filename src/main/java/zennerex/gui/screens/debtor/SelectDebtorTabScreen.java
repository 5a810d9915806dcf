/*
 * A singleton tab screen for browsing debtors: a selection panel driven by a SelectDebtorNavBar,
 * plus screens for one debtor's transactions and for adding a debtor. The constructor wires nav
 * and sub-screen signals to handlers by method name. Picking a debtor opens the transactions
 * screen, and back or save returns here and reloads the list. New starts the add screen, and
 * Report builds a summary popup that can print to a chosen receipt printer. The list starts
 * filtered on the Outstanding status.
 */
package zennerex.gui.screens.debtor;

import au.com.ordermate.persistence.PersistenceManager;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.finance.debtors.DebtorsSummary;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.VirtualPrinter;
import ordermate.docketprocessor.DocketProcessor;
import ordermate.gui.button.CustomButton;
import ordermate.gui.scroll.AbstractScrollPaneModel;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.TextScrollPaneModel;
import ordermate.integration.PropertyIntegrationUtils;

import zennerex.gui.screens.debtor.adddebtor.AddDebtor;
import zennerex.gui.screens.debtor.components.DebtorSelectionPanel;
import zennerex.gui.screens.debtor.debtortransactions.DebtorTransactionsScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.TabScreen;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.OnePressPopupWindow;
import zennerex.guikit.dialogs.PopupWindow;

public class SelectDebtorTabScreen extends TabScreen{

	private SelectDebtorNavBar nav = new SelectDebtorNavBar();
	/**
	 * Field initializers run in textual order, so nav already exists when it is passed to the
	 * selection panel.
	 */
	private DebtorSelectionPanel debtorSelectionPanel =
		new DebtorSelectionPanel(nav);
	private DebtorTransactionsScreen individualDebtorScreen =
		new DebtorTransactionsScreen();
	private AddDebtor addDebtorScreen = new AddDebtor();

	/**
	 * Created eagerly while the class loads; the status constant below is a compile-time constant,
	 * so its value is available to the constructor even though it is declared later.
	 */
	private static SelectDebtorTabScreen instance = new SelectDebtorTabScreen();

	private static final String DEFAULT_STATUS_FILTER = "Outstanding";

	public static SelectDebtorTabScreen getInstance(){
		return instance;
	}

	private SelectDebtorTabScreen(){
		this.nav.reportSignal.connect(this, "gotSummaryReport");
		this.nav.newDebtorSignal.connect(this, "gotNewDebtor");
		// Admin and logout are added to the right after the nav bar's own Report and New buttons.
		this.nav.addRight(this.nav.getAdminButton());
		this.nav.addRight(this.nav.getLogoutButton());
		this.nav.showReportButton(true);
		this.individualDebtorScreen.getNavBar().back.connect(this, "gotBack");
		this.debtorSelectionPanel.debtorSelectedSignal.connect(this, "gotDebtor");
		this.debtorSelectionPanel.back.connect(this, "gotBack");
		this.addDebtorScreen.backSignal.connect(this, "gotBack");
		// Saving a new debtor calls show, which displays this screen and reloads the list.
		this.addDebtorScreen.saveDebtorSignal.connect(this, "show");
		this.debtorSelectionPanel.gotPaymentStatusFilter(DEFAULT_STATUS_FILTER);
	}

	@Override
	public JComponent getMainArea() {
		return debtorSelectionPanel;
	}

	@Override
	public NavBar getNavBar(){
		return nav;
	}

	public void gotSummaryReport(){
		JPanel toDisplay = new JPanel();
		List debtorsToReportOn = 
			debtorSelectionPanel.getDebtors();

		TextScrollPaneModel model = new TextScrollPaneModel(16);
		model.addLine("<HTML><h1>Summary Report</h1></HTML>");

		String reportString = "";
		// Each line is the label, a run of spaces, then the amount outstanding, with an overdue
		// marker added when the debtor has overdue amounts.
		for(Iterator it = debtorsToReportOn.iterator(); it.hasNext();){
			AbstractDebtor debtor = (AbstractDebtor)it.next();
			reportString = debtor.getLabel() + "                "
				+ debtor.getAmountOutstanding();
			if(debtor.hasOverdue()){
				reportString = reportString + "    *** has overdue ***";
			}
			// Debtors without an amount are left out of the lines but are still passed to the
			// summary below.
			if(debtor.hasAmount())
				model.addLine(reportString);
		}
		// Totals and ageing buckets come from the whole current list of debtors.
		DebtorsSummary summary = DebtorsSummary.summarize(debtorsToReportOn);
		model.addLine();
		model.addLine("<HTML><H2>Total : " + summary.getOutstanding() + "</H2></HTML>");
		model.addLine("<HTML><H2>Total Overdue: " + summary.getOverdue() + "</H2></HTML>");
		model.addLine();
		model.addLine("Current: " + summary.getCurrent());
		model.addLine("30 Days: " + summary.getThirtyDays());
		model.addLine("60 Days: " + summary.getSixtyDays());
		model.addLine("Plus 60 Days: " + summary.getSixtyPlusDays());
		CustomScrollPane scrollPane = new CustomScrollPane(model);
		scrollPane.setPreferredSize(new Dimension(750,450));
		toDisplay.add(scrollPane);

		PopupWindow popupWin = new PopupWindow(false);
		// Cancel is removed and the relabelled print button is added on the right, wired to
		// printReport.
		popupWin.getNavBar().removeLeft(popupWin.getNavBar().getCancelButton());
		JButton print = popupWin.getNavBar()
			.getPrintButton();
		print.setText("Print Report");
		popupWin.getNavBar().addRight(print);
		popupWin.getNavBar().print.connect(this, "printReport");
		popupWin.getNavBar().setText("Report for current list of debtors");
		popupWin.setComponent(scrollPane);
		popupWin.start();
	}

	public void show(){
		super.display();
		// Each display reloads the panel's model so the list reflects any changes made elsewhere.
		debtorSelectionPanel.updateModel();
	}

	public void gotNewDebtor(){
		this.addDebtorScreen.start();
	}

	public void gotDebtor(AbstractDebtor debtor){
		this.individualDebtorScreen
			.start((AbstractDebtor)PersistenceManager.reacquire(debtor));
	}

	public void gotBack(){
		display();
		debtorSelectionPanel.updateModel();
	}
	
	@Override
	public void setUp(){
		// The list is reloaded and property integration synchronized before the nav bar closes its
		// drawers and resets its filters.
		super.setUp();
		debtorSelectionPanel.updateModel();
		PropertyIntegrationUtils.synchronize();
		this.nav.refresh();
	}
	
	public void clearFilters() {
		// Clears the search text and resets the nav bar's group and status drawers.
		this.debtorSelectionPanel.clearSearch();
		this.nav.refresh();
	}

	public void printReport(){
		List debtorsToPrint = this.debtorSelectionPanel.getDebtors();
		List printers = Terminal.getLocalHost().getAvaliableWindowsReceiptPrinters();
		// With more than one printer the user picks one, and the list is replaced by just that
		// printer; with one or none the list is used as it is.
		if(printers.size() > 1) {
			List buttons = AbstractScrollPaneModel.constructButtons(printers);
			OnePressPopupWindow printerDialog = new OnePressPopupWindow("Select Printer", buttons, 1, 3, false);
			// The popup's start returns the pressed button, whose data is the chosen printer.
			CustomButton selectedButton = (CustomButton)printerDialog.start();
			VirtualPrinter selectedPrinter = (VirtualPrinter)selectedButton.getData();
			printers = new ArrayList();
			printers.add(selectedPrinter);
		}
		try {
			DocketProcessor.printDebtorSummary(debtorsToPrint, printers);
		}
		catch(Exception err) {
			Dialogs.displayOkDialog("An error occured and the debtor summary report could not be printed.", "Print Error");
		}
	}
}
