/*
 * Shows one stock wastage entry as a wide button with an optional delete button, and turns clicks
 * into itemPressed and deletePressed signals carrying the entry. createPanel lays out the buttons
 * once, at construction. Both signals emit whatever entry setItem stored last, so setItem must be
 * called before a click means anything. The label comes from a single DefaultWastageRenderer
 * shared by every panel.
 */
package zennerex.gui.displayitems.stockwastage;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.Price;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ordermate.database.stock.usage.StockWastage;
import ordermate.database.users.AllPermissions;
import ordermate.gui.button.CustomButton;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

class ListedStockWastagePanel extends JPanel 
				           implements ActionListener {
	
    private static final StockWastageRenderer renderer = new DefaultWastageRenderer();
		
	public Signal<StockWastage, ?, ?, ?, ?> itemPressed       = 
		                     Signals.createSignal(StockWastage.class,"stockItemWastage");
	public Signal<StockWastage, ?, ?, ?, ?> deletePressed     = 
		                     Signals.createSignal(StockWastage.class,"stockItemWastage");
    
	/**
	 * Entry last given to setItem; it is null until then, and both signals emit it as it stands.
	 */
	private StockWastage stockItem;
	protected CustomButton<StockWastage> itemButton;
	
	
	
	protected CustomButton<StockWastage> deleteButton;
	protected StandardSecurityDecorator deleteDecorator;
	
	protected JLabel priceLabel;
	
	private JPanel leftButtonHolder;
	
	public ListedStockWastagePanel() {
	    this(true);
	}
	
	public ListedStockWastagePanel(boolean deleteAllowed) {
		createPanel(deleteAllowed);
	}

	/**
	 * Override this if you want to change the way the itemButton looks.
	 * <p>
	 * If you do override this method make sure you call super.createItemButton() first.
	 * </p>
	 */
	protected void createItemButton() {
		itemButton = new CustomButton();
		itemButton.addActionListener(this);
		itemButton.setHorizontalTextPosition(SwingConstants.LEFT);
		itemButton.setHorizontalAlignment(SwingConstants.LEFT);
		itemButton.putClientProperty("substancelaf.buttonopenSide", "LEFT");
		itemButton.setVerticalTextPosition(SwingConstants.TOP);
	}

	protected void createPanel(boolean deleteAllowed) {
		// The row is split into 21 columns: the item button always spans columns 0 to 16, and the
		// delete decorator, when present, takes the remaining four.
		setLayout(new GraphPaperLayout(21, 1));
		createItemButton();
        if (deleteAllowed) {
    		deleteButton = new CustomButton();
    		deleteButton.addActionListener(this);
    		deleteButton.setName("deleteItem");
    	    deleteButton.setIcon(IconLoader.get("/zennerex/images/delete.png"));
    	    // The delete button is added wrapped in a security decorator tied to
    	    // DELETE_STOCK_ITEMS, built here with security switched off; actionPerformed
    	    // recognises delete clicks by comparing against the decorator's wrapped component.
    	    deleteDecorator = new StandardSecurityDecorator(deleteButton, 
    	    											    AllPermissions.DELETE_STOCK_ITEMS);
    	    deleteDecorator.setSecurityOn(false);
    	    deleteDecorator.setName("deleteItemDec");
    		
    		add(itemButton,     new Rectangle(0,  0, 17, 1));
    		add(deleteDecorator, new Rectangle(17, 0, 4,  1));
        } else {
            // Without delete, deleteButton and deleteDecorator stay null and columns 17 to 20 are
            // left empty.
            add(itemButton,new Rectangle(0,  0, 17, 1));
        }

	}

    public void setItem(StockWastage newItem) {
        stockItem = newItem;
        itemButton.setData(stockItem);
        // The HTML label is rebuilt on each call, so the panel can be reused for another entry by
        // calling setItem again.
        String itemString = renderer.getHTMLZennerexLabel(stockItem);
        itemButton.setText(itemString);
        itemButton.setEnabled(true);
       
        if (deleteDecorator != null) {
            updateDeleteButtonState();
        }
    }
    
    private void updateDeleteButtonState() {
        if (deleteButton == null) {
            return;
        }
        deleteButton.setName("deleteItem");
        deleteDecorator.setEnabled(true);        
    }
	
	public StandardSecurityDecorator getDeleteSecurityDecorator() {
	    return deleteDecorator;
	}
    
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == itemButton) {
            itemPressed.emit(stockItem);
        }
        else if (source == deleteDecorator.getDecorateComponent()){
            deletePressed.emit(stockItem);
        }
    }
    
    /**
     * Replaces the HTML label from setItem with the entry's plain label text.
     */
    public void refreshValues() {

		itemButton.setText(String.valueOf(stockItem.getLabel()));
		
	}
    
    private Price getPriceLevel() { 
        return stockItem.getStockItem().getPrice().multiply(stockItem.getQuantityUsed()); 
    }
    
    private String getQuantityLabel() {
    	return stockItem.getQuantityUsed().toString();
    }
}
