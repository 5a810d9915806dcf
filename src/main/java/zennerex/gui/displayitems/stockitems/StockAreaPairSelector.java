package zennerex.gui.displayitems.stockitems;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.stock.StockArea;
import ordermate.database.stock.requisition.StockRequisitionOrder;
import ordermate.gui.button.CustomButton;
import ordermate.gui.scroll.CustomButtonRenderer;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.PopupWindow;

/**
 * Widget that can be put on a part of the screen to allow users to select a
 * pair of {@link StockArea} objects.
 */
@SuppressWarnings( { "serial" })
public class StockAreaPairSelector extends JPanel implements ActionListener
{
    private static final Dimension DEFAULT_BUTTON_SIZE = new Dimension(120, 60);
    
	// Signals
	public final Signal areaSelected = Signals.createSignal(
			StockArea.class,"selectedAreaFrom",
			StockArea.class, "selectedAreaTo");
	
	// Data
	private Set<StockArea> allStockAreas;

	// UI Elements
	private CustomButton<StockArea> stockAreaFrom;
	private CustomButton<StockArea> stockAreaTo;
	private StockAreaDialogPanel stockAreaDialog;
	
	/**
	 * Construct an instance of the {@link StockAreaPairSelector}
	 * @param prefixLabel Prefix label for the first button to signify the name
	 * @param divLabel Label to divide the two buttons
	 */
	public StockAreaPairSelector(String prefixLabel, String divLabel)
	{
		setLayout(new FlowLayout(FlowLayout.LEFT));
		
		// Setup up data
		allStockAreas = new HashSet<StockArea>(StockArea.getStockAreas());
		
	    // Add our buttons
		stockAreaFrom = new CustomButton<StockArea>(); 
		stockAreaFrom.addActionListener(this);
		stockAreaFrom.setPreferredSize(DEFAULT_BUTTON_SIZE);
		stockAreaFrom.setName("stockAreaFrom");
		
		stockAreaTo = new CustomButton<StockArea>();		
		stockAreaTo.addActionListener(this);
		stockAreaTo.setName("stockAreaTo");
        stockAreaTo.setPreferredSize(DEFAULT_BUTTON_SIZE);
		
	    add(createJLabel(prefixLabel));
	    add(stockAreaFrom);
	    add(createJLabel(divLabel));
	    add(stockAreaTo);
	    
	    // Setup the dialog
		stockAreaDialog = new StockAreaDialogPanel(
				new ArrayList<StockArea>(allStockAreas));
	}
	
	private JLabel createJLabel(String prefixLabel)
	{
		JLabel toReturn = new JLabel(prefixLabel);
		toReturn.setFont(OrderMateTheme.getMediumFont());
		
		return toReturn;
	}
	
	/**
	 * Set the the stock area to the specified by the user
	 * @param toSet Stock area TO button
	 */
	public void setStockAreaTo(StockArea toSet)
	{
		// Null is ignored and the current selection stays.
		if(toSet == null)
		{
			return;
		}
		
		stockAreaTo.setData(toSet);

		// If the source is not set yet or if its the same as to then 
		// choose anything other than this
        StockArea fromArea = stockAreaFrom.getData();
		// Keeps from and to apart: an empty or equal source is replaced by another area. With only
		// one area, the substitute is null and the source is cleared.
		if(fromArea == null
				|| fromArea.equals(toSet))
		{			
			stockAreaFrom.setData(getAnyStockAreaNotSelected(toSet));
		}
	}
	
	/**
	 * Get the stock area for TO button
	 * @return the selected TO stock area
	 */
	public StockArea getStockAreaTo()
	{
        return stockAreaTo.getData();
	}
	
	/**
	 * Set the the stock area to the specified by the user
	 * @param toSet Stock area FROM button
	 */
	public void setStockAreaFrom(StockArea toSet)
	{
        if (toSet == null)
        {
            return;
        }

        stockAreaFrom.setData(toSet);

		// If the destination is not set yet or if its the same as from then 
		// choose anything other than this
        StockArea toArea = stockAreaTo.getData();
		// The mirror of setStockAreaTo: an empty or equal destination is replaced, possibly by
		// null.
		if(toArea == null
				|| toArea.equals(toSet))
		{			
			stockAreaTo.setData(getAnyStockAreaNotSelected(toSet));
		}
	}
	
