/*
 * Shows two scrolling lists side by side: items that can still be redeemed on the left, and items
 * chosen for redemption on the right. A click on a row's button becomes an addItem or removeItem
 * signal carrying that row's item. The owner supplies both lists through the setters, which
 * replace what is shown, and handles the signals itself. The panel keeps no selection state of its
 * own.
 */
package zennerex.gui.screens.payment.loyaltytransaction;

import java.awt.GridLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

class LoyaltyRedemptionPanel extends JPanel
{
    public final Signal addItem
            = Signals.createSignal(RedeemingItem.class, "addItem");
    public final Signal removeItem
            = Signals.createSignal(RedeemingItem.class, "deletedItem");
    private RendererScrollPaneModel<RedeemingItem> redeemableItems;
    private RendererScrollPaneModel<RedeemingItem> redeemedItems;
    /**
     * Each list has its own renderer, so each list's rows get their own button icon and their own
     * signal: rows from addRenderer route to gotAdd, and rows from removeRenderer to gotDelete.
     */
    private RedeemingItemRenderer addRenderer = new RedeemingItemRenderer(true);
    private RedeemingItemRenderer removeRenderer = new RedeemingItemRenderer(false);


    public LoyaltyRedemptionPanel()
    {
        super(new GridLayout(1, 2, 5, 5));
        addRenderer.action.connect(this, "gotAdd");
        removeRenderer.action.connect(this, "gotDelete");
        redeemableItems = new RendererScrollPaneModel<RedeemingItem>(addRenderer, 1, 6);
        redeemedItems = new RendererScrollPaneModel<RedeemingItem>(removeRenderer, 1, 6);
        CustomScrollPane availableItemsPanel = new CustomScrollPane(redeemableItems);
        availableItemsPanel.setName("available");
        CustomScrollPane redeemedItemsPanel = new CustomScrollPane(redeemedItems);
        redeemedItemsPanel.setName("redeemed");
        availableItemsPanel.setBorder(BorderFactory.createTitledBorder("Available Items"));
        redeemedItemsPanel.setBorder(BorderFactory.createTitledBorder("Redeemed Items"));
        add(availableItemsPanel);
        add(redeemedItemsPanel);
    }

    public void setAvailableItems(List<RedeemingItem> newItems)
    {
        redeemableItems.setObjects(newItems);
    }

    public void setRedeemedItems(List<RedeemingItem> newItems)
    {
        redeemedItems.setObjects(newItems);
    }

    void gotAdd(RedeemingItem item)
    {
        addItem.emit(item);
    }

    void gotDelete(RedeemingItem item)
    {
        removeItem.emit(item);
    }
}
