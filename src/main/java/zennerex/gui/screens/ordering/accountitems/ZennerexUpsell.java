/*
 * Shows a fading suggestion button for the current upsell and turns a press into a signal.
 * gotUpsell stores the upsell under the object's lock and redraws the button. A press calls
 * doUpsell, which under the same lock hides the button, emits upgrade, item or section, and drops
 * the upsell, so later presses do nothing until the next gotUpsell. Each redraw emits the button
 * on component so a host can place it, and restarts the fade. Account changes are forwarded to the
 * UpsellManager singleton.
 */
package zennerex.gui.screens.ordering.accountitems;

import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import ordermate.OrderMate;
import ordermate.database.inventory.InventoryGroup;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.misc.resource.ConfigResource;
import ordermate.database.sales.Account;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.Sellable;
import ordermate.database.sales.SellableWrapperFactory;
import ordermate.gui.AlphaButton;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.interpolation.PropertySetter;

import zennerex.upsell.Upsell;
import zennerex.upsell.UpsellManager;

public class ZennerexUpsell
{
    /**
     * Opening of the button's HTML; updateGui appends the upsell text and the closing tag.
     */
    private static final String BUTTON_TEXT = "<html><b>"+ Internationalization.getLiteralFor("UPSELL_SUGGESTION")+"</b><br>";
    public final Signal<Sellable,?,?,?,?> upgrade = Signals.<Sellable>createSignal(Sellable.class, "toUpgrade");
    public final Signal<InventoryItem,?,?,?,?> item = Signals.<InventoryItem>createSignal(InventoryItem.class, "orderItem");
    public final Signal<InventoryGroup,?,?,?,?> section = Signals.<InventoryGroup>createSignal(InventoryGroup.class, "group");
    public final Signal<JComponent,?,?,?,?> component = Signals.<JComponent>createSignal(JComponent.class, "theComponent");
    private AlphaButton upsellPanel = new AlphaButton();
    private Animator animator;
    private Upsell upsell;
    private ConfigResource resource;
    private SellableWrapperFactory sellableFactory;

    public ZennerexUpsell()
    {
        upsellPanel.setIcon(IconLoader.get("/zennerex/images/blue_speech_bubble_48.png"));
        upsellPanel.setName("upsellButton");
        OrderMateTheme.setupTouchScreenButton(upsellPanel);
        upsellPanel.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                doUpsell();
            }
        });
        // Fades the button's alpha from 0 to 0.999 over 2000 ms each time updateGui starts it.
        animator = new Animator(2000, new PropertySetter(upsellPanel, "alpha", 0f, 0.999f));
        sellableFactory = new SellableWrapperFactory();
    }

    public void gotAccountChanged(Account account)
    {
        UpsellManager.getInstance().gotAccountChanged(account);
    }

    public void gotNoAccount()
    {
        // A null account tells the manager there is no current account.
        UpsellManager.getInstance().gotAccountChanged(null);
    }

    public void gotUpsell(Upsell newUpsell, ConfigResource newResource)
    {
        // Shares the lock with doUpsell, so a press cannot act on an upsell while it is being
        // replaced.
        synchronized(this)
        {
            upsell = newUpsell;
            resource = newResource;
            updateGui(upsell, resource);
        }
    }

    private void doUpsell()
    {
        synchronized(this)
        {
            if (upsell != null)
            {
                performUpsell();
            }
        }
    }

    private void performUpsell()
    {
        // The button is hidden first; the upsell field is still set until the end of this method.
        updateGui(null, null);
        if (upsell.getSuggestion().isUpgrade())
        {
            // Make sure this item is not a combo item.
            SalesItem salesItem = upsell.getSalesItem();
            // Upgrades apply only to a linked sales item that is not part of a combo; otherwise
            // only a warning is logged.
            if (salesItem != null && salesItem.getParentCombo() == null)
            {
                upgrade.emit(sellableFactory.wrapItem(upsell.getSalesItem()));
            }
            else
            {
                OrderMate.LOG.warn("Cannot upgrade, no salesItem has been linked for "+upsell);
            }
        }
        else if (upsell.getSuggestion().getSuggestedItem() != null)
        {
            item.emit(upsell.getSuggestion().getSuggestedItem());
        }
        else if (upsell.getSuggestion().getSuggestedGroup() != null)
        {
            section.emit(upsell.getSuggestion().getSuggestedGroup());
        }
        OrderMate.LOG.info("Got Upsell Performed:"+upsell);
        upsell = null;
    }

    private void updateGui(Upsell theUpsell, ConfigResource theResource)
    {
        // A running fade is stopped before alpha is reset, so it cannot overwrite the new value.
        if (animator != null)
        {
            animator.stop();
        }
        upsellPanel.setAlpha(0);
        if (theUpsell == null)
        {
            upsellPanel.setVisible(false);
        }
        else
        {
            StringBuilder SB = new StringBuilder(BUTTON_TEXT);
            SB.append(theUpsell.toString());
            SB.append("</html>");
            upsellPanel.setText(SB.toString());
            upsellPanel.setVisible(true);
        }
        // The button is emitted and the fade restarted even when hidden, so the host always
        // receives the current button.
        component.emit(upsellPanel);
        animator.start();
    }
}
