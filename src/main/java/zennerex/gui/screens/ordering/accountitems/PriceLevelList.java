/*
 * Drawer panel listing the price levels available to an account or item, with a
 * cheapest-active-price button above a scrolling list. Either choice leaves through a public
 * signal: the button fires useCheapest, and a row picked in the renderer reaches gotPriceLevel and
 * is re-emitted as usePriceLevel. setSingleItem picks captions for one item or for the whole
 * account, and setPossibleLevels restyles each level by whether it is active before replacing the
 * list contents.
 */
package zennerex.gui.screens.ordering.accountitems;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.persistence.Displayable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.inventory.PriceLevel;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.gui.BorderUtils;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.Renderer;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.gui.scroll.renderer.DisplayableRenderer;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class PriceLevelList extends JPanel {

    public final Signal useCheapest = Signals.createSignal();
    public final Signal usePriceLevel = Signals.createSignal(PriceLevel.class, "Level");
    private JButton cheapestButton;
    private JLabel cheapestLabel;
    private JLabel selectionLabel;
    private RendererScrollPaneModel possibleLevelsModel;

    public PriceLevelList() {
        // A grid of one column and twenty rows: the caption takes rows 0–2, the button 3–5, the
        // second caption 6–7 and the list 8–19, which fills all twenty.
        setLayout(new GraphPaperLayout(1, 20));
        BorderUtils.addEmptyBorder(this);
        // The captions stay empty until setSingleItem is called.
        add(cheapestLabel = new JLabel(), new Rectangle(0, 0, 1, 3));
        cheapestButton = new JButton("Cheapest Active Price");
        cheapestButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                useCheapest.emit();
            }
        });
        add(cheapestButton, new Rectangle(0, 3, 1, 3));
        add(selectionLabel = new JLabel(), new Rectangle(0, 6, 1, 2));
        DisplayableRenderer priceLevelRenderer = new DisplayableRenderer();
        // Connected by name, so gotPriceLevel must keep its name and its single parameter.
        priceLevelRenderer.selected.connect(this, "gotPriceLevel");
        possibleLevelsModel = new RendererScrollPaneModel((Renderer) priceLevelRenderer);
        CustomScrollPane pane = new CustomScrollPane(possibleLevelsModel);
        pane.setColumns(1);
        // One column showing four levels per page.
        pane.setRowsPerPage(4);
        pane.setOpaque(false);
        add(pane, new Rectangle(0, 8, 1, 12));
        setPreferredSize(new Dimension(330, 500));
    }

    /**
     * True gives wording about a single item; false gives wording about every item in the account.
     */
    public void setSingleItem(boolean value) {
        this.cheapestLabel.setText(getSelectCheapestCaption(value));
        this.selectionLabel.setText(getSelectOtherCaption(value));

    }

    private String getSelectCheapestCaption(boolean isSingle) {
        if (isSingle) {
            return "<html>This item has several possible prices.  You can set the item to its cheapest active price :</html>";
        } else {
            return "<html>The items in this account have several possible prices.  You can set all items to their cheapest active price :</html>";
        }
    }

    private String getSelectOtherCaption(boolean isSingle) {
        if (isSingle) {
            return "<html>Alternatively you can set the item to one of the following levels:</html>";
        } else {
            return "<html>Alternatively you can move all items that support it to one of the following levels:</html>";
        }
    }

    /**
     * Changes the PriceLevel objects themselves, so the label format and colour stay on those
     * instances. A level inactive in this context gets "%s (Inactive)" in red; an active one gets
     * an empty format and the default text colour. priceSet must not be null; AccountItemsNav
     * passes only sets with more than one level.
     */
    public void setPossibleLevels(Set priceSet, TriggerActivationContext context) {
        Iterator it = priceSet.iterator();
        while (it.hasNext()) {
            PriceLevel currentPriceLevel = (PriceLevel) it.next();
            if (!currentPriceLevel.isActive(context)) {
                currentPriceLevel.setLabelFormat("%s (Inactive)");
                currentPriceLevel.setForegroundColor(Color.RED);
            } else {
                currentPriceLevel.setLabelFormat("");
                currentPriceLevel.setForegroundColor(OrderMateTheme.getDefaultTextColor());
            }
        }
        // Clearing first replaces the list instead of appending to entries from an earlier call.
        possibleLevelsModel.removeAllObjects();
        possibleLevelsModel.addObjects(priceSet);
    }

    /**
     * Receives the row as a Displayable from the renderer and emits it unchanged; the list holds
     * only the PriceLevel objects added by setPossibleLevels.
     */
    void gotPriceLevel(Displayable level) {
        usePriceLevel.emit(level);
    }
}
