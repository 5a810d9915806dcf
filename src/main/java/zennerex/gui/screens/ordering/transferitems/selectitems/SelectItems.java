package zennerex.gui.screens.ordering.transferitems.selectitems;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

import ordermate.database.misc.Course;
import ordermate.database.sales.Account;
import ordermate.database.sales.Sellable;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.displayitems.accountitems.SelectItemsPanel;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;

/**
 * Screen that allows the user to select items.
 * Usage:  List<Sellable> items;
 *				List<Sellable> selectedItems;
 *				selectItems = new SelectItems (...)
 *				myInvoker.signal.connect (selectItems, "startSelection");
 *				selectItems.items.connect (, )
 *				items = ...
 *				selectedItems = new ArrayList<Sellable> ();
 *				selectItems.startSelection(items, selectedItems);
 *				...
 *				// Showing it again later
 *				selectItems.showSelection();
 */
public class SelectItems extends AbstractScreen
{
	private final SelectItemsPanel gui;
	private final SelectItemsNav navBar;
	
	/**
	 * Emitted from gotOk with the current selection, but only when the pre-ok condition is met.
	 */
	public final Signal<Set, ?, ?, ?, ?> items = Signals.createSignal(Set.class, "selectedItems");
    public final Signal<Account, ?, ?, ?, ?> itemsSplit = Signals.createSignal(Account.class, "fromAccount");
	
	public final Signal back = Signals.createSignal();
	
	/**
	 * Default needs at least one selected item; setPreOkCondition keeps this field non-null.
	 */
	private QuickCondition preOkCondition = new AtLeastOnePreOkCondition();
	
	public SelectItems ()
	{
		this (false, true);
	}
	
	public SelectItems (boolean showBack, boolean showCancel)
	{
		// createGuiPanel is called from this constructor, so an override runs before the
		// subclass's own fields are set and must not read them.
		gui = createGuiPanel ();
        gui.itemsSplit.connect(this, "gotItemsSplit");
		
		navBar = new SelectItemsNav (showBack, showCancel);
		// Back and cancel both emit the same back signal, so listeners cannot tell them apart.
		navBar.back.connect(back, "emit");
		navBar.cancel.connect(back, "emit");
		navBar.ok.connect(this, "gotOk");
		navBar.selectAll.connect(gui, "selectAll");
		navBar.selectNone.connect(gui, "selectNone");
	}
	
	protected SelectItemsPanel createGuiPanel ()
	{
		SelectItemsPanel panelToReturn = new SelectItemsPanel ();
		panelToReturn.setCurrentCourse(Course.getDefault());
		
		return panelToReturn;
	}
	
	public void startSelection (List<Sellable> itemList)
	{
		// Each start resets to the default course and clears the old selection before the new
		// items are loaded.
		gui.setCourse(Course.getCourses().indexOf(Course.getDefault()));
		gui.selectNone();
		gui.setItems (itemList);

		gui.invalidate ();

		display ();
	}

    public void gotItemsSplit(Account forAccount)
    {
        itemsSplit.emit(forAccount);
    }
	
	public void startSelection (List<Sellable> itemList, String title)
	{
		navBar.setText(title);
		startSelection(itemList);
	}
	
	public void startSelection (List<Sellable> itemList, Set<Sellable> selectedItems)
	{
		// selectNone runs before the pre-selection below, so the given set ends up as the only
		// selection.
		gui.setCourse(Course.getCourses().indexOf(Course.getDefault()));
		gui.selectNone();
		gui.setItems (itemList);
		
		// Pre-select from the set of given items
		gui.setSelectedItems(new ArrayList <Sellable> (selectedItems));    
		
		gui.invalidate ();

		display ();
	}
	
	/**
	 * Redisplays without resetting, so the last items and selection stay as they were.
	 */
	public void showSelection ()
	{
		display ();
	}
	
	/**
	 * If the condition fails, a dialog is shown and nothing is emitted; the screen stays open.
	 */
	public void gotOk ()
	{
		Set<Sellable> selected = gui.getSelectedItems ();
		
		// Check if certain conditions must be met before the ok event occurs (this is variable)
		if (preOkCondition.isMet())
			items.emit(selected);
		else
			Dialogs.displayOkDialog(preOkCondition.getErrorDialogText(), preOkCondition.getErrorDialogLabel());
	}

	@Override
	public JComponent getMainArea ()
	{
		return gui;
	}
	
	public NavBar getNavBar ()
	{
		return navBar;
	}
	
	/*
	 * Interface and implementations used to set a quick condition when clicking
	 * the okay button. NoPreOkCondition always lets the ok event emit
	 * immediately (no QuickCondition checks made)
	 */
	// is NOT null - used to prevent null pointer exception
	public void setPreOkCondition (QuickCondition newCond)
	{
		// Null falls back to NoPreOkCondition, so ok then always emits.
		if (newCond == null)
			preOkCondition = new NoPreOkCondition();
		else
			preOkCondition = newCond;
	}

	// Used in place of null - used to prevent null pointer exception
	public static class NoPreOkCondition implements QuickCondition
	{	
		@Override
		public boolean isMet()
		{
			return true;
		}
		
		@Override
		public String getErrorDialogText()
		{
			return "";
		}
		
		@Override
		public String getErrorDialogLabel()
		{
			return "";
		}
	}
	
	// Default condition - there must be at least 1 item selected
	public class AtLeastOnePreOkCondition implements QuickCondition
	{
		@Override
		public boolean isMet ()
		{
			return !gui.getSelectedItems().isEmpty();			
		}
	
		@Override
		public String getErrorDialogText ()
		{
			return "To continue you must select an item";
		}
		
		@Override
		public String getErrorDialogLabel ()
		{
			return "No items selected";
		}		
	}
	
	/*
	 * Used to check whether the SelectItems screen is ready to emit or not
	 * when ok is pressed. If a condition is not met, a dialog is opened to
	 * notify the user.
	 */
	private interface QuickCondition
	{
		public boolean isMet ();
		
		public String getErrorDialogText ();
		
		public String getErrorDialogLabel ();
	}
}
