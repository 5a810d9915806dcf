// Stand-in for ordermate.gui.scroll.renderer.DisplayableRenderer: renders displayables as CustomButtons and emits the one pressed.
package ordermate.gui.scroll.renderer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import au.com.ordermate.persistence.Displayable;
import ordermate.gui.button.CustomButton;
import ordermate.gui.button.CustomToggleButton;
import ordermate.gui.scroll.Renderer;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class DisplayableRenderer implements Renderer, ActionListener {

	/** Emits the displayable of the button pressed. */
	public final Signal<Displayable, ?, ?, ?, ?> selected = Signals.createSignal(Displayable.class, "selected");

	public Component createComponent() {
		CustomButton button = new CustomButton();
		OrderMateTheme.setupTouchScreenButton(button);
		button.addActionListener(this);
		return button;
	}

	public void setupComponent(Component component, Object object, int index) {
		if (component instanceof CustomToggleButton) {
			((CustomToggleButton) component).setData((Displayable) object);
		} else {
			((CustomButton) component).setData((Displayable) object);
		}
	}

	public void actionPerformed(ActionEvent e) {
		selected.emit(((CustomButton) e.getSource()).getData());
	}
}
