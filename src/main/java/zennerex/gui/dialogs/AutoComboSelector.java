/*
 * A single shared popup lets the user choose automatic sales combos to build from an item group's
 * line items, or pick the group's existing combos to break. Callers set the done signal with
 * configureSignal and the data with setContext, then call startMake or startBreak; each checks its
 * can-method, sets titles and mode, fills both lists and opens the window. Two
 * AutoComboScrollPaneModels stay in step through potentialSalesCombos and itemList. Pressing a row
 * on the left fires comboAdded; in Make mode that subtracts the combo's items from itemList and
 * regenerates the candidates, while pressing a row on the right fires comboRemoved and puts the
 * items back. gotOk applies the result through OrderComboHelper, clears the context and emits
 * done.
 */
package zennerex.gui.dialogs;

import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.OrderMate;
import ordermate.database.EventContext;
import ordermate.database.hardware.Terminal;
import ordermate.database.sales.ItemGroup;
import ordermate.database.sales.SalesCombo;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesItemList;
import ordermate.database.sales.SalesLineItem;
import ordermate.gui.ordering.OrderComboHelper;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.ZennerexGuiHandler;
import zennerex.guikit.dialogs.PopupWindow;

public class AutoComboSelector 
{
	private PopupWindow window;
	/**
	 * Make turns free line items into combos; Break hands the combos the user moves to the left
	 * list to replaceCombo when OK is pressed.
	 */
	private enum ComboMode{Make,Break};
	private static final String makeTitle = Internationalization.getLiteralFor("MAKE_THESE_COMBOS");
	private static final String breakTitle = Internationalization.getLiteralFor("BREAK_THIS_COMBOS");
	private ComboMode mode = ComboMode.Make;
	
	//data
	private ItemGroup itemGroup;
	/**
	 * Holds one list per group of line items passed to setContext. Entry i lines up with
	 * itemList.get(i), and removeCombo relies on that alignment.
	 */
	private List<List<? extends SalesLineItem>> fromThese;
	/**
	 * Working item lists that addCombo subtracts from and removeCombo adds back to, in Make mode
	 * only.
	 */
	private List<SalesItemList> itemList = new ArrayList<SalesItemList>();
	/**
	 * In Make mode matchCombos regenerates it from itemList; in Break mode it holds only the
	 * combos the user has marked for breaking.
	 */
	private List<SalesCombo> potentialSalesCombos = new ArrayList<SalesCombo>();
	/**
	 * Passed as the filter to every generateAutoSalesComboList call; it is empty unless
	 * setFilterList has been given items.
	 */
	private SalesItemList filterList = new SalesItemList();
	//gui
	private AutoComboScrollPane potentialCombosPanel;
	private AutoComboScrollPane selectedCombosPanel;
	/**
	 * Emitted by the left (potential) model when a row is pressed; it is handled by gotComboAdded.
	 */
	private final Signal comboAdded = Signals.createSignal(SalesCombo.class, "SelectedCombo");
	/**
	 * Emitted by the right (selected) model when a row is pressed; it is handled by
	 * gotComboRemoved.
	 */
	private final Signal comboRemoved = Signals.createSignal(SalesCombo.class, "RemovedCombo");
	//signal
	private Signal done;
	private EventContext context;
	private JLabel potentialLabel;
	private JLabel selectedLabel;
	/**
	 * Created on the first getInstance call and reused afterwards, so the window and its lists
	 * carry over from one opening to the next.
	 */
	private static AutoComboSelector instance;
	
	private AutoComboSelector()
	{
		init();
	}
	
	public boolean startMake()
	{
		// Depends on setContext having filled potentialSalesCombos; if it has not, the list is
		// empty and nothing opens.
		if(canMakeCombos())
		{
			window.setText(makeTitle);
			potentialLabel.setText(Internationalization.getLiteralFor("AVAILABLE_COMBOS"));
			selectedLabel.setText(Internationalization.getLiteralFor("COMBOS_TO_MAKE"));
			mode = ComboMode.Make;
			// Make mode always starts with an empty right-hand list.
			setSelectedCombos(null);
			matchCombos();
			return window.start();
		}
		else
			return false;
	}
	
	public boolean startBreak()
	{
		if(canBreakCombos())
		{
			window.setText(breakTitle);
			potentialLabel.setText(Internationalization.getLiteralFor("COMBOS_TO_BREAK"));
			selectedLabel.setText(Internationalization.getLiteralFor("ORDERED_COMBOS"));
			mode = ComboMode.Break;
			// Break starts with no candidates, so only combos the user moves to the left are
			// broken on OK. The right list shows every combo already on the account.
			potentialSalesCombos = new ArrayList<SalesCombo>();
			setSelectedCombos(itemGroup.getAccount().getSalesCombos());
			matchCombos();
			return window.start();
		}
		else
			return false;
	}
	
	
	public void setFilterList(List salesLineItems)
	{
		// Both branches build a new list. The new filter is only used the next time candidates are
		// generated (setContext or matchCombos).
		if(salesLineItems == null || salesLineItems.size() == 0)
			filterList = new SalesItemList();
		else
		{
			filterList = new SalesItemList();  
			filterList.addAll(salesLineItems);
		}
	}
	
