/*
 * Screen for picking the remaining portion of a half-and-half item from a given list of
 * candidates, using a SimpleMenuItemSelectionPanel with its keypad and seat panel hidden. The
 * panel's itemSelected signal and the nav bar's back signal are exposed directly as this screen's
 * own signals. selectItem fills the panel, then displays the screen.
 */
package zennerex.gui.screens.ordering.additems.selectitem;

import au.com.ordermate.guicore.NameDecorator;

import java.util.List;

import javax.swing.JComponent;

import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;

import zennerex.gui.displayitems.SelectItemButtonRenderer;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;

/**
 * Half and half screen
 */
public class SelectHalfHalf extends AbstractScreen
{
    public final Signal itemSelected;
    public final Signal back;
    private final SimpleMenuItemSelectionPanel itemSelectionPanel = new SimpleMenuItemSelectionPanel(new SelectItemButtonRenderer(true));
    private final NameDecorator mainArea;
    private final NavBar navPanel;

    public SelectHalfHalf()
    {
        // This is an alias, not a relay: listeners connected here are connected to the panel's own
        // signal.
        itemSelected = itemSelectionPanel.itemSelected;
        itemSelectionPanel.setNumKeypadVisible(false);
        itemSelectionPanel.setSeatPanelVisible(false);

        mainArea = new NameDecorator(itemSelectionPanel, "ItemScreen");

        navPanel = new NavBar();
        navPanel.setText(Internationalization.getLiteralFor("SELECT_REMAINING_PORTION"));
        navPanel.addLeft(navPanel.getBackButton());

        back = navPanel.back;
    }

    public JComponent getMainArea()
    {
        return mainArea;
    }

    public NavBar getNavBar()
    {
        return navPanel;
    }

    public void selectItem(List possibleItems, List newOrderedItems, List newUncommitedItems)
    {
        // The candidates come directly from the caller instead of from a menu group.
        itemSelectionPanel.showItems(possibleItems, newOrderedItems, newUncommitedItems);
        display(false);
    }
}
