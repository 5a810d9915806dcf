/*
 * Lets the user set, zero or cancel the stock count of an inventory unit, reached either from a
 * sales component in an order or from a unit directly. Each start overload stores the unit and an
 * offset, loads the panel and shows the screen. The OK, zero-stock and Cancel handlers then write
 * to that unit, tear the screen down and emit confrimEdit or back. The offset is the quantity the
 * current order already holds: it is subtracted for display and added back on save, so the user
 * works with the count net of that order.
 */
package zennerex.gui.screens.ordering.modifyitem.editstockcount;

import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.image.IconLoader;

import java.math.BigDecimal;

import javax.swing.JButton;
import javax.swing.JComponent;

import ordermate.database.ConcurrentDatabaseModificationException;
import ordermate.database.EventContext;
import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.sales.SalesComponent;
import ordermate.database.users.User;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;

public class EditStockCount extends AbstractScreen {

    /**
     * Emitted after Cancel, once the screen is torn down.
     */
    public final Signal back = Signals.createSignal();
    /**
     * Emitted only after a successful write from OK or zero-stock. A concurrent-modification
     * failure emits nothing.
     */
    public final Signal confrimEdit = Signals.createSignal();

    //*****************************
// FIELDS
    //*****************************
    // User Interface widgets

    private EditStockCountPanel gui = new EditStockCountPanel();
    private NavBar nav = new NavBar();
    /**
     * Quantity in the current order. It is ZERO when the screen is started from a unit alone.
     */
    private SalesQuantity stockCountOffset;
    private SalesComponent currentComp;
    /**
     * Set by start and used by every handler, so start must run before any button is pressed.
     */
    private InventoryItemUnit unit;

//*****************************
// CONSTRUCTORS
    //*****************************
    /**
     * Default Constructor. Creates the controls, adds listeners etc.
     */
    public EditStockCount() {
        nav.addRight(nav.getOkButton());
        nav.addRight(nav.getCancelButton());
        // The clear button is repurposed as the zero-stock button and is wired to gotClear below.
        JButton soldOut = nav.getClearButton();
        soldOut.setText(Internationalization.getLiteralFor("ZERO_STOCK"));
        soldOut.setIcon(IconLoader.get("/zennerex/images/StockCount.png"));
        nav.addLeft(soldOut);
        nav.setText(Internationalization.getLiteralFor("ENTER_NEW_STOCK_COUNT_FOR_ITEM"));
        nav.clear.connect(this, "gotClear");
        nav.cancel.connect(this, "gotCancel");
        nav.ok.connect(this, "gotOk");
    }

//*****************************
// OTHER METHODS
    //*****************************
    public void start(SalesComponent newCurrentComp, SalesQuantity stockCountOffsetBy) {
        stockCountOffset = stockCountOffsetBy;
        currentComp = newCurrentComp;

        unit = currentComp.getUnit();

        if (unit != null) {
            SalesQuantity displayedStockCount = unit.getStockCountQuantity();
            // Example: a stored count of 10 with 3 in the order displays 7. If OK is pressed
            // unchanged, gotOk saves 7 + 3 = 10.
            displayedStockCount = displayedStockCount.subtract(stockCountOffset);
            
            boolean countDisabled = !unit.isStockCountDownEnabled();
            gui.setDisplayedData(displayedStockCount, countDisabled, stockCountOffset);
            gui.setCurrentOrderedQuantityDisplay(true);
            display(false);
        } else {
            // A component without a unit stops here, before anything is displayed.
            throw new NullPointerException("Sales component should have inventory item unit.");
        }
    }

    public void start(InventoryItemUnit newItemUnit) {

        unit = newItemUnit;
        stockCountOffset = SalesQuantity.ZERO;
        if (unit != null) {
            SalesQuantity displayedStockCount = unit.getStockCountQuantity();
            displayedStockCount.subtract(stockCountOffset);

            boolean countDisabled = !unit.isStockCountDownEnabled();
            gui.setDisplayedData(displayedStockCount, countDisabled, stockCountOffset);
            gui.setCurrentOrderedQuantityDisplay(false);
            display(false);
        } else {
            throw new NullPointerException("Sales component should have inventory item unit.");
        }
    }

    void gotOk() {
        // Null means the user turned stock counting off, so the count is cancelled instead of set.
        SalesQuantity stockCount = gui.getStockCount();
        try {
            if (stockCount != null) {
                EventContext context = new EventContext(Terminal.getLocalHost(), User.getSystemUser());
                // Adds the order's quantity back so the stored value includes what the order
                // holds. The change is recorded against the local terminal and the system user.
                unit.setStockCountQty(stockCount.add(stockCountOffset), context);
            } else {
                unit.cancelStockCount();
            }
            tearDown();
            // Tear-down runs before the signal, so listeners see the screen already closed.
            confrimEdit.emit();
        } catch (ConcurrentDatabaseModificationException ex) {
            Dialogs.displayOkDialog(Internationalization.getLiteralFor("THIS_STOCK_COUNT_HAS_BEEN_CHANGED_AT_THE_SAME_TIME_BY_SOMEONE_ELSE")
            		+" "+Internationalization.getLiteralFor("CHECK_YOUR_COUNT_AND_RETRY"),
            		Internationalization.getLiteralFor("CONCURRENT_MODIFICATION"));
        }
        
    }

    /**
     * Called if the user presses Cancel.
     */
    void gotCancel() {
        tearDown();
        back.emit();
    }
    
     void gotClear() {
        
        try {
            EventContext context = new EventContext(Terminal.getServerMateTerminal(), User.getSystemUser());
             // Zeroes the count directly, ignoring the keypad and the order offset. It is recorded
             // against the server terminal rather than the local one.
             unit.setStockCountQty(new SalesQuantity(new BigDecimal(0)), context);
            tearDown();
            confrimEdit.emit();
        } catch (ConcurrentDatabaseModificationException ex) {
            Dialogs.displayOkDialog(Internationalization.getLiteralFor("THIS_STOCK_COUNT_HAS_BEEN_CHANGED_AT_THE_SAME_TIME_BY_SOMEONE_ELSE")
            		+" "+Internationalization.getLiteralFor("CHECK_YOUR_COUNT_AND_RETRY"),
            		Internationalization.getLiteralFor("CONCURRENT_MODIFICATION"));
        }
        
    }
     

    /**
     * Gets the central panel to be displayed.
     *
     * @return the JPanel.
     */
    @Override
    public JComponent getMainArea() {
        return gui;
    }

    /**
     * Gets the navbar so it can be displayed.
     *
     * @return the NavBar
     */
    public NavBar getNavBar() {
        return nav;
    }
}
