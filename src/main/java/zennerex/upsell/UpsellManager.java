/*
 * Decides which upsell suggestions apply to the current account and feeds them, sorted, to an
 * UpsellWorker that shows them one at a time through the upsellSuggested signal. Active
 * suggestions are loaded once. Each account change matches them against the inventory items on the
 * account and rebuilds the candidate list. The manager also listens to its own signal and
 * remembers non-repeating suggestions that were shown, so later rebuilds for the same account
 * leave them out. init must run before getInstance, which otherwise returns null.
 */
package zennerex.upsell;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.SortedList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ordermate.database.Sequenced;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.misc.resource.ConfigResource;
import ordermate.database.sales.Account;
import ordermate.database.sales.SalesComponent;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.upsell.UpsellSuggestion;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;

public class UpsellManager
{
	private static UpsellManager instance;
	
	/**
	 * Emitted by the worker with the shown upsell and its resource, or with nulls when nothing is
	 * shown. The manager itself listens through gotUpsellSuggested.
	 */
	public final Signal<Upsell, ConfigResource,?,?,?> upsellSuggested;
	
	private List<UpsellSuggestion> possibleSuggestions;
	/**
	 * Non-repeating suggestions already shown for the current account. Cleared whenever the
	 * account is lost or replaced.
	 */
	private Set<UpsellSuggestion> alreadySuggested;
	
	private EventList<Upsell> currentUpsells;
	/**
	 * Sorted view over currentUpsells, which the worker consumes. Removing from it removes from
	 * currentUpsells as well.
	 */
	private EventList<Upsell> sortedUpsells;
	
	private Account currentAccount;
	private UpsellWorker myIgor;
	
	public static void init()
	{
		instance = new UpsellManager();
	}
	
	public static UpsellManager getInstance()
	{
		return instance;
	}

	private TriggerActivationContext currentContext = null;
	
	private UpsellManager()
	{
		currentUpsells = new BasicEventList<Upsell>();
		alreadySuggested = new HashSet<UpsellSuggestion>();
		sortedUpsells = new SortedList<Upsell>(
					currentUpsells,Sequenced.SequenceComparator.getInst());
		upsellSuggested = Signals.createSignal(Upsell.class,"upsell",
					ConfigResource.class,"resource");
		upsellSuggested.connect(this, "gotUpsellSuggested");
		// Suggestions are read once here, so later database changes are only seen if
		// readInSuggestions runs again.
		readInSuggestions();
		myIgor = new UpsellWorker(upsellSuggested,sortedUpsells);
		currentAccount = null;
	}
	
	void readInSuggestions()
	{
		currentUpsells.getReadWriteLock().writeLock().lock();
		currentUpsells.clear();
		currentUpsells.getReadWriteLock().writeLock().unlock();
	
		possibleSuggestions = PersistenceManager.getObjectList(UpsellSuggestion.class,
				Query.select(UpsellSuggestion.class).active(UpsellSuggestion.class).
				orderBy(UpsellSuggestion.Properties.SEQUENCE,false).toString());	
	}
	
	public void gotAccountChanged(Account hasChanged)
	{
		// A null account stops the worker and clears all per-account state. Nothing is rebuilt in
		// that case.
		if(hasChanged == null)
		{
			myIgor.lostAccount();
			accountDifferent();
			return;
		}
		// When the account is the same one, the context and alreadySuggested are kept, so
		// suggestions already shown stay filtered out. A different account clears them and gets a
		// fresh trigger context.
		if(currentAccount == null || !currentAccount.equals(hasChanged))
		{
			accountDifferent();
			currentContext = new TriggerActivationContext(
					LoginManager.getEventContext(), hasChanged);	
		}
		currentAccount = hasChanged;
		// The list is rebuilt before the worker is told, so a worker that restarts for a new
		// account reads the fresh candidates.
		examineUpsells();
		myIgor.accountChanged(hasChanged);
	}
	
