/*
 * Renderer for stock requisitions. createComponent builds a StockRequisitionItemPanel and wires
 * its open and delete presses to this renderer, and setupComponent loads a requisition into a
 * panel. The item and delete signals re-emit the pressed requisition, so listeners attach to the
 * renderer once.
 */
package zennerex.gui.displayitems.stockrequisition;

import java.awt.Component;

import ordermate.database.stock.requisition.StockRequisition;
import ordermate.gui.scroll.Renderer;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class DefaultStockRequisitionRenderer implements Renderer
{
	public final Signal item = Signals.createSignal(StockRequisition.class, "selectedRequisition");

	public final Signal delete = Signals.createSignal(StockRequisition.class, "selectedRequisition");

	@Override
	public Component createComponent()
	{
		return initializeComponent(new StockRequisitionItemPanel());
	}

	/**
	 * Both panel signals are connected by method name, so gotItemPressed and gotDeletePressed must
	 * keep these names.
	 */
	protected final Component initializeComponent(StockRequisitionItemPanel panel)
	{
		panel.itemPressed.connect(this, "gotItemPressed");
		panel.deletePressed.connect(this, "gotDeletePressed");

		return panel;
	}

	@Override
	public void setupComponent(Component c, Object object, int postion)
	{
		// The casts assume c came from createComponent and object is a StockRequisition.
		StockRequisitionItemPanel panel = (StockRequisitionItemPanel) c;
		panel.setName("itemPanel");
		panel.setItem((StockRequisition) object);
	}

	public void gotItemPressed(StockRequisition stockItem)
	{
		item.emit(stockItem);
	}

	public void gotDeletePressed(StockRequisition stockItem)
	{
		delete.emit(stockItem);
	}
}
