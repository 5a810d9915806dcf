// Stand-in for ordermate.gui.scroll.renderer.StringRenderer: renders values (strings, or any object by its text) as touch buttons and emits the value pressed.
package ordermate.gui.scroll.renderer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import ordermate.gui.scroll.Renderer;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class StringRenderer implements Renderer<JButton, Object>, ActionListener {

	private static final String VALUE = "value";

	public final Signal<Object, ?, ?, ?, ?> selected = Signals.createSignal(Object.class, "selected");

	public JButton createComponent() {
		JButton button = new JButton();
		OrderMateTheme.setupTouchScreenButton(button);
		button.addActionListener(this);
		return button;
	}

	public void setupComponent(JButton button, Object value, int index) {
		button.setText(String.valueOf(value));
		button.putClientProperty(VALUE, value);
	}

	public void actionPerformed(ActionEvent e) {
		selected.emit(((JButton) e.getSource()).getClientProperty(VALUE));
	}
}