	private void accountDifferent()
	{
		// The view shares its lock with currentUpsells, so clearing it under this lock empties the
		// source list too.
		sortedUpsells.getReadWriteLock().writeLock().lock();
		sortedUpsells.clear();
		sortedUpsells.getReadWriteLock().writeLock().unlock();
		if(currentAccount != null)
		{
			currentAccount = null;
			currentContext = null;
		}
		alreadySuggested.clear();
	}
	
	private void examineUpsells()
	{
		Map<InventoryItem,SalesItem> orderedItems = determineOrderedItems();
		updateUpsells(orderedItems);
	}
	
	private Map<InventoryItem,SalesItem> determineOrderedItems()
	{
		Map<InventoryItem,SalesItem> items = new HashMap<InventoryItem,SalesItem>();
		InventoryItem invItem = null;
		// Each inventory item maps to the last sales item seen that contains it, because a later
		// put overwrites an earlier one. A sales item with no first inventory item contributes
		// every component's inventory item instead.
		for(SalesLineItem lineItem : currentAccount.getItems())
			for(SalesItem item : lineItem.getSalesItems())
			{
				invItem = item.getFirstInventoryItem();
				if(invItem == null)
				{
					for(SalesComponent comp : item.getComponentList())
						items.put(comp.getInventoryItem(),item);
					continue;
				}
				items.put(invItem,item);
			}
		return items;
	}
	
	private void updateUpsells(Map<InventoryItem,SalesItem>itemSalesMap)
	{
		List<Upsell> newUpsells = new ArrayList<Upsell>();
		Upsell upsell = null;
		// Each active suggestion gives at most one upsell. With inventory items, the first of them
		// found on the account supplies the sales item. With none, the upsell is general and has
		// no sales item.
		for(UpsellSuggestion suggestion : possibleSuggestions)
		{
			upsell = null;
			if(suggestion.isActive(currentContext))
			{
				if(!suggestion.getInventoryItems().isEmpty())
				{
					for(InventoryItem item : suggestion.getInventoryItems())
					{
						if(itemSalesMap.containsKey(item))
						{
							upsell = new Upsell(itemSalesMap.get(item),suggestion);
							break;
						}
					}
				}
				else
					upsell = new Upsell(null,suggestion);
			}
			if(upsell != null)
				newUpsells.add(upsell);
		}
		// The clear and the refill happen under one write lock, so the worker cannot take an entry
		// while the list is half rebuilt.
		currentUpsells.getReadWriteLock().writeLock().lock();
		currentUpsells.clear();
		addPotentialUpsells(newUpsells);
		currentUpsells.getReadWriteLock().writeLock().unlock();
	}
	
	private void addPotentialUpsells(List<Upsell> upsells)
	{
		for(Upsell upsell : upsells)
		{
			// && binds tighter than ||, so an entry is skipped when it is an upgrade of an item
			// inside a combo, or when its suggestion was already shown. For example, an
			// already-shown suggestion is skipped even if it is not an upgrade.
			if(upsell.getSuggestion().isUpgrade() && 
					(upsell.getSalesItem() != null && upsell.getSalesItem().getParentCombo() != null) ||
					alreadySuggested.contains(upsell.getSuggestion()))
				continue;
			currentUpsells.add(upsell);
		}
	}
	
	/**
	 * Runs on every emission, including the null one. Only suggestions not marked as repeated are
	 * recorded, and addPotentialUpsells filters those out on the next rebuild.
	 */
	public void gotUpsellSuggested(Upsell upsell)
	{
		if(upsell != null)
		{
			UpsellSuggestion suggestion = upsell.getSuggestion();
			if(suggestion != null && !suggestion.isRepeated())
				alreadySuggested.add(suggestion);
		}
	}
	
	EventList<Upsell> getSortedUpsells()
	{
		return sortedUpsells;
	}
	
}
