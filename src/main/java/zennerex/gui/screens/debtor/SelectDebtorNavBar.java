/*
 * Builds the debtor list's navigation bar: Groups and Status drawer toggle buttons, a clear button
 * relabelled to show all debtors, Report and New buttons wrapped with permission checks, and an
 * optional back button. Changes in the drawers become filter signals: the selected group objects
 * go out on groupsFilterSignal and the chosen payment status string on statusFilterSignal, while
 * Report and New fire plain signals. refresh closes both drawers and resets them, rebuilding the
 * groups drawer when its loaded count no longer matches its group list. The clear action resets
 * the filters and emits a null group list.
 */
package zennerex.gui.screens.debtor;

import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Insets;
import java.util.List;

import javax.swing.JButton;

import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.users.AllPermissions;
import ordermate.gui.DisplayableString;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.debtor.components.DebtorGroupDrawerPanel;
import zennerex.gui.screens.debtor.components.PaymentStatusDrawPanel;
import zennerex.guikit.NavBar;
import zennerex.guikit.components.AbstractSelectableDrawerPanel;
import zennerex.guikit.components.DefaultSelectableDrawerPanel;
import zennerex.guikit.components.DrawerToggleButton;
import zennerex.guikit.components.SelectableToggleDrawerPanel;

public class SelectDebtorNavBar extends NavBar {

	public final Signal newDebtorSignal = Signals.createSignal();
	public final Signal reportSignal 	= Signals.createSignal();
    /**
     * Carries the payment status text picked in the status drawer.
     */
    public final Signal<String, ?, ?, ?, ?> statusFilterSignal = Signals.createSignal(String.class, "paymentStatus");
    /**
     * Carries the list of selected group objects, or null after a reset.
     */
    public final Signal<List, ?, ?, ?, ?> groupsFilterSignal = Signals.createSignal(List.class, "debtorGroups");

	DrawerToggleButton groupsFilterButton;
    DrawerToggleButton statusFilterButton;
	StandardSecurityDecorator summaryReportButton;
	StandardSecurityDecorator newDebtorButton;
	JButton resetFiltersButton;

    /**
     * The same object as the status button's drawer, which is set only in the constructor, so
     * gotResetFilters can reset it through this field.
     */
    private PaymentStatusDrawPanel paymentStatusDrawPanel;
    boolean hasOtherFilters = false;

	public SelectDebtorNavBar(){
		this(false);
	}

	public SelectDebtorNavBar(boolean showBack){

		this.groupsFilterButton = constructDrawerToggleButton("Groups");
		this.statusFilterButton = constructDrawerToggleButton("Status");


		SelectableToggleDrawerPanel groupDrawPanel = new DebtorGroupDrawerPanel();
		// The handler is named as a string that matches the public method below, so the two names
		// must stay in step.
		groupDrawPanel.changed.connect(this, "gotGroupPanelChanged");
		groupsFilterButton.setDrawer(groupDrawPanel);

        this.paymentStatusDrawPanel = new PaymentStatusDrawPanel();
        // The status drawer starts with every status selected.
        paymentStatusDrawPanel.setSelectAll();
        paymentStatusDrawPanel.changed.connect(this, "gotPaymentStatus");
        statusFilterButton.setDrawer(paymentStatusDrawPanel);

		AbstractSelectableDrawerPanel typeDrawPanel = new DefaultSelectableDrawerPanel(
				DisplayableString.getDisplayableList(AbstractDebtor.getTypes()),
					Displayable.class);
		typeDrawPanel.changed.connect(this, "gotDebtorTypeSelected");
		typeDrawPanel.setTitle("Select the type of debtor to filter on");

		// Report is gated by the DEBTOR_REPORT permission and New by DEBTOR_CREATE_NEW, each
		// firing its own signal.
		this.summaryReportButton =	new StandardSecurityDecorator(constructButton(IconLoader
				.get("/zennerex/images/page.png"), "Report", "SummaryReport",
				new Insets(0,8,0,8), reportSignal), AllPermissions.DEBTOR_REPORT);

		this.newDebtorButton =	new StandardSecurityDecorator(constructButton(IconLoader
				.get("/zennerex/images/addCard.png"), "New", "newDebtor",
				newDebtorSignal),AllPermissions.DEBTOR_CREATE_NEW);

		// The inherited clear signal routes to gotResetFilters, and its button is relabelled as
		// the show-all action.
		this.clear.connect(this, "gotResetFilters");
		this.getClearButton().setText("<HTML>Show All<BR>Debtors</HTML>");
		
		// When requested, the back button is added before the filter buttons on the left side.
		if(showBack)
			this.addLeft(this.getBackButton());

		this.addLeft(this.groupsFilterButton);
		this.addLeft(this.statusFilterButton);
		this.addLeft(this.getClearButton());
		this.addRight(this.summaryReportButton);
		this.addRight(this.newDebtorButton);
	}

	public void refresh(){
		closeAllDrawers();
		DebtorGroupDrawerPanel debtorGroupPanel = ((DebtorGroupDrawerPanel)groupsFilterButton.getDrawer());
		// If the count the panel loaded differs from the size of its current group list, for
		// example 5 loaded against 6 now, a new drawer is built; otherwise the existing one is
		// just reset.
		if (debtorGroupPanel.getLoadDebtorGroupCount() != debtorGroupPanel.getDebtorGroups().size()) {
			((SelectableToggleDrawerPanel)groupsFilterButton.getDrawer()).changed.disconnect(this);
			SelectableToggleDrawerPanel groupDrawPanel = new DebtorGroupDrawerPanel();
			groupDrawPanel.changed.connect(this, "gotGroupPanelChanged");
			groupsFilterButton.setDrawer(groupDrawPanel);
		} else {
			debtorGroupPanel.reset();
		}
		((PaymentStatusDrawPanel)statusFilterButton.getDrawer()).setSelectAll();
	}

	public void showReportButton(boolean showIt) {
		// Hiding and disabling together keeps a hidden button from being triggered.
		summaryReportButton.setVisible(showIt);
		summaryReportButton.setEnabled(showIt);
	}

	public void gotGroupPanelChanged(){
		// The drawer is read fresh on each call because refresh may have replaced it.
		SelectableToggleDrawerPanel panel = (SelectableToggleDrawerPanel)groupsFilterButton.getDrawer();
		groupsFilterSignal.emit(panel.getSelectedObjects());
	}

    public void gotPaymentStatus(){
        String status =  ((PaymentStatusDrawPanel)statusFilterButton.getDrawer()).getSelectedPaymentStatus();
        statusFilterSignal.emit(status);
        // The status drawer closes after each pick, while the groups drawer is left open after a
        // change.
        statusFilterButton.closeDrawer();
    }

	public void gotDebtorTypeSelected(){
	}

    public void setHasExternalFilters(Boolean hasFilters){
        this.hasOtherFilters = hasFilters;
    }

    public void gotResetFilters(){
        // The status panel is reset, then refresh closes the drawers and reselects all statuses,
        // then a null group list tells listeners that no group filter applies.
        paymentStatusDrawPanel.reset();
        refresh();
        groupsFilterSignal.emit(null);
    }

    private void closeAllDrawers() {
        statusFilterButton.closeDrawer();
        groupsFilterButton.closeDrawer();
    }

    /**
     * Applies the given status names to the status drawer's toggles.
     */
    public void setFilters(List<String> filters){
        ((PaymentStatusDrawPanel)statusFilterButton.getDrawer()).setToggledStatuses(filters);
    }
}
