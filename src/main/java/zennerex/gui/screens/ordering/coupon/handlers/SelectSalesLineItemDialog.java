/*
 * A popup that shows the given line items in a paged grid of toggle renderers, with four columns
 * and five rows per page, and records which items the user turns on. Selections and deselections
 * arrive through the renderer's signals, connected by method name, and add to or remove from
 * selectedItems. The caller reads getSelectedItems after the window returns;
 * ZenneRexComboCouponRedeemer does this after startFillTheFrame.
 */
package zennerex.gui.screens.ordering.coupon.handlers;

import au.com.ordermate.persistence.Displayable;

import java.util.ArrayList;
import java.util.List;

import ordermate.database.sales.SalesLineItem;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.Renderer;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.gui.scroll.renderer.DisplayableToggleRenderer;

import zennerex.guikit.dialogs.PopupWindow;

/**
 * A simple dialog that allows users to select some sales line items from the collection given.
 *
 * @param <T> the type of the selectable line items.
 */
public class SelectSalesLineItemDialog<T extends SalesLineItem> extends PopupWindow {

    private RendererScrollPaneModel itemsModel;
    private CustomScrollPane itemsPanel;

    /**
     * The list of selected items as they come in.
     */
    private List<T> selectedItems = new ArrayList<T>();

    public SelectSalesLineItemDialog(List<? extends SalesLineItem> items, String title) {

        super();

        setText(title);

        DisplayableToggleRenderer renderer = new DisplayableToggleRenderer();
        renderer.selected.connect(this, "gotItemSelected");
        renderer.deselected.connect(this, "gotItemDeselected");

        // The raw Renderer cast lets the toggle renderer fit the model's generic parameters.
        itemsModel = new RendererScrollPaneModel((Renderer) renderer);
        itemsModel.setColumns(4);
        itemsModel.setRowsPerPage(5);

        itemsModel.setObjects(items);
        itemsPanel = new CustomScrollPane(itemsModel);

        setComponent(itemsPanel);

    }

    public void gotItemSelected(Displayable item) {
        // Because of erasure, this cast to T is not checked at runtime.
        T selectedItem = (T) item;
        selectedItems.add(selectedItem);
    }

    public void gotItemDeselected(Displayable item) {
        T selectedItem = (T) item;
        selectedItems.remove(selectedItem);
    }

    public void setCancelText(String text) {
        setCancelButtonText(text);
    }

    /**
     * This returns the live list rather than a copy, so later toggles still change it.
     */
    public List<T> getSelectedItems() {
        return selectedItems;
    }
}