	protected void init()
	{
		window = new PopupWindow();
		// The OK signal is connected by name, so pressing OK calls gotOk.
		window.getNavBar().ok.connect(this, "gotOk");
		
		window.setText(makeTitle);
		JPanel mainPanel = new JPanel(new BorderLayout());
		JPanel selectedPanel = new JPanel(new BorderLayout());
		JPanel potentialPanel = new JPanel(new BorderLayout());
		
		potentialSalesCombos = new ArrayList<SalesCombo>();
		
		potentialLabel = new JLabel();
		potentialLabel.setFont(OrderMateTheme.getMediumFont());
		selectedLabel = new JLabel();
		selectedLabel.setFont(OrderMateTheme.getMediumFont());
		// Selected rows put their button on the left, on the side facing the potential list to the
		// west, and fire comboRemoved. Potential rows put it on the right and fire comboAdded.
		selectedCombosPanel = initScrollPane(new AutoComboScrollPaneModel(null, comboRemoved, true));
		potentialCombosPanel = initScrollPane(new AutoComboScrollPaneModel(null, comboAdded,false)); 
		
		potentialCombosPanel.setName("potential");
		selectedCombosPanel.setName("selected");
		
		//----add components
		
		//config panel 1
		selectedCombosPanel.setPreferredSize(new Dimension(300,500));
		potentialPanel.setName("potentialCombosPnl");
		potentialPanel.add(potentialLabel,BorderLayout.NORTH);
		potentialPanel.add(potentialCombosPanel,BorderLayout.CENTER);
		potentialPanel.setPreferredSize(new Dimension(300,500));
		//config panel 2
		
		selectedPanel.add(selectedLabel,BorderLayout.NORTH);
		selectedPanel.add(selectedCombosPanel,BorderLayout.CENTER);
		selectedPanel.setPreferredSize(new Dimension(300,500));
		
		//main panel
		mainPanel.add(potentialPanel,BorderLayout.WEST);
		mainPanel.add(selectedPanel,BorderLayout.EAST);
		
		window.setComponent(mainPanel);
		window.setPreferredSize(new Dimension(700,550));
		
		//add select all button
		JButton selectAllButton = window.getNavBar().constructButton(IconLoader.get("/zennerex/images/selectAll.png"), Internationalization.getLiteralFor("SELECT_ALL"), "selectAll");
		selectAllButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				gotSelectAll();
			}
		});
		selectAllButton.setName("selectAllButton");

		// OK is taken off and added again after Select All and Select None, so it comes after both
		// of them in the nav bar.
		window.getNavBar().removeRight(window.getNavBar().getOkButton());
		window.getNavBar().addRight(selectAllButton);
		
		 
		//add selct none button
		JButton clearAllButton = window.getNavBar().constructButton(IconLoader.get("/zennerex/images/selectNone.png"), Internationalization.getLiteralFor("SELECT_NONE"), "selectNone");
		clearAllButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				gotSelectNone();
			}
		});
		window.getNavBar().addRight(clearAllButton);
		//add ok again
		window.getNavBar().addRight(window.getNavBar().getOkButton());
		
		//connect signals
		comboAdded.connect(this,"gotComboAdded");
		comboRemoved.connect(this,"gotComboRemoved");
	}
	
	private AutoComboScrollPane initScrollPane(AutoComboScrollPaneModel model)
	{  
		AutoComboScrollPane scrollPane = new AutoComboScrollPane(model);
		scrollPane.setSize(new Dimension(300,500));	
		return scrollPane;
	}
	
	private void setItemGroup(ItemGroup newItemGp)
	{
		itemGroup = newItemGp;
		itemList = new ArrayList<SalesItemList>();
		potentialSalesCombos = new ArrayList<SalesCombo>();
		if(itemGroup != null)
		{
			// fromThese is filled by setContext only when itemGroup is not null, and this loop is
			// reached only in that case. Candidates from every sublist are added to one list.
			for(List<? extends SalesLineItem> aList : fromThese)
			{
				SalesItemList salesList = new SalesItemList();
				salesList.copyList(aList,LoginManager.getEventContext());
				itemList.add(salesList); 
				potentialSalesCombos.addAll(SalesCombo.generateAutoSalesComboList(salesList, filterList, context.getTerminal(), context.getUser(), itemGroup));
			}
		}
	}	
	
	public void setContext(ItemGroup itemGroup, List<List<? extends SalesLineItem>> restrictedList, EventContext context)
	{
		// A null item group leaves fromThese as it was, but the context is still replaced and
		// setItemGroup still clears the lists.
		if(itemGroup != null)
		{
			fromThese = new ArrayList<List<? extends SalesLineItem>>();
			// Each restricted sublist stays a separate group. Without a restricted list, there is
			// one group made of the item group's unpaid items.
			if(restrictedList != null)
			{
				for(List<? extends SalesLineItem> rList : restrictedList)
					fromThese.add(rList);
			}
			else
				fromThese.add(itemGroup.getItemHelper().getUnpaidItems());
		}
		// Has to come before setItemGroup, which reads the terminal and user from context while
		// generating candidates.
		this.context = context;
		setItemGroup(itemGroup);
	}

	private void setSelectedCombos(List newSelectedCombos)
	{
		//clear existing
		selectedCombosPanel.getAutoComboModel().reset();
		// A null argument just leaves the right list empty.
		if(newSelectedCombos != null)
			selectedCombosPanel.getAutoComboModel().addAll(newSelectedCombos);
	}
	
	protected void matchCombos()
	{
		// Only Make mode regenerates candidates. In Break mode the user-built potentialSalesCombos
		// is shown as it stands.
		if (mode.equals(ComboMode.Make))
		{
			potentialSalesCombos = new ArrayList<SalesCombo>();
			for(SalesItemList anItemList : itemList)
				potentialSalesCombos.addAll(SalesCombo.generateAutoSalesComboList(anItemList,filterList,context.getTerminal(), context.getUser(), itemGroup));
		}
		
		AutoComboScrollPaneModel model = (AutoComboScrollPaneModel) potentialCombosPanel.getModel();
		// Both branches reset the model, and a non-empty list is then re-added, so the left model
		// always mirrors potentialSalesCombos.
		if (!potentialSalesCombos.isEmpty())
		{
			model.reset();
			model.addAll(potentialSalesCombos);
		}
		else
			model.reset();
	}
	
	/**
	 * A static check that works before setContext. With no restricted items it tests all of the
	 * group's sales items; otherwise it returns true as soon as any sublist yields one auto combo.
	 * A null group, or an empty restricted list, gives false. It uses the local terminal and the
	 * logged-in user, not the event context.
	 */
	public static boolean canMakeCombos(ItemGroup itemGroup, List<List<? extends SalesLineItem>> restrictedItems)
	{	
		if(itemGroup != null)
		{
			if(restrictedItems == null)
			{
				return (SalesCombo.generateSingleAutoCombo(new SalesItemList(itemGroup.getItemHelper().getSalesItems()), SalesItemList.EMPTY_LIST, Terminal.getLocalHost(), LoginManager.getInstance().getUser(), itemGroup) != null);
			}
			else
			{
				SalesCombo potentialCombo = null;
				for(List<? extends SalesLineItem> aList : restrictedItems)
				{
					potentialCombo = SalesCombo.generateSingleAutoCombo(new SalesItemList(aList), SalesItemList.EMPTY_LIST, Terminal.getLocalHost(), LoginManager.getInstance().getUser(), itemGroup); 
					if(potentialCombo != null)
						return true;
				}
			}
		}
		return false;
	}
	
	public boolean canMakeCombos()
	{
		// Only meaningful after setContext, which fills potentialSalesCombos.
		return !potentialSalesCombos.isEmpty();
	}

	public boolean canBreakCombos()
	{
		// True when any line item in any group is a SalesCombo; false before setContext has stored
		// groups.
		if(fromThese == null)
			return false;
		else
		{
			for(List<? extends SalesLineItem> ilist : fromThese)
			 for(SalesLineItem item : ilist)
				if(item instanceof SalesCombo)
					return true;
		}
		return false;
	}	
	 
	
	public void gotComboAdded(SalesCombo selectedCombo)
	{   
		// An invalid combo stays in the left list and is only logged.
		if(selectedCombo.isValid())
			addCombo(selectedCombo);
		else
		{
			OrderMate.LOG.warn("Autocombo selected for creation, but will not make, is invalid");
		}
	}
	
	private void addCombo(SalesCombo toAdd)
	{
		// In Make mode, each of the combo's items is subtracted from the first list that accepts
		// it. For example, with two groups, an item missing from list 0 is taken from list 1.
		potentialSalesCombos.remove(toAdd);
		if (mode.equals(ComboMode.Make))
		{
			for(SalesItem currentItem : toAdd.getSalesItems())
			{
				for(SalesItemList listItems : itemList)
				{
					if(listItems.subtractItem(currentItem,context.getTerminal(),context.getUser()))
						break;
				}
			}
		}
		
		// The combo gets the item group's customer before it moves to the selected list.
		toAdd.setCustomer(itemGroup.getCustomer());
		// Candidates are rebuilt from the reduced itemList before the move, so the left list only
		// offers combos the remaining items still allow.
		matchCombos();
		moveCombo(toAdd,potentialCombosPanel,selectedCombosPanel);
		// Scrolls so the row just appended at the end is visible.
		selectedCombosPanel.displayLastPage();
	}
	
	public void gotComboRemoved(SalesCombo selectedCombo)
	{   
		removeCombo(selectedCombo);
	}
	
	private void removeCombo(SalesCombo toRemove)
	{
		// In Break mode, adding the combo back here is what marks it to be broken on OK.
		potentialSalesCombos.add(toRemove);
		if (mode.equals(ComboMode.Make))
		{
			for(SalesItem currentItem : toRemove.getSalesItems())
			{
				boolean found = false;
				// Each item goes back to the first working list whose original group in fromThese
				// holds an equivalent item. If no group matches, the item is not returned to any
				// list.
				for(int i=0;i<itemList.size();i++)
				{
					for(SalesLineItem item :  fromThese.get(i))
					{
						if(item.isEquivalentTo(currentItem, true, false))
						{
							itemList.get(i).add(currentItem);
							found = true;
							break;
						}
					}
					if(found)
						break;
				}
			}
		}
		// Regenerating lets the returned items form candidates again. In Break mode it just
		// redisplays potentialSalesCombos, now including this combo.
		matchCombos();
		
		// Only the right list is edited directly here; the left list is refreshed through
		// matchCombos.
		selectedCombosPanel.getAutoComboModel().remove(toRemove);
	}
	
	protected void gotSelectAll()
	{
		AutoComboScrollPaneModel model = potentialCombosPanel.getAutoComboModel();
			// Searches the model again on every pass, because each addCombo rebuilds the potential
			// model. Invalid combos are left in the potential panel.
			while (true)
			{
				SalesCombo combo = null;
				// Takes the first valid row by index, in the rebuilt model.
				for (int i = 0; i < model.getRows() && combo == null; i++)
				{
					if (model.getComboAt(i).isValid())
						combo = model.getComboAt(i);
				}
				if (combo == null)
					break;
				addCombo(combo);
			}
	}	
	
	protected void gotSelectNone()
	{
		AutoComboScrollPaneModel model = selectedCombosPanel.getAutoComboModel();
			// Each removeCombo removes row 0 from the selected model, so the row count drops until
			// it reaches zero.
			while (model.getRows() > 0)
			{
				SalesCombo combo = model.getComboAt(0);
				removeCombo(combo);
			}
	}	
	
	
	
	private void moveCombo(SalesCombo combo,AutoComboScrollPane removeFrom,AutoComboScrollPane addTo)
	{
		// Both models match rows with equals, so the same combo object is removed from one list
		// and appended to the other.
		removeFrom.getAutoComboModel().remove(combo);
		addTo.getAutoComboModel().add(combo);
	}	
	 

	public void gotOk()
	{
		OrderComboHelper helper = new OrderComboHelper(new ZennerexGuiHandler());
		// Make sends each selected combo that is not already among the group's items to
		// replaceItems; Break sends each combo marked for breaking to replaceCombo.
		if(mode.equals(ComboMode.Make))
		{
			for(SalesCombo currentItem : selectedCombosPanel.getAutoComboModel().getComboList())
			{
				if(!itemGroup.getItems().contains(currentItem))
					helper.replaceItems(itemGroup.getAccount(), currentItem, context.getTerminal(), context.getUser());
			}		
		}
		else if(mode.equals(ComboMode.Break))
		{
			for(SalesCombo currentItem : potentialSalesCombos)
			{
				helper.replaceCombo(itemGroup.getAccount(), currentItem, context.getTerminal(), context.getUser());
			}		
		}
		
		// The context and group are cleared before done is emitted. configureSignal must have been
		// called before OK is pressed.
		context = null;
		itemGroup = null;
		done.emit();
	}	
	
	private static class AutoComboScrollPane extends CustomScrollPane 
	{
		public AutoComboScrollPane(AutoComboScrollPaneModel newModel) 
		{
			super(newModel);
		}

		public AutoComboScrollPaneModel getAutoComboModel()
		{
			return (AutoComboScrollPaneModel)getModel();
		}
		
	}

	/**Configure the done Signal
	 * @param doneSignal*/
	public void configureSignal(Signal doneSignal)
	{
		// A null signal is rejected here, so done is never set to null by this method.
		if(doneSignal == null)
			throw new IllegalArgumentException("Cannot set a null done Signal to AutoComboSelector.");
		else
			this.done = doneSignal;
	}
	
	public static final AutoComboSelector getInstance()
	{
		// Lazily created on the first call; later calls return the same object.
		if(instance == null)
			instance = new AutoComboSelector();
		return instance;
	}
}
