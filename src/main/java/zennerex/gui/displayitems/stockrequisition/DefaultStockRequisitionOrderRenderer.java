/*
 * Renderer that creates requisition-order panels for a scroll pane and fills each one with its
 * order in setupComponent. It re-emits a pressed panel's order on its own item signal, so
 * listeners connect once to the renderer rather than to every panel.
 */
package zennerex.gui.displayitems.stockrequisition;

import java.awt.Component;

import ordermate.database.stock.requisition.StockRequisitionOrder;
import ordermate.gui.scroll.Renderer;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class DefaultStockRequisitionOrderRenderer implements Renderer
{
	public final Signal item = Signals.createSignal(StockRequisitionOrder.class, "selectedRequisition");

	@Override
	public Component createComponent()
	{
		return initializeComponent(new StockRequisitionOrderItemPanel());
	}

	/**
	 * A subclass that creates its own panel should pass it through here, so that its press signal
	 * reaches item.
	 */
	protected final Component initializeComponent(StockRequisitionOrderItemPanel panel)
	{
		panel.itemPressed.connect(this, "gotItemPressed");

		return panel;
	}

	@Override
	public void setupComponent(Component c, Object object, int postion)
	{
		// The casts assume c came from createComponent and object is a StockRequisitionOrder;
		// anything else throws ClassCastException.
		StockRequisitionOrderItemPanel panel = (StockRequisitionOrderItemPanel) c;
		panel.setName("itemPanel");
		panel.setItem((StockRequisitionOrder) object);
	}

	public void gotItemPressed(StockRequisitionOrder stockReqItem)
	{
		item.emit(stockReqItem);
	}
}
