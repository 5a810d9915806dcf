// Stand-in for ordermate.gui.breadcrumb.Breadcrumb: a row of buttons for the path from the top of a group tree down to the group shown; pressing one emits that group (null for the top).
package ordermate.gui.breadcrumb;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public abstract class Breadcrumb<T extends GroupNode<T>> extends JPanel {

	/** Emits the group pressed, or null for the top. */
	public final Signal<T, ?, ?, ?, ?> breadcrumbSelected = Signals.createSignal(getGenericClass(), "selected");

	public Breadcrumb() {
		super(new FlowLayout(FlowLayout.LEFT));
		setObject(null);
	}

	/** The class of the groups, for the signal. */
	public abstract Class<T> getGenericClass();

	/** Shows the path down to node (just the top for null). */
	public void setObject(T node) {
		removeAll();
		LinkedList<T> path = new LinkedList<T>();
		for (T n = node; n != null; n = n.getParentGroup()) {
			path.addFirst(n);
		}
		add(crumb("Top", null));
		for (T n : path) {
			JLabel separator = new JLabel(">");
			separator.setFont(OrderMateTheme.getLargeFont());
			add(separator);
			add(crumb(n.getLabel(), n));
		}
		revalidate();
		repaint();
	}

	private JButton crumb(String text, final T node) {
		JButton button = new JButton(text);
		OrderMateTheme.setupTouchScreenButton(button);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				breadcrumbSelected.emit(node);
			}
		});
		return button;
	}
}
