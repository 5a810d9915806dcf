/*
 * Lays out a debtor's transaction view as a 4×12 grid: a snapshot side bar down the left column, a
 * header row of column titles, a scroll pane over the supplied history model, and a footer with
 * sales and payment totals. The constructor only builds the layout. setDebtor fills the two total
 * labels from summed database queries, and the getters let the owning screen reach the side bar
 * and list.
 */
package zennerex.gui.screens.debtor.debtortransactions;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.oquery.ObjectQuery;
import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.DateTimeUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.finance.debtors.transactions.DebtorPayment;
import ordermate.database.finance.debtors.transactions.DebtorSale;
import ordermate.database.reports.general.PriceReport;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.themes.OrderMateTheme;

import zennerex.gui.screens.debtor.components.DebtorSnapShotSideBar;

class DebtorTransactionPanel extends JPanel {
	
	/**
	 * Holds the list of history rows, built once from the constructor's model.
	 */
	private CustomScrollPane scrollPane;
	private final DebtorSnapShotSideBar sideBar = new DebtorSnapShotSideBar();
	/**
	 * Gray footer labels that keep their placeholder text until setDebtor runs.
	 */
	private final JLabel totalSalesLabel, totalPaymentsLabel;

	DebtorTransactionPanel (DebtorHistoryModel model) {
		// Rectangles passed to add are in grid cells of this 4-column by 12-row layout with no
		// gaps, so x=1 and w=3 span the three columns right of the side bar.
		super (new GraphPaperLayout (new Dimension (4, 12), 0, 0));
		
		sideBar.setName("debtorTxnSideBar");
		// The starting date comes from DateTimeUtils.addTime applied to the current time.
		sideBar.setInitialDate (DateTimeUtils.addTime (new Date (), 2 , -1));
		
		// The side bar fills rows 0–10 of column 0, leaving row 11 free beside the totals footer.
		add (sideBar, new Rectangle (0, 0, 1, 11));

		this.scrollPane = new CustomScrollPane (model);
		this.scrollPane.setName("debtorTranListPane");
		add (this.scrollPane, new Rectangle (1, 1, 3, 10));
		
		// Uses a 100-column sub-grid so the title positions (15, 60 and 85) match the footer
		// labels at 15 and 60.
		JPanel titlePanel = new JPanel (new GraphPaperLayout(new Dimension (100, 1)));
		JLabel salesLabel = new JLabel("Sales");
		salesLabel.setFont(OrderMateTheme.getLargeFont());
		JLabel paymentsLabel = new JLabel("Payments");
		paymentsLabel.setFont(OrderMateTheme.getLargeFont());
		JLabel balanceLabel = new JLabel("Balance");
		balanceLabel.setFont(OrderMateTheme.getLargeFont());
		titlePanel.add(salesLabel, new Rectangle(15,0,20,1));
		titlePanel.add(paymentsLabel, new Rectangle(60,0,20,1));
		titlePanel.add(balanceLabel, new Rectangle(85,0,15,1));
		
		add (titlePanel, new Rectangle (1, 0, 3, 1));
		
		JPanel totalsHolder = new JPanel (new GraphPaperLayout(new Dimension (100, 1)));
		this.totalPaymentsLabel = new JLabel("Total Payments: ");
		this.totalSalesLabel = new JLabel("Total Sales: ");
		
		totalPaymentsLabel.setName("totalPayments");
		totalPaymentsLabel.setForeground(Color.gray);			
		totalSalesLabel.setName("totalSales");
		totalSalesLabel.setForeground(Color.gray);	
		
		totalsHolder.add(totalSalesLabel, new Rectangle(15,0,20,1));
		totalsHolder.add(totalPaymentsLabel, new Rectangle(60,0,20,1));
		
		add (totalsHolder, new Rectangle (1, 11, 3, 1));
	}
	
	void setDebtor(AbstractDebtor debtor) {
		// Sums payment AMOUNT under the alias "price" for rows whose DEBTOR is this debtor, so the
		// result maps onto PriceReport.getPrice.
		ObjectQuery query = Query.select (DebtorPayment.Properties.ID, "ID").sum(DebtorPayment.Properties.AMOUNT,"price").equals(DebtorPayment.Properties.DEBTOR, debtor);
		PriceReport paid = PersistenceManager.getObject(PriceReport.class, query.toString());
				
		totalPaymentsLabel.setText("Total Payments: " + paid.getPrice());
		
		// Same query shape as the payment total, but sums the sale TOTAL column.
		query = Query.select (DebtorSale.Properties.ID, "ID").sum(DebtorSale.Properties.TOTAL,"price").equals(DebtorSale.Properties.DEBTOR, debtor);
		PriceReport sales = PersistenceManager.getObject (PriceReport.class, query.toString());
		
		totalSalesLabel.setText("Total Sales: " + sales.getPrice());
	}

	DebtorSnapShotSideBar getSideBar() {
		return sideBar;
	}

	CustomScrollPane getScrollPane() {
		return this.scrollPane;
	}
}
