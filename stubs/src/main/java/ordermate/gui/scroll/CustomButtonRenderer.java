// Stand-in for ordermate.gui.scroll.CustomButtonRenderer: renders objects of one type as CustomButtons and emits the object pressed.
package ordermate.gui.scroll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import au.com.ordermate.persistence.Displayable;
import ordermate.gui.button.CustomButton;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public abstract class CustomButtonRenderer<T extends Displayable> implements Renderer<CustomButton<T>, T>, ActionListener {

	/** Emits the object of the button pressed. */
	public final Signal<T, ?, ?, ?, ?> selected = Signals.createSignal(getSelectedClassType(), "selected");

	/** The type of the objects rendered (and emitted). */
	public abstract Class<T> getSelectedClassType();

	/** The button text for an object: its label unless overridden. */
	protected String createComponentText(T object) {
		return object.getLabel();
	}

	public CustomButton<T> createComponent() {
		CustomButton<T> button = new CustomButton<T>();
		OrderMateTheme.setupTouchScreenButton(button);
		button.addActionListener(this);
		return button;
	}

	public void setupComponent(CustomButton<T> button, T object, int index) {
		button.setData(object);
		button.setText(createComponentText(object));
	}

	@SuppressWarnings("unchecked")
	public void actionPerformed(ActionEvent e) {
		selected.emit(((CustomButton<T>) e.getSource()).getData());
	}
}