	/**
	 * Get the stock area for FROM button
	 * @return the selected FROM stock area
	 */
	public StockArea getStockAreaFrom()
	{
        return stockAreaFrom.getData();
	}
	
	// Returns the first area in set order that differs from the given one, or null if there is
	// none.
	private StockArea getAnyStockAreaNotSelected(StockArea toSet)
	{
		for(StockArea area : allStockAreas)
		{
			if(!area.equals(toSet))
			{
				return area;
			}
		}

		return null;
	}
	
	@Override
    public void actionPerformed(ActionEvent e)
    {
		Object source = e.getSource();
		if(source instanceof CustomButton)
		{
			if(source.equals(stockAreaFrom))
			{
                StockArea result = stockAreaDialog.display("Select Stock Area From");
                // A cancelled dialog returns null and leaves the selection unchanged.
                if (result != null)
                {
                    setStockAreaFrom(result);
                }
				
				// Emitted even after a cancel, with the current pair.
				performUpdate();
			}
			else if(source.equals(stockAreaTo))
			{
                StockArea result = stockAreaDialog.display("Select Stock Area To");
                if (result != null)
                {
                    setStockAreaTo(result);
                }
				
				performUpdate();
			}
		}
    }
	
	/**
	 * Send an update signal
	 */
	public void performUpdate()
	{
		areaSelected.emit(stockAreaFrom.getData(), stockAreaTo.getData());
	}
	
	/**
     * A new {@link StockRequisitionOrder} was created, so update the buttons
     * from it and write the resulting areas back to the order
     * @param selectedOrder the new {@link StockRequisitionOrder}
     */
    public void newStockRequisitionOrder(StockRequisitionOrder selectedOrder)
    {
		// From is set first, so setting to may then replace from if the two match. The resolved
		// pair is written back, so the order can receive substituted areas. Example: sender null,
		// receiver A, widget's from already A: from becomes some other area B, and the order's
		// sender is set to B. A null sender or receiver leaves the widget's previous value, which
		// is then written.
		setStockAreaFrom(selectedOrder.getStockAreaSender());
		setStockAreaTo(selectedOrder.getStockAreaReceiver());
        selectedOrder.setStockAreaReceiver(stockAreaTo.getData());
        selectedOrder.setStockAreaSender(stockAreaFrom.getData());
    }
	
	/**
	 * Dialog to capture 1 of any {@link StockArea} on the system
	 */
    class StockAreaDialogPanel extends JPanel
    {
        private List<StockArea> allStockAreas;
        private CustomButtonRenderer<StockArea> renderer;
        private StockArea selectedStockArea = null;
        private PopupWindow dialog;

        public StockAreaDialogPanel(List<StockArea> allStockAreas)
        {
            setLayout(new BorderLayout());
            selectedStockArea = null;

            this.allStockAreas = allStockAreas;

            renderer = new CustomButtonRenderer<StockArea>()
            {
                @Override
                public Class<StockArea> getSelectedClassType()
                {
                    return StockArea.class;
                }
            };
            // Tapping an area records it and closes the dialog with OK, so one press makes the
            // choice.
            renderer.selected.connect(this, "gotStockArea");
            RendererScrollPaneModel<StockArea> model = new RendererScrollPaneModel<StockArea>(renderer);
            model.setObjects(allStockAreas);
            CustomScrollPane pane = new CustomScrollPane(model);
            pane.setColumns(2);
            pane.setRowsPerPage(3);

            add(pane, BorderLayout.CENTER);
        }

        public StockArea display(String title)
        {
            // A new dialog is made on each call; one panel serves both buttons.
            dialog = Dialogs.createDialog(this, title, null, null, true, false, false);
            if (Dialogs.displayDialog(dialog, null, null))
            {
                return selectedStockArea;
            }
            else
            {
                return null;
            }
        }

        public void gotStockArea(StockArea area)
        {
            selectedStockArea = area;
            // The dialog is null until display has run once.
            if (dialog != null)
            {
                dialog.gotOk();
            }
        }
    }
}
