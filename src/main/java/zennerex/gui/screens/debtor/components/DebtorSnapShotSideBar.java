/*
 * Shows a debtor search or info panel stacked above a debtor summary panel in one bordered
 * sidebar. The public no-argument constructor builds the search variant around a blank
 * SimpleDebtor, and the debtor constructor builds the info variant. Both go through the private
 * constructor, which creates the two children and then lays them out. setDebtor updates both
 * children, while setDebtors updates only the summary. The date stored by setInitialDate is what
 * clearFilters later resets the filters to.
 */
package zennerex.gui.screens.debtor.components;

import au.com.ordermate.gui.GraphPaperLayout;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Date;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.finance.debtors.implementation.SimpleDebtor;

/**
 *	Wraps around the specific individual as well as
 *	summary panel for debtors.
 */
public class DebtorSnapShotSideBar extends JPanel {
	AbstractDebtorInfoPanel infoPanel;
	DebtorSummaryPanel summaryPanel;
	boolean isSearch;
	private Date initialDate;

	public DebtorSnapShotSideBar() {
		this(true, null);
	}

	/**
	 * A null debtor is replaced by a new SimpleDebtor, so the info panel is never built around
	 * null.
	 */
	private DebtorSnapShotSideBar(boolean isSearchPanel, AbstractDebtor debtor){
		super(new GraphPaperLayout(new Dimension(1,3), 0, 0));
		isSearch = false;

		isSearch = isSearchPanel;

		AbstractDebtor thisDebtor = debtor;
		if(thisDebtor == null){
			thisDebtor = new SimpleDebtor();
		}

		String infoTitle = "";
		if(isSearchPanel){
				
			infoPanel = new DebtorSearchPanel(thisDebtor);
			infoTitle = "Debtor Search";
			
		}else{
			infoPanel = new DebtorInfoPanel(thisDebtor);
			infoTitle = "Debtor Info";
		}

		summaryPanel = new DebtorSummaryPanel();

		setupGui();
	}

	public DebtorSnapShotSideBar(AbstractDebtor debtor){
		this(false, debtor);
	}

	public void setDebtor(AbstractDebtor debtor){
		infoPanel.setDebtor(debtor);
		summaryPanel.summarize(debtor);
	}

	public void setDebtors(List newDebtors){
		summaryPanel.summarize(newDebtors);
	}

	private void setupGui(){
		// The layout grid is 1 column by 3 rows, so the info panel takes the top two rows and the
		// summary takes the bottom third.
		add(infoPanel, new Rectangle(0,0,1,2));
		add(summaryPanel, new Rectangle(0,2,1,1));
		setBorder(new EtchedBorder());
	}

	public AbstractDebtorInfoPanel getInfoPanel(){
		return infoPanel;
	}

	/**
	 * Search mode clears every filter, and info mode only resets the date filter. initialDate
	 * stays null until setInitialDate is called.
	 */
	public void clearFilters() {
		if(isSearch) {
			infoPanel.clearFilters(initialDate);
		} else {
			infoPanel.resetDateFilter(initialDate);
		}
	}

	public Date getStartDateFilter() {
		return infoPanel.getStartDateFilter();
	}

	public String getRoomNumberFilter()
	{
		return infoPanel.getRoomNumberFilter();
	}

	/**
	 * Keeps the date for later clearFilters calls and applies it to the date filter at once.
	 */
	public void setInitialDate(Date value)
	{
		initialDate = value;
		infoPanel.resetDateFilter(initialDate);
	}

}
