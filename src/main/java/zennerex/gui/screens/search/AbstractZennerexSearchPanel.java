package zennerex.gui.screens.search;

import au.com.ordermate.persistence.PropertiedObject;

import javax.swing.JPanel;

import ordermate.gui.autosuggestor.StringSearcherSuggestor;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public abstract class AbstractZennerexSearchPanel extends JPanel {

    public final Signal propertyChanged = Signals.createSignal();
    public final Signal clearSearch = Signals.createSignal();

    /**
     * setupComponents runs inside this constructor, before any subclass field initializers.
     * Implementations must not rely on their own initialized fields.
     */
    public AbstractZennerexSearchPanel() {
        setupComponents();
    }

    /**
     * Initialize all the components of this panel
     */
    protected abstract void setupComponents();

    /**
     * Reset all of the selection components of this panel. Use to clear all
     * selections.
     */
    public abstract void reset();

    /**
     * Every call builds a new suggestor, so callers keep the instance they need.
     */
    protected StringSearcherSuggestor constructSuggestor(PropertiedObject.Property<String> prop) {
        StringSearcherSuggestor suggestor = new StringSearcherSuggestor(prop);
        return suggestor;
    }
}
