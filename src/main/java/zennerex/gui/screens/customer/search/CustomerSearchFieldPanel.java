/*
 * Abstract base for search field panels. Subclasses build their components, reset, get and set
 * values per property, and report edits through the propertyChanged signal, which carries the
 * property and its value as text. setupComponents runs from this constructor, before any subclass
 * field initializers have run.
 */
package zennerex.gui.screens.customer.search;

import au.com.ordermate.persistence.PropertiedObject;

import javax.swing.JPanel;

import ordermate.gui.autosuggestor.StringSearcherSuggestor;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

abstract class CustomerSearchFieldPanel extends JPanel  {

	public final Signal<PropertiedObject.Property, String, ?, ?, ?> propertyChanged = Signals.createSignal(PropertiedObject.Property.class, "property", String.class, "value");

	protected boolean fullScreen = true;
	
	public CustomerSearchFieldPanel() {
		setupComponents();
	}

	protected abstract void setupComponents();
	public abstract void reset();
	public abstract Object getValue(PropertiedObject.Property prop);
	public abstract void setValue(PropertiedObject.Property prop, Object val);

	protected void emitPropertyChange(PropertiedObject.Property prop, Object newVal) {
		// A null value is sent as null rather than the text "null" that String.valueOf would
		// produce; the integer 42, for example, is sent as "42".
		if (newVal == null) {
			propertyChanged.emit(prop, null);
		}
		else {
			propertyChanged.emit(prop, String.valueOf(newVal));
		}
	}
	
	protected StringSearcherSuggestor constructSuggestor(PropertiedObject.Property<String> prop) {
		StringSearcherSuggestor suggestor = new StringSearcherSuggestor(prop);
		return suggestor;
	}	
	

	public void setFullScreen(boolean isFullScreen) {
	    this.fullScreen = isFullScreen;
	}
	
}
