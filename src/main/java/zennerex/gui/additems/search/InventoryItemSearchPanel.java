/*
 * Adds a category filter and an optional Head Office download to the WMSearchPanel item search.
 * The nav bar gets a category button and, when HOConfig is configured, a download button;
 * actionPerformed handles both. Category choices are pushed into the InventoryItemSearcher as a
 * list or as null, and gotClear resets them. A search can start from a trigger context, which
 * gathers items from the active profile groups, or from a ready item list. Either way the
 * preferred group is set on the searcher first. An item downloaded from Head Office is emitted
 * through objectSelected, like a picked search result.
 */
package zennerex.gui.additems.search;

import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;

import ordermate.database.inventory.InventoryCategory;
import ordermate.database.inventory.InventoryGroup;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.InventoryProfile;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.misc.HOConfig;
import ordermate.database.searchers.DefaultMatcherSearcher;
import ordermate.database.searchers.inventoryitem.InventoryItemSearcher;
import ordermate.gui.button.CustomToggleButton;
import ordermate.gui.scroll.CustomButtonRenderer;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.DataScrollPaneModel;
import ordermate.internationalization.Internationalization;

import zennerex.gui.ZennerexGuiHandler;
import zennerex.gui.search.WMSearchPanel;
import zennerex.guikit.dialogs.Dialogs;

/**
 * Custom panel, which can be used to search inventory items by name or category.
 */
public class InventoryItemSearchPanel extends WMSearchPanel<InventoryItem> implements ActionListener
{
	private JButton categoryButton;
	private DataScrollPaneModel categoryModel;
	private CustomScrollPane categoryPanel;
	private JButton fromHOButton;

	public InventoryItemSearchPanel()
	{
		this(new InventoryItemSearcher(), true);
	}

	public InventoryItemSearchPanel(InventoryItemSearcher theSearcher, boolean addNav)
	{
		// The searcher is handed up as a DefaultMatcherSearcher. Later methods cast the inherited
		// searcher field back to InventoryItemSearcher.
		super((DefaultMatcherSearcher) theSearcher, addNav);
	}

	@Override
	protected void setupNavBar()
	{
		super.setupNavBar();

		categoryButton = navBar.constructButton(IconLoader.get("/zennerex/images/StockCount.png"), Internationalization.getLiteralFor("CATEGORY"), "category");
		categoryButton.addActionListener(this);
		navBar.addLeft(categoryButton);
		// Without Head Office configuration fromHOButton stays null, so the download branch in
		// actionPerformed never matches.
		if(HOConfig.getInstance().isConfigured()){
		fromHOButton = navBar.constructButton(IconLoader.get("/zennerex/images/browser.png"), Internationalization.getLiteralFor("DOWNLOAD"), "downloadFromHO");
		fromHOButton.addActionListener(this);
		navBar.addLeft(fromHOButton);
		}
		
	}

	public void startSearch(TriggerActivationContext triggerContext, InventoryGroup preferredGroup, boolean reset)
	{
		// A current account is required; without one, the search is refused before any items are
		// gathered.
		if (triggerContext.getAccount() == null)
			throw new IllegalArgumentException("Must have current account");

		List<InventoryGroup> groups = InventoryProfile.getProfile(triggerContext.getAccountType(), triggerContext.getTerminal()).getActiveProfileGroups(triggerContext, true);

		List<InventoryItem> allItems = new ArrayList<InventoryItem>();
		// Items from the active groups are concatenated in group order. An item is added once for
		// each group whose getItems returns it.
		for (InventoryGroup group : groups)
		{
			allItems.addAll(group.getItems());
		}

		startSearch(allItems, preferredGroup, reset);
	}

	public void startSearch(List<InventoryItem> items, InventoryGroup prefGroup, boolean reset)
	{
		((InventoryItemSearcher) searcher).setPreferredInventoryGroup(prefGroup);
		super.startSearch(items, reset);
	}

	@Override
	public void gotClear()
	{
		super.gotClear();
		// categoryModel only exists once the category button has been used, so before that there
		// is no selection to clear.
		if (categoryModel != null)
		{
			((InventoryItemSearcher) searcher).setSearchCategories(null);
			categoryModel.selectAllButtons(false);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();

		if (source == categoryButton)
		{
			// The panel is built once and reused, so earlier category selections are still
			// selected each time it is reopened.
			if (categoryPanel == null)
			{
				// Populate the panel
				categoryModel = new DataScrollPaneModel(1, 6);
				categoryModel.setItems(InventoryCategory.getAllCategories(), true, false);
				categoryPanel = new CustomScrollPane(categoryModel);
			}

			Dialogs.displayOkDialog(categoryPanel, Internationalization.getLiteralFor("SELECT_CATEGORIES"));

			// The selection is read after displayOkDialog returns.
			List<InventoryCategory> categories = new ArrayList<InventoryCategory>();

			// Collect the selected categories for the searcher.
			for (Iterator it = categoryModel.getSelectedButtons().iterator(); it.hasNext(); )
			{
				categories.add((InventoryCategory) ((CustomToggleButton) it.next()).getData());
			}

			// An empty selection is sent as null, the same value gotClear sets.
			if (categories.size() == 0)
				categories = null;

			((InventoryItemSearcher) searcher).setSearchCategories(categories);
		}
		else if (source == fromHOButton)
		{
			// The text typed on the search keyboard becomes the Head Office label search.
			String value = keyboard.getValue();
			// A plain ZennerexGuiHandler is used, so the Head Office dialogs are not mirrored to
			// the customer display.
			DownloadFromHO download = new DownloadFromHO(new ZennerexGuiHandler());
			InventoryItem item = download.start(value);
			if(item != null){
				objectSelected.emit(item);
			}
		}
	}

	@Override
	protected CustomButtonRenderer createRenderer()
	{
		return new InventoryItemRenderer();
	}

	@Override
	protected String getPrompt()
	{
		return Internationalization.getLiteralFor("ITEM_NAME");
	}
}
