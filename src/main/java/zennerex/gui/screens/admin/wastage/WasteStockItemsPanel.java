/*
 * Lays out a stock item search keyboard across the left 75 of 100 grid columns and a list of stock
 * wastages across the right 25. Search picks and list clicks are re-emitted as the newItem, item
 * and delete signals for the owning screen, and showLinks replaces what the list shows. The panel
 * can also freeze its appearance: createBufferedImage paints it into an image, and paint then
 * draws that image instead of the live components until clearBufferedImage. The wastage screen
 * takes this snapshot before asking for the waste note and clears it once the wastage is done.
 */
package zennerex.gui.screens.admin.wastage;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.guicore.NameDecorator;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JPanel;

import ordermate.database.searchers.stock.StockItemSearcher;
import ordermate.database.stock.StockItem;
import ordermate.database.stock.usage.StockWastage;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.displayitems.stockitems.StockItemSearchPanel;
import zennerex.gui.displayitems.stockwastage.DefaultStockWastageRenderer;
import zennerex.gui.screens.admin.AbstractAdminPanel;

/**
 * Panel that displays stock wastages
 */
public class WasteStockItemsPanel extends AbstractAdminPanel {

	// Signals
	public final Signal<StockItem, ?, ?, ?, ?> newItem = Signals.createSignal(StockItem.class, "newItem");
	/**
	 * Both carry the stock wastage that was clicked in the list.
	 */
	public final Signal<StockWastage, ?, ?, ?, ?> item = Signals.createSignal(StockWastage.class, "selectedStockWastage");
	public final Signal<StockWastage, ?, ?, ?, ?> delete = Signals.createSignal(StockWastage.class, "selectedStockWastage");
	public final Signal clearTendered = Signals.createSignal();

	// Members

	private final RendererScrollPaneModel items;

	private final CustomScrollPane itemsPane;

	private StockItemSearchPanel stockItemSearchGui;
	
	/**
	 * While non-null, this snapshot is painted in place of the live panel.
	 */
	private BufferedImage bufferedImage = null;
	

	/**
	 * Builds the stock item search next to the list of stock wastages.
	 */
	public WasteStockItemsPanel() {
		// Grid columns, out of 100, given to the search; the list takes the other 25.
		int keyboardWidth = 75;
		DefaultStockWastageRenderer renderer = new DefaultStockWastageRenderer();

		int size = 11;
		setLayout(new GraphPaperLayout(new Dimension(100, size)));

		items = new RendererScrollPaneModel(renderer, 1, 6);
		itemsPane = new CustomScrollPane(items);
		itemsPane.setEmptyMessage("Search a stock item that was wasted");
		
		stockItemSearchGui = new StockItemSearchPanel(new StockItemSearcher(), false);
		stockItemSearchGui.itemSelected.connect(this, "gotNewItem");
		// The search is started at construction so it is ready before the tab is first shown.
		stockItemSearchGui.startSearch(null, false);

		add(new NameDecorator(itemsPane, "fastBarStockItemsPane"), new Rectangle(keyboardWidth, 0, 100 - keyboardWidth, size));
		add(new NameDecorator(stockItemSearchGui, "searchGui"), new Rectangle(0, 0, keyboardWidth, size));

		renderer.item.connect(this, "gotItem");
		renderer.delete.connect(this, "gotDelete");
	}

	public void startSearch() {
	    stockItemSearchGui.startSearch(null, false);

	}
	
	/**
	 * Replaces the list contents with the given wastages.
	 */
	void showLinks(List<StockWastage> links) {
		items.setObjects(links);
	}
	
	void gotNewItem(StockItem theNewItem) {
		newItem.emit(theNewItem);
	}

	void gotItem(StockWastage theItem) {
		item.emit(theItem);
	}

	void gotDelete(StockWastage theItem) {
		delete.emit(theItem);
	}

	/**
	 * @return the stock item search panel of this gui
	 */
	public StockItemSearchPanel getStockItemSearchdGui() {
		return stockItemSearchGui;
	}
	
	/**
     * Notifies the search keyboard as if it had been added to a visible
     * hierarchy, so it is ready for the first search.
     */
    public void retrieveKeyboard() {
    	stockItemSearchGui.getKeyboard().ancestorAdded(null);
	}
    
    /**
     * The panel must already be laid out, since a zero width or height makes the BufferedImage
     * constructor throw. The image type has no alpha channel.
     */
    public void createBufferedImage() {
    	JPanel panelToRender = this;
    	int w = panelToRender.getWidth();
    	int h = panelToRender.getHeight();

    	BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    	Graphics2D g = bi.createGraphics();
    	// This goes through the overridden paint, so it captures the live view only while no
    	// snapshot is held; with one already held it copies the old image.
    	panelToRender.paint(g);

    	bufferedImage = bi;
    }
    
    public void clearBufferedImage() {
    	bufferedImage = null;
    }
    
    
    /**
     * Skipping super.paint also skips the children and border, so the image, drawn unscaled at the
     * top-left corner, fully replaces the live view.
     */
    public void paint(Graphics g) {
    	if(bufferedImage == null) {
			super.paint(g);
    	} else {
    		g.drawImage(bufferedImage, 0, 0, null);
    	}
    }

}
