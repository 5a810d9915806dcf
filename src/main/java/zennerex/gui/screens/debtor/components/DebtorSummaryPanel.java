/*
 * Shows a title, a total outstanding amount and an overdue amount in a three-row grid. Both
 * summarize overloads rebuild a DebtorsSummary and refresh the labels from it.
 */
package zennerex.gui.screens.debtor.components;

import au.com.ordermate.util.Price;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.finance.debtors.DebtorsSummary;
import ordermate.gui.themes.OrderMateTheme;

public class DebtorSummaryPanel extends JPanel {
	JLabel outstandingLabel;
	JLabel overdueLabel;
	
	DebtorsSummary summary;
	
	public DebtorSummaryPanel(){
		super();
		outstandingLabel = new JLabel();
		overdueLabel = new JLabel();
		
		setLayout(new GridLayout(3,1, 10, 10));
		
		JLabel title = new JLabel("Debtors Summary");
		title.setFont(OrderMateTheme.getLargeFont());
		add(title);
		
		add(outstandingLabel);
		add(overdueLabel);
		
	}
	
	/**
	 * Wraps the debtor in a one-element list so both overloads share the list path.
	 */
	public void summarize(AbstractDebtor debtor){
		List debtors = new ArrayList(1);
		debtors.add(debtor);
		
		summarize(debtors);
	}
	
	public void summarize(List debtors){
		summary = DebtorsSummary.summarize(debtors);	
		updateGui();
	}
	
	private void updateGui(){
		outstandingLabel.setText("Total: "+ summary.getOutstanding().toString());
		// A zero overdue amount is shown as the word NONE instead of an amount.
		if(!summary.getOverdue().equals(Price.ZERO)){
			overdueLabel.setText("Overdue: "+ summary.getOverdue().toString());
		}else{
			overdueLabel.setText("Overdue: NONE");
		}
	}
}
