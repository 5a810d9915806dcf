/*
 * Builds form components whose values are tied by Beans Binding to named properties of a
 * PersistentObject, and keeps one binding per component. Each create method gets a component from
 * KBFriendlyFormHelper, binds one of its bean properties to the object property and records the
 * pair. setObject points every binding at a new source object, updateObject writes component
 * values back into it, and gotChange fires when a watched component property changes. As an
 * AncestorListener, the editor also switches CaptureKeyboard processing off while attached and
 * back on when removed.
 */
package zennerex.gui;

import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.persistence.PropertiedObject;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.swing.AutoCompleteSupport;
import ca.odell.glazedlists.swing.EventComboBoxModel;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.text.JTextComponent;

import ordermate.OrderMate;
import ordermate.gui.CaptureKeyboard;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.PropertyStateEvent;
import org.jdesktop.beansbinding.PropertyStateListener;
import org.jdesktop.swingx.JXDatePicker;

import zennerex.KBFriendlyFormHelper;

public class ZenneRexObjectEditor<T extends PersistentObject> implements
		AncestorListener {
	/**
	 * Keyed by component, so binding the same component twice replaces the earlier binding.
	 * HashMap iteration order means bindings are refreshed and saved in no fixed order.
	 */
	private Map<JComponent, Binding> bindings = new HashMap<JComponent, Binding>();

	class UniversalListener implements PropertyStateListener {
		/**
		 * This listener will fire every time any value changes.
		 */
		@Override
		public void propertyStateChanged(PropertyStateEvent evt) {
			// One shared instance is registered on the form-side property of each editable
			// component, so a change in any of them produces a single gotChange emission with no
			// arguments.
			gotChange.emit();
		}
	}

	@SuppressWarnings("unchecked")
	public Signal gotChange = Signals.createSignal();

	private UniversalListener listener = new UniversalListener();

	public ZenneRexObjectEditor() {
	}

	/**
	 * Bindings are created with a null source, so nothing has a source until this runs. Because
	 * the work is queued with invokeLater, a call to updateObject made straight after this on the
	 * event thread still saves into the previous object. When loadValues is false, the fields keep
	 * their current contents.
	 */
	public void setObject(final T toEdit, final boolean loadValues) {
		// rebind on the event dispatch thread
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				for (JComponent component : bindings.keySet()) {
					Binding binding = bindings.get(component);
					binding.setSourceObject(toEdit);
					if (loadValues) {
						binding.refresh();
					}
				}
			}
		});
	}

	/**
	 * Copies each component's value into the current source object. A ClassCastException from one
	 * binding is logged and skipped, so the remaining bindings are still saved.
	 */
	public void updateObject() {
		for (JComponent component : bindings.keySet()) {
			Binding binding = bindings.get(component);
			try {
				binding.save();
			} catch (ClassCastException e) {
				OrderMate.LOG.warn("Binding is invalid:" + binding, e);
			}
		}
	}

	@Override
	public void ancestorAdded(AncestorEvent event) {
		// Keyboard capture is turned off while the editor's component is on screen and restored by
		// ancestorRemoved, so the two calls must stay paired.
		CaptureKeyboard.getInstance().processEvents(false);
	}

	@Override
	public void ancestorMoved(AncestorEvent event) {
		// do nothing
	}

	@Override
	public void ancestorRemoved(AncestorEvent event) {
		CaptureKeyboard.getInstance().processEvents(true);
	}

	/**
	 * Returns what the binding would write to the source object, without writing it. A null result
	 * means the component has no binding, the conversion failed, or the value itself is null.
	 */
	public Object getValueFor(JComponent component) {
		Binding binding = bindings.get(component);
		if (binding != null) {
			Binding.ValueResult result = binding.getTargetValueForSource();
			if (!result.failed()) {
				return result.getValue();
			}
		}
		return null;
	}

	public JTextField createTextField(PropertiedObject.Property property, int numColumns) {
		JTextField field = KBFriendlyFormHelper.createTextField(property,
				numColumns);

		bindTextComponent(property, field);

		return field;
	}

	public JTextComponent createIntegerField(PropertiedObject.Property property, int numColumns) {
		JFormattedTextField field = KBFriendlyFormHelper.createIntegerField(
				property, numColumns);

		bindTextComponent(property, field);

		return field;
	}

	/**
	 * Wraps the list in an EventComboBoxModel and delegates, so both overloads bind the same way.
	 */
	public JComboBox createComboBox(PropertiedObject.Property property, EventList values) {
		EventComboBoxModel model = new EventComboBoxModel(values);
		return createComboBox(property, model);
	}

	public JComboBox createComboBox(PropertiedObject.Property property, EventComboBoxModel model) {
		JComboBox box = KBFriendlyFormHelper.createComboBox(property, model);

		bindComboBox(property, box);

		return box;
	}

	/**
	 * Case correction is always on. The strict flag controls both whether typed text must match an
	 * item and whether text is selected on focus gain. The combo box binding is not touched here.
	 */
	public AutoCompleteSupport applyAutoComplete(JComboBox box,
			EventList items, boolean strict) {
		AutoCompleteSupport autoComplete = AutoCompleteSupport.install(box,
				items);
		autoComplete.setCorrectsCase(true);
		autoComplete.setStrict(strict);
		autoComplete.setSelectsTextOnFocusGain(strict);
		return autoComplete;
	}

	// ====== PROGRAMMATIC BINDING ==================================//

	private void bindComboBox(PropertiedObject.Property prop, JComboBox comp) {
		// The object property is tied to the combo box's selectedItem, and edits flow both ways.
		BeanProperty formProp = BeanProperty.create("selectedItem");
		AutoBinding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, null,
				BeanProperty.create(prop.getName()), comp, formProp);

		formProp.addPropertyStateListener(comp, listener);
		bindings.put(comp, binding);
	}

	private void bindLabel(PropertiedObject.Property prop, JLabel label) {
		// READ only copies from the object to the label. No state listener is added, so label
		// changes never emit gotChange.
		AutoBinding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, null,
				BeanProperty.create(prop.getName()), label, BeanProperty
						.create("text"));

		bindings.put(label, binding);
	}

	/**
	 * The object property is tied to the component's text, READ_WRITE, with the change listener
	 * attached to that text property.
	 */
	private void bindTextComponent(PropertiedObject.Property prop, JTextComponent comp) {
		BeanProperty formProp = BeanProperty.create("text");
		formProp.addPropertyStateListener(comp, listener);

		AutoBinding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, null,
				BeanProperty.create(prop.getName()), comp, formProp);

		bindings.put(comp, binding);
	}

	public JXDatePicker createDatePicker(PropertiedObject.Property property) {
		// The object property is tied to the picker's date property, READ_WRITE.
		BeanProperty picker = BeanProperty.create("date");

		JXDatePicker b = KBFriendlyFormHelper.createDatePicker(property);
		AutoBinding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, null,
				BeanProperty.create(property.getName()), b, picker);

		bindings.put(b, binding);
		picker.addPropertyStateListener(b, listener);
		return b;
	}

	public JCheckBox createCheckBox(PropertiedObject.Property property, String text) {
		// The object property is tied to the check box's selected state, READ_WRITE.
		BeanProperty formProp = BeanProperty.create("selected");

		JCheckBox box = KBFriendlyFormHelper.createCheckBox(property, text);
		AutoBinding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, null,
				BeanProperty.create(property.getName()), box, formProp);

		bindings.put(box, binding);
		formProp.addPropertyStateListener(box, listener);

		return box;
	}

	public JLabel createLabel(PropertiedObject.Property property) {

		// The helper is given no property and no text here; the label's text comes only from the
		// binding.
		JLabel label = KBFriendlyFormHelper.createLabel(null, null);

		bindLabel(property, label);

		return label;
	}

	/**
	 * Returns null for a component that no create method registered.
	 */
	public Binding getBinding(JComponent component) {
		return bindings.get(component);
	}
}
