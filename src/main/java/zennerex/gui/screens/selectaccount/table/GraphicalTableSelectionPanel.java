/*
 * Turns a RestaurantDisplayPanel in select mode into a table selection screen. It re-emits the
 * panel's table picks and section picks as this screen's own signals. Lock, mode, grid and
 * table-group calls are all handed to that panel. When isUnallocatedTables is true, an
 * unallocated-accounts chooser is embedded, and its account picks and allocation requests are
 * forwarded through accountSelected and allocateAccount. Terminal changes are passed down so the
 * display can refresh.
 */
package zennerex.gui.screens.selectaccount.table;

import java.util.List;

import javax.swing.BoxLayout;

import ordermate.database.hardware.GTL;
import ordermate.database.sales.Account;
import ordermate.database.sales.TableAccount;
import ordermate.database.tables.LogicalTable;
import ordermate.database.tables.TableGroup;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.tablelayout.GTLMode;
import zennerex.gui.tablelayout.RestaurantDisplayPanel;
import zennerex.gui.tablelayout.SectionEditorPanel;

/**
 * GraphicalTableSelectionPanel implements a table selection screen using
 * a RestaurantDisplayPanel to show the tables.
 * 
 */
public class GraphicalTableSelectionPanel extends AbstractTableSelectionPanel
{
	private RestaurantDisplayPanel tablesPanel;
	/**
	 * Emitted only when the embedded unallocated chooser picks an account, so it never fires when
	 * isUnallocatedTables was false.
	 */
	public final Signal<TableAccount,?,?,?,?> accountSelected = Signals.createSignal(TableAccount.class,"selectedAccount");
	public final Signal<Account,?,?,?,?> allocateAccount = Signals.createSignal(Account.class,"allocateAccount");
	private GTL gtl;
	
	public GraphicalTableSelectionPanel(boolean isUnallocatedTables, GTL gtl)
	{
		this.gtl = gtl;
		// Handlers are named by string throughout this class, so renaming a got* method means
		// updating its connect call too.
		this.terminalChanged.connect(this, "gotTerminalChanged");
				
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		
		// Stays null when isUnallocatedTables is false, so the display panel is built without an
		// unallocated chooser and the two forwarding handlers are never connected.
		UnallocatedTableAccountSelection accountSelection = null;
		if(isUnallocatedTables)
		{
			accountSelection = new UnallocatedTableAccountSelection();
			accountSelection.accountSelected.connect(this, "gotUnallocatedAccount");
			accountSelection.allocateAccount.connect(this, "gotAllocateAccount");
		}
		
		this.tablesPanel = new RestaurantDisplayPanel(false,accountSelection,false, gtl);
		this.tablesPanel.setMode(GTLMode.Select);
		this.tablesPanel.tableGroupSelected.connect(this, "gotTableGroupSelected");
		
		this.tablesPanel.tableSelected.connect(this, "gotTable");
		// Connected signal to signal, so an unlock from the display panel is re-emitted unchanged
		// with no handler in between.
		this.tablesPanel.tableGroupUnlocked.connect(this.tableGroupUnlocked);
		
		this.add(this.tablesPanel);
		this.setMode(GTLMode.Select);
		
	}

	public void gotAllocateAccount(Account acc)
	{
		this.allocateAccount.emit(acc);
	}

	public void gotUnallocatedAccount(TableAccount acc)
	{
		this.accountSelected.emit(acc);
	}

	/**
	 * Treats a freshly allocated account as a pick of its table, so listeners get the same
	 * tableSelected emission as a direct tap.
	 */
	public void gotAccountAllocated(TableAccount acc)
	{
		gotTable(acc.getTable());
	}

	/**
	 * Forces the unallocated section of the display panel to be drawn.
	 */
	public void showUnallocatedTableSection()
	{
		this.tablesPanel.showUnallocatedTableSection();
	}

	@Override
	public void start()
	{
		this.tablesPanel.refresh();
	}
	
	@Override
	public void reloadTableGroupIfNecessary()
	{
		super.reloadTableGroupIfNecessary();
		// The superclass reload runs first, then the unallocated section is redrawn so it matches
		// the reloaded group.
		this.tablesPanel.refreshUnallocatedSection();
	}

	@Override
	public GTL getGTL()
	{
		return this.gtl;
	}
	
	@Override
	public void setInterfaceLocked(boolean locked, String dialogText, String unlockButtonText)
	{
		this.tablesPanel.setInterfaceLocked(locked, dialogText, unlockButtonText);
	}
	
	@Override
	public void setInterfaceLocked(boolean locked)
	{
		this.tablesPanel.setInterfaceLocked(locked);
	}

	@Override
	public void setAllowInterfaceUnlocking(boolean allowIt)
	{
		this.tablesPanel.setAllowTableSectionUnlocking(allowIt);
	}
	
	@Override
	public boolean isInterfaceLocked()
	{
		return this.tablesPanel.isInterfaceLocked();
	}

	// Package scoped
	void gotTable(LogicalTable selectedTable)
	{
		this.tableSelected.emit(selectedTable);
	}

	// Package scoped
	void gotTableGroupSelected(SectionEditorPanel sectionPanel)
	{
		// Listeners hear about the group before the section's lock state is synced.
		this.tableGroupSelected.emit(sectionPanel.getTableGroup());
		TableGroup currentTableGroup = sectionPanel.getTableGroup();
		// The section's interface lock mirrors the group's own locked flag, so a locked group
		// opens locked.
		sectionPanel.setInterfaceLocked(currentTableGroup.isLocked());
	}

	@Override
	public TableGroup getCurrentTableGroup()
	{
		return this.tablesPanel.getCurrentTableGroup();
	}

	/**
	 * GTL Only
	 */
	void setMode(GTLMode mode)
	{
		this.tablesPanel.setMode(mode);
	}

	/**
	 * GTL Only.
	 */
	GTLMode getMode()
	{
		return this.tablesPanel.getMode();
	}

	/**
	 * GTL Only
	 */
	void setGTLGridEnabled(boolean b)
	{
		this.tablesPanel.setGridEnabled(b);
	}

	/**
	 * GTL Only.
	 */
	boolean isGTLGridEnabled()
	{
		return this.tablesPanel.isGridEnabled();
	}

	@Override
	public void setCurrentTableGroup(TableGroup group)
	{
		this.tablesPanel.setCurrentTableGroup(group);
	}

	public List<TableGroup> getTableGroups()
	{
		return this.tablesPanel.getTableGroups();
	}

	public void gotTerminalChanged()
	{
		this.tablesPanel.terminalChanged();
	}

}
