/*
 * Creates and fills the row panels for a redemption list. Every panel it creates emits through its
 * single action signal, and setupComponent points a reused panel at the item for that index.
 */
package zennerex.gui.screens.payment.loyaltytransaction;

import java.awt.Component;

import ordermate.gui.scroll.Renderer;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

class RedeemingItemRenderer implements Renderer
{
    public final Signal action
            = Signals.createSignal(RedeemingItem.class, "selectedItem");
    private boolean isAdd;


    RedeemingItemRenderer(boolean isShowAdd)
    {
        isAdd = isShowAdd;
    }


    @Override
    public Component createComponent()
    {
        return new RedeemingItemPanel(action, isAdd);
    }


    @Override
    public void setupComponent(Component component, Object object, int index)
    {
        RedeemingItemPanel panel = (RedeemingItemPanel) component;
        panel.setItem((RedeemingItem) object);
    }
}
