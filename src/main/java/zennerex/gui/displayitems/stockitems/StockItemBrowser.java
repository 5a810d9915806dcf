/*
 * Lets the user drill down through stock groups and pick a stock item. A breadcrumb sits on top, a
 * pane of child groups sits on the left, and a grid of item buttons with 4 columns and 6 rows
 * fills the centre. Choosing a group in either the breadcrumb or the child pane calls
 * gotStockGroup, which stores the group and calls updateResults to point all three views at it.
 * Choosing an item re-emits it on itemSelected, and reset clears the group so the grid empties.
 */
package zennerex.gui.displayitems.stockitems;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import ordermate.database.stock.StockGroup;
import ordermate.database.stock.StockItem;
import ordermate.gui.breadcrumb.Breadcrumb;
import ordermate.gui.breadcrumb.ChildTreeNodeScrollPane;
import ordermate.gui.scroll.CustomButtonRenderer;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

@SuppressWarnings( { "serial" })
public class StockItemBrowser extends JPanel
{
    private static final int ROWS = 6;
    private static final int COLS = 4;
    private static final int SIDE_PANEL_ROWS = 6;
    public Signal itemSelected = Signals.createSignal(StockItem.class, "theNewItem");
    
    // Null means no group is chosen. In that case the breadcrumb and child pane are given null and
    // the grid is emptied.
    private StockGroup selectedStockGroup = null;
    private List<StockItem> currentItems;

    private Breadcrumb<StockGroup> stockGroupBreadcrumb;
    private ChildTreeNodeScrollPane<StockGroup> childNodeScroll;
    private StockGroupItemsRenderer childRenderer;
    private CustomButtonRenderer<StockItem> itemRenderer;
    private RendererScrollPaneModel itemModel;
    private CustomScrollPane scroller;
    private JPanel centerPanel;

    public StockItemBrowser()
    {
        setup();
    }

    private void setup()
    {
        setLayout(new BorderLayout());
        
        stockGroupBreadcrumb = new Breadcrumb<StockGroup>()
        {
            @Override
            public Class<StockGroup> getGenericClass()
            {
                return StockGroup.class;
            }
        };
        stockGroupBreadcrumb.breadcrumbSelected.connect(this, "gotStockGroup");
        add(stockGroupBreadcrumb, BorderLayout.NORTH);
        
        centerPanel = new JPanel(new BorderLayout());
        childRenderer = new StockGroupItemsRenderer();
        // Connected to the same handler as the breadcrumb, so both ways of navigating share one
        // update path.
        childRenderer.selected.connect(this, "gotStockGroup");
        // The child pane shows SIDE_PANEL_ROWS rows and takes its top-level groups from
        // StockGroup.getTopLevelStockGroups.
        childNodeScroll = new ChildTreeNodeScrollPane<StockGroup>(SIDE_PANEL_ROWS, childRenderer) {

            @Override
            public List<StockGroup> getTopLevelObjects()
            {
                return StockGroup.getTopLevelStockGroups();
            }
            
        };
        centerPanel.add(childNodeScroll, BorderLayout.WEST);
        
        itemRenderer = new CustomButtonRenderer<StockItem>()
        {
            @Override
            public Class<StockItem> getSelectedClassType()
            {
                return StockItem.class;
            }
            
            @Override
            protected String createComponentText(StockItem object) 
            {
                // Item buttons show only the label, in bold.
                StringBuilder SB = new StringBuilder("<html><body>");
                SB.append("<B>" + object.getLabel() + "</B>");
                SB.append("</body></html>");
                return SB.toString();
            }
        };
        itemRenderer.selected.connect(this, "gotItem");        
        itemModel = new RendererScrollPaneModel(itemRenderer);
        itemModel.setColumns(COLS);
        itemModel.setRowsPerPage(ROWS);
        scroller = new CustomScrollPane(itemModel);
        scroller.setName("stockItemSelect");
        centerPanel.add(scroller, BorderLayout.CENTER);
        
        add(centerPanel, BorderLayout.CENTER);
    }
    
    public void reset()
    {
        selectedStockGroup = null;
        updateResults();
    }
    
    public void updateResults()
    {
        // Starts as an empty list so the grid is cleared when no group is selected; otherwise it
        // is replaced by the selected group's items.
        currentItems = new ArrayList<StockItem>();
        
        stockGroupBreadcrumb.setObject(selectedStockGroup);
        childNodeScroll.setObject(selectedStockGroup);
        
        if(selectedStockGroup != null)
        {
            currentItems = selectedStockGroup.getStockItems();
        }

        itemModel.setObjects(currentItems);
    }
    
    protected void gotItem(StockItem selectedItem)
    {
        itemSelected.emit(selectedItem);
    }

    protected void gotStockGroup(StockGroup selectedGroup)
    {
        selectedStockGroup = selectedGroup;
        updateResults();
    }
    
    // Package-private accessors
    Breadcrumb<StockGroup> getStockGroupBreadcrumb() { return this.stockGroupBreadcrumb; }
    ChildTreeNodeScrollPane<StockGroup> getChildNodeScroll() { return this.childNodeScroll; }
    CustomScrollPane getScroller() { return this.scroller; }
}
