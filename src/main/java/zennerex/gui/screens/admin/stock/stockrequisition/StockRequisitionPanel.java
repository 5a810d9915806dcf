/*
 * Shows the active stock requisition orders that are not complete, newest first, in a scrolling
 * list under a title, and passes on whichever order the user picks through the item signal. The
 * list is filled only when updatePanel is called, so until then the panel shows its empty message.
 * The renderer's selection signal is routed to gotItem, which emits the chosen order on item
 * unchanged.
 */
package zennerex.gui.screens.admin.stock.stockrequisition;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.guicore.NameDecorator;

import java.awt.Rectangle;

import javax.swing.JLabel;

import ordermate.database.queries.stock.StockRequsitionQueries;
import ordermate.database.stock.requisition.StockRequisitionOrder;
import ordermate.gui.DecoratorLocation;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.displayitems.stockrequisition.DefaultStockRequisitionOrderRenderer;
import zennerex.gui.screens.admin.AbstractAdminPanel;

public class StockRequisitionPanel extends AbstractAdminPanel {

	public final Signal<StockRequisitionOrder, ?, ?, ?, ?> item = Signals
			.createSignal(StockRequisitionOrder.class, "selectedStockRequsition");

	private final RendererScrollPaneModel items;

	private final CustomScrollPane itemsPane;

	public StockRequisitionPanel() {
		setLayout(new GraphPaperLayout(40, 40));
		DefaultStockRequisitionOrderRenderer renderer = new DefaultStockRequisitionOrderRenderer();
		items = new RendererScrollPaneModel(renderer, 1, 6);
		itemsPane = new CustomScrollPane(items);
		itemsPane.setDecorationLocation(DecoratorLocation.East);
		itemsPane.setEmptyMessage("No Stock Requisitions to display");
		JLabel title = new JLabel("Stock Requisitions");
		title.setFont(OrderMateTheme.getLargeFont());
		add(title, new Rectangle(4, 1, 35, 5));
		add(new NameDecorator(itemsPane, "stockRequisitionPane"), new Rectangle(1, 7, 38, 32));
		// The target method is named by a string, so gotItem must keep this name and its single
		// StockRequisitionOrder parameter.
		renderer.item.connect(this, "gotItem");
	}

	public void updatePanel() {
		// Each call replaces the whole list, so calling it again after a save, delete or status
		// change shows the current rows.
		items.setObjects(StockRequsitionQueries.getAllActiveNewestFirstNotComplete());
	}

	public void gotItem(StockRequisitionOrder selectedRequisition) {
		item.emit(selectedRequisition);
	}

}
