/*
 * Provides a touch-screen stock item search panel. The on-screen keyboard sends the current text
 * to gotKeystroke, which passes it to the StockItemSearcher as its search string. Every matcher
 * change the searcher reports then rebuilds the result buttons and the count label through
 * updateResults. Picking a result re-emits the item on itemSelected, and the optional nav bar's
 * back and clear buttons emit back or reset the text. startSearch gives the searcher its item list
 * and optional group, and the category button opens a list of category toggles that is built once
 * and reused.
 */
package zennerex.gui.displayitems.stockitems;

import au.com.ordermate.util.image.IconLoader;

import ca.odell.glazedlists.matchers.MatcherEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ordermate.database.inventory.InventoryCategory;
import ordermate.database.queries.stock.StockItemQueries;
import ordermate.database.searchers.stock.StockItemSearcher;
import ordermate.database.stock.StockGroup;
import ordermate.database.stock.StockItem;
import ordermate.gui.DecoratorLocation;
import ordermate.gui.button.CustomToggleButton;
import ordermate.gui.keyboard.Keyboard;
import ordermate.gui.scroll.CustomButtonRenderer;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.DataScrollPaneModel;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;

public class StockItemSearchPanel extends JPanel implements ActionListener
{

	/**
	 * Rows the results scroll pane shows at once, in a single column.
	 */
	private static final int NUM_RESULTS_TO_DISPLAY = 4;

	/**
	 * Emitted with the StockItem picked from the results; gotStockItem forwards the renderer's
	 * selection here.
	 */
	public Signal itemSelected = Signals.createSignal(StockItem.class, "theNewItem");

	/**
	 * Emitted with no arguments when the nav bar's back button is pressed.
	 */
	public Signal	back = Signals.createSignal();

	private JLabel textLabel;
	private JLabel numResultsLabel;
	private JPanel resultPanel;
	private JPanel criteriaPanel;
	private NavBar navBar;
	private JButton categoryButton;
	private DataScrollPaneModel categoryModel;
	private CustomScrollPane categoryPanel;
	private RendererScrollPaneModel resultsModel;
	private Keyboard keyboard;

	/**
	 * Final and exposed through getSearcher; its matcher listener, registered in the constructor,
	 * drives every refresh of the results.
	 */
	private final StockItemSearcher searcher;
	private CustomButtonRenderer<StockItem> renderer;

	public StockItemSearchPanel()
	{
		// Builds its own searcher and always includes the nav bar.
		this(new StockItemSearcher(), true);
	}

	public StockItemSearchPanel(StockItemSearcher theSearcher, boolean addNav)
	{
		super(new BorderLayout());
		this.searcher = theSearcher;
		// updateResults uses resultsModel and numResultsLabel, which setupComponents creates on
		// the next statement, so the searcher must not report a matcher change before construction
		// finishes.
		this.searcher.addMatcherEditorListener(new MatcherEditor.Listener()
		{

			@Override
			public void changedMatcher(MatcherEditor.Event event)
			{
				updateResults();
			}
		});
		setupComponents(addNav);
	}

	private void setupComponents(boolean addNav)
	{
		// The criteria, results and keyboard panels must exist before the layout below adds them.
		// When addNav is false, navBar and categoryButton stay null and getNavBar returns null.
		setupCriteriaPanel();
		setupResultsPanel();
		setupKeyboardPanel();

		if(addNav)
			setupNavBar();

		// The results sit in the centre of the top strip with the search criteria to their west,
		// and the keyboard fills the middle of this panel.
		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.add(resultPanel, BorderLayout.CENTER);
		topPanel.add(criteriaPanel, BorderLayout.WEST);

		this.add(topPanel, BorderLayout.NORTH);
		this.add(keyboard, BorderLayout.CENTER);
		if(addNav)
			this.add(navBar, BorderLayout.SOUTH);
	}

	private void setupCriteriaPanel()
	{
		JPanel holder = new JPanel();

		criteriaPanel = new JPanel(new BorderLayout());

		holder.setLayout(new FlowLayout(FlowLayout.LEFT));

		JLabel itemNameLabel = new JLabel("Stock Item Name:");
		itemNameLabel.setFont(OrderMateTheme.getLargeFont());
		holder.add(itemNameLabel);
		// Echoes the current search text; gotKeystroke keeps it up to date.
		holder.add(textLabel = new JLabel(""));

		textLabel.setName("inputText");
		textLabel.setHorizontalAlignment(SwingConstants.LEFT);
		textLabel.setPreferredSize(new Dimension(200, 50));
		textLabel.setFont(OrderMateTheme.getLargeFont());

		criteriaPanel.add(holder, BorderLayout.SOUTH);

		JLabel iconLabel = new JLabel(IconLoader.get("/zennerex/images/bigSearch.png"));
		iconLabel.setText("Find a stock item...");
		iconLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		iconLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
		criteriaPanel.add(iconLabel, BorderLayout.CENTER);
	}

	/**
	 * Override point for a different renderer. It is called during construction, so a subclass's
	 * own fields are still uninitialised when it runs.
	 */
	protected CustomButtonRenderer<StockItem> createRenderer()
	{
		return new StockItemRenderer();
	}

