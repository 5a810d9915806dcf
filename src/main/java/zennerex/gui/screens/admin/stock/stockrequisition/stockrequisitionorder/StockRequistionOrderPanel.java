/*
 * Lays out a stock transfer panel with a from/to stock area selector on top, a stock item browser
 * on the left and the requisitions already on the order on the right. The panel holds no stock
 * logic of its own. Each child signal is connected by name to a got* handler, and that handler
 * re-emits the value on this panel's matching public signal, so whoever listens here makes the
 * real order changes. The list and selector only show an order after updatePanel is called, and
 * the same call refreshes the browser results.
 */
package zennerex.gui.screens.admin.stock.stockrequisition.stockrequisitionorder;

import au.com.ordermate.gui.GraphPaperLayout;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import ordermate.database.stock.StockArea;
import ordermate.database.stock.StockItem;
import ordermate.database.stock.requisition.StockRequisition;
import ordermate.database.stock.requisition.StockRequisitionOrder;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.displayitems.stockitems.StockAreaPairSelector;
import zennerex.gui.displayitems.stockitems.StockItemBrowser;
import zennerex.gui.displayitems.stockrequisition.DefaultStockRequisitionRenderer;

public class StockRequistionOrderPanel extends JPanel implements ActionListener {
    //region Signals
    public final Signal stockItem = Signals.createSignal(StockItem.class, "theNewItem");
    /**
     * item and delete both carry a StockRequisition from the renderer: item relays a selection and
     * delete relays a removal request.
     */
    public final Signal item = Signals.createSignal(StockRequisition.class, "selectedRequisition");
    public final Signal delete = Signals.createSignal(StockRequisition.class, "selectedRequisition");
    /**
     * Carries both areas in one emission, from first and to second, matching gotStockAreas.
     */
    public final Signal areaSelected = Signals.createSignal(StockArea.class, "selectedAreaFrom", StockArea.class, "selectedAreaTo");
    //endregion

    //region Members

    private JPanel centerPanel;
    private JPanel stockOrderingPanel;
    private JPanel orderedItemPanel;

    /**
     * The order last passed to updatePanel; null until the first call.
     */
    private StockRequisitionOrder selected;

    private StockItemBrowser browser;
    private DefaultStockRequisitionRenderer renderer;
    private RendererScrollPaneModel items;
    private CustomScrollPane itemsPane;

    private StockAreaPairSelector stockAreaSelector;
    //endregion

    public StockRequistionOrderPanel() {
        this.setLayout(new BorderLayout());

        initComponents();
    }

    /**
     * Wires each child's signal to a handler on this panel before adding the child, so no
     * selection can arrive unhandled.
     */
    private void initComponents(){
        stockAreaSelector = new StockAreaPairSelector("Transfer Stock From ", " To ");
        stockAreaSelector.areaSelected.connect(this, "gotStockAreas");
        add(stockAreaSelector, BorderLayout.NORTH);

        stockOrderingPanel = new JPanel(new BorderLayout());
        orderedItemPanel = new JPanel(new BorderLayout());

        browser = new StockItemBrowser();
        browser.itemSelected.connect(this, "gotStockItem");
        stockOrderingPanel.setBorder(BorderFactory.createTitledBorder("Stock Browser"));
        stockOrderingPanel.add(browser, BorderLayout.CENTER);

        orderedItemPanel.setBorder(BorderFactory.createTitledBorder("Stock To Transfer"));
        renderer = new DefaultStockRequisitionRenderer();
        renderer.item.connect(this, "gotItem");
        renderer.delete.connect(this, "gotDelete");
        items = new RendererScrollPaneModel(renderer,1,7);
        itemsPane = new CustomScrollPane(items);
        // Shown in place of the list when the order has no requisitions.
        itemsPane.setEmptyMessage("No Stock Requisition Items to display");
        itemsPane.setName("stockRequisitionItemsPane");
        orderedItemPanel.add(itemsPane, BorderLayout.CENTER);

        // Ten columns in one row: the browser takes columns 0 to 6 and the transfer list takes
        // columns 7 to 9, a 7:3 width split.
        centerPanel = new JPanel(new GraphPaperLayout(10, 1));
        centerPanel.add(stockOrderingPanel, new Rectangle(0, 0, 7, 1));
        centerPanel.add(orderedItemPanel, new Rectangle(7, 0, 3, 1));

        add(centerPanel, BorderLayout.CENTER);
    }

    /**
     * selectedOrder must be non-null, because getRequisitions is called on it. The area selector
     * is told about the order first, then the list is replaced with the order's requisitions, and
     * last the browser is asked to update its results.
     */
    public void updatePanel(StockRequisitionOrder selectedOrder){
        selected = selectedOrder;
        stockAreaSelector.newStockRequisitionOrder(selectedOrder);
        items.setObjects(selected.getRequisitions());
        browser.updateResults();
    }

    public void gotItem(StockRequisition selectedRequisition){
        item.emit(selectedRequisition);
    }

    public void gotDelete(StockRequisition selectedRequisition){
        delete.emit(selectedRequisition);
    }

    public void gotStockItem(StockItem selectedItem){
        stockItem.emit(selectedItem);
    }

    /**
     * Keeps the from, to order when re-emitting, so listeners of areaSelected get the same
     * argument order as the selector sends.
     */
    public void gotStockAreas(StockArea areaFrom, StockArea areaTo){
        areaSelected.emit(areaFrom, areaTo);
    }

    public void actionPerformed(ActionEvent e) {

    }

    /**
     * Resets only the browser; the area selector, the requisition list and selected keep their
     * current state.
     */
    public void resetPanel(){
        browser.reset();
    }

    /**
     * These accessors are protected, so subclasses and classes in the same package can reach the
     * child components.
     */
    protected StockItemBrowser getBrowser(){
        return browser;
    }

    protected CustomScrollPane getItemsPane(){
        return itemsPane;
    }

    protected StockAreaPairSelector getStockAreaSelector() {
        return stockAreaSelector;
    }
}
