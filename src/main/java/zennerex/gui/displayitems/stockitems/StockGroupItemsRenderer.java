/*
 * Renders stock groups as buttons whose label comes from StockItemDisplayableTextHelper, and
 * reports StockGroup as the type its selected signal carries.
 */
package zennerex.gui.displayitems.stockitems;

import ordermate.database.stock.StockGroup;
import ordermate.gui.scroll.CustomButtonRenderer;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.displayitems.stockitems.displayabletext.StockItemDisplayableTextHelper;

/**
 * Renders {@link StockGroup} buttons
 */
@SuppressWarnings( { "serial" })
public class StockGroupItemsRenderer extends CustomButtonRenderer<StockGroup>
{
    public final Signal groupSelected = Signals.createSignal(StockGroup.class, "selectedGroup");

    @Override
    public Class<StockGroup> getSelectedClassType()
    {
        return StockGroup.class;
    }

    @Override
    protected String createComponentText(StockGroup object)
    {
        // A new helper is created for each button, so rendered groups share no helper instance.
        StockItemDisplayableTextHelper helper = new StockItemDisplayableTextHelper();
        return helper.getDisplayableText(object);
    }
}
