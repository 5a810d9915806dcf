package zennerex.gui.displayitems.stockwastage;

import java.awt.Component;

import ordermate.database.stock.usage.StockWastage;
import ordermate.gui.scroll.Renderer;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

/**
 * Renderer for ListedStockWastagePanels.
 * 
 * <p>
 * <h4>Dependancies:</h4>
 * This gets its information from StockWastage objects.
 * </p>
 *
 */
public class DefaultStockWastageRenderer implements Renderer{ 
    /**
     * We give you this <code>Signal</code> so that
     * you can hook into it via:
     * <br><code>connect</code></br>
     * <p>
     * You will get a <code>StockWastage</code> object in your
     * slot which is the item pressed in the panel.
     * </p>
     */
    public final Signal item = Signals.createSignal(StockWastage.class,"selectedWastage");
    
    /**
     * Emitted with the StockWastage whose delete button was pressed. Only panels built with delete
     * shown have that button.
     */
    public final Signal delete = Signals.createSignal(StockWastage.class,"selectedWastage");
    
    private boolean deleteAllowed;
    
    /**
     * Delete is shown by default.
     */
    public DefaultStockWastageRenderer() {
    	this(true);
    }
    
    public DefaultStockWastageRenderer(boolean showDelete) {
        deleteAllowed = showDelete;
    }
    
    /**
     * The delete setting is fixed when each panel is built. The panel is wired to this renderer's
     * slots before it is returned.
     */
    public Component createComponent() {
        return initializeComponent(new ListedStockWastagePanel(deleteAllowed));
    }
    
    protected boolean isDeleteAllowed() {
        return deleteAllowed;
    }
    
    /**
     * Hooks the panel's signals into this renderer's slots.
     * @param wastagePanel to be used
     * @return Component the panel passed in
     */
    protected final Component initializeComponent(ListedStockWastagePanel wastagePanel) {
        // Slots are named by string, so these must match gotDeletePressed and gotItemPressed
        // below. Without these connections, presses on the panel would never reach item or delete.
        wastagePanel.deletePressed.connect(this,"gotDeletePressed");
        wastagePanel.itemPressed.connect(this,"gotItemPressed");
        return wastagePanel;
    }
    
    public void setupComponent(Component component, Object object, int index) {
    	// The component must have come from createComponent, and the object must be a
    	// StockWastage, or the casts fail.
    	ListedStockWastagePanel wastagePanel = (ListedStockWastagePanel) component;
        wastagePanel.setName("itemPanel");
        wastagePanel.setItem(((StockWastage)object));
    }
    
    // ==========================================================
    //                    Slots
    // ==========================================================
    public void gotDeletePressed(StockWastage stockItemWastage) {
        delete.emit(stockItemWastage);
    }
    
    public void gotItemPressed(StockWastage stockItemWastage) {
        item.emit(stockItemWastage);
    }

}
