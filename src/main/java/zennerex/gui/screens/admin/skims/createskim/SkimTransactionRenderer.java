/*
 * Creates and fills SkimTransactionPanel rows for the scroll model. Each panel's selected signal
 * goes to select, which re-emits it on the renderer's own selected signal that CreateSkimGui
 * listens to.
 */
package zennerex.gui.screens.admin.skims.createskim;

import java.awt.Component;

import ordermate.gui.scroll.Renderer;
import ordermate.gui.scroll.renderer.SkimTransactionSubType;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

class SkimTransactionRenderer implements Renderer
{
    public final Signal<SkimTransactionSubType, ?, ?, ?, ?> selected = Signals.createSignal(SkimTransactionSubType.class, "selected");

    @Override
    public Component createComponent()
    {
        SkimTransactionPanel panel = new SkimTransactionPanel();
        // The connection is made once when the panel is created; setupComponent only rebinds which
        // row the panel shows.
        panel.selected.connect(this, "select");
        return panel;
    }

    @Override
    public void setupComponent(Component component, Object object, int index)
    {
        SkimTransactionPanel panel = (SkimTransactionPanel) component;
        SkimTransactionSubType transaction = (SkimTransactionSubType) object;
        panel.setTransactionSubType(transaction);
    }

    public void select(SkimTransactionSubType transaction)
    {
        selected.emit(transaction);
    }
}