	private void setupResultsPanel()
	{
		resultPanel = new JPanel(new BorderLayout());

		renderer = createRenderer();

		// The connection is made by method name as a string, so gotStockItem must keep this name.
		renderer.selected.connect(this, "gotStockItem");

		// One column by NUM_RESULTS_TO_DISPLAY rows.
		resultsModel = new RendererScrollPaneModel(renderer, 1, NUM_RESULTS_TO_DISPLAY);
		CustomScrollPane scrolly = new CustomScrollPane(resultsModel);
		scrolly.setDecorationLocation(DecoratorLocation.East);
		resultPanel.add(scrolly, BorderLayout.CENTER);
		resultPanel.add(numResultsLabel = new JLabel(), BorderLayout.SOUTH);
		numResultsLabel.setName("numResults");

		this.resultPanel.setPreferredSize(new Dimension(400, 200));
	}

	public void gotStockItem(StockItem selectedItem)
	{
		itemSelected.emit(selectedItem);
	}

	public void setupKeyboardPanel()
	{
		keyboard = new Keyboard();
		// The value passed to gotKeystroke is treated as the whole search text, not a single key.
		keyboard.updated.connect(this, "gotKeystroke");
	}

	private void setupNavBar()
	{
		navBar = new NavBar();
		navBar.addLeft(navBar.getBackButton());
		navBar.addRight(navBar.getClearButton());

		categoryButton = navBar.constructButton(IconLoader.get("/zennerex/images/StockCount.png"), "Category", "category");
		categoryButton.addActionListener(this);
		navBar.addLeft(categoryButton);

		navBar.back.connect(this, "gotBack");
		navBar.clear.connect(this, "gotClear");
	}

	public void gotKeystroke(String value)
	{
		// Keeps the keyboard, the label and the searcher on the same text. The results refresh
		// comes from the searcher's matcher listener, not from this method.
		keyboard.setValue(value);
		textLabel.setText(value);

		searcher.setSearchString(value);

	}

	public NavBar getNavBar()
	{
		return navBar;
	}

	private void updateResults()
	{
		List listOfItems;

		// An unrestricted searcher shows no result buttons rather than every item, while the count
		// label below still reads getResultCount.
		if(!searcher.isRestricted())
			listOfItems = new ArrayList<StockItem>();
		else
		{
			listOfItems = searcher.getResultingItems();
		}

		resultsModel.setObjects(listOfItems);

		// A count of zero shows a red hint. Otherwise a null foreground lets the label inherit its
		// parent's colour again after an earlier red message.
		if(searcher.getResultCount() == 0)
		{
			numResultsLabel.setForeground(Color.RED);
			numResultsLabel.setText("No results, try a wider search.");
		}
		else
		{
			numResultsLabel.setForeground(null);
			numResultsLabel.setText("Results: " + searcher.getResultCount());
		}

	}
	
	public void startSearch(StockGroup preferredGroup, boolean reset)
	{
		// Clears the StockItemQueries cache before fetching the item list, then delegates to the
		// list-taking overload.
		StockItemQueries.clearCache();
		startSearch(StockItemQueries.getStockItems(), preferredGroup, reset);
		
	}
	
	public void startSearch(List<StockItem> items, StockGroup prefGroup, boolean reset)
	{
		// A null group is passed on as null; otherwise the searcher receives the group's toString
		// text.
		String gouupToSearch=null;
		if(prefGroup != null)
			gouupToSearch = prefGroup.toString();
		searcher.setSearchParameters(items,gouupToSearch);
		// Resetting clears the keyboard, the label, the search string and any category selection.
		// Without a reset, the previous text stays and applies to the new items.
		if(reset)
			gotClear();
	}

	void gotClear()
	{
		// categoryModel exists only after the category button has been pressed once, and it is
		// never built without the nav bar.
		if(categoryModel != null)
		{
			categoryModel.selectAllButtons(false);
		}
		keyboard.setValue("");
		gotKeystroke("");
	}

	void gotBack()
	{
		back.emit();
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();

		if(source == categoryButton)
		{
			// Built lazily on the first press and then reused, so toggle selections persist
			// between openings; the list is one column by six rows.
			if(categoryPanel == null)
			{
				categoryModel = new DataScrollPaneModel(1, 6);
				categoryModel.setItems(InventoryCategory.getAllCategories(), true, false);
				categoryPanel = new CustomScrollPane(categoryModel);
			}

			// The selected toggles are read only after this call returns.
			Dialogs.displayOkDialog(categoryPanel, "Select Categories");

			// the selected categories are collected but not yet applied to the search
			List<InventoryCategory> categories = new ArrayList<InventoryCategory>();

			// Each selected toggle carries its InventoryCategory as its data.
			for(Iterator it = categoryModel.getSelectedButtons().iterator(); it.hasNext();)
			{
				CustomToggleButton button = (CustomToggleButton) it.next();
				categories.add((InventoryCategory) button.getData());
			}

			if(categories.size() == 0)
				categories = null;
		}

	}

	public StockItemSearcher getSearcher()
	{
		return searcher;
	}

	public Keyboard getKeyboard()
	{
		return keyboard;
	}

}
