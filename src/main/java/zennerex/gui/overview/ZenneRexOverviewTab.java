/*
 * Shows a small transparent panel with two icon buttons stacked one above the other, and turns
 * their clicks into a single boolean signal. Listeners on openTab learn which button was pressed,
 * and callers can hide either button through the two visibility setters.
 */
package zennerex.gui.overview;

import au.com.ordermate.util.image.IconLoader;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class ZenneRexOverviewTab extends JPanel implements ActionListener {
	
	public Signal<Boolean,?,?,?,?> openTab = Signals.createSignal(Boolean.class, "open");
	private JButton openButton;
	private JButton closeButton;

	private final int WIDTH = 60;
	private final int HEIGHT = 100;
	
	public ZenneRexOverviewTab() {
		// Two rows, one column and 2-pixel gaps; the open button is on top because it is added
		// first.
		super(new GridLayout(2, 1, 2, 2));
		setupComponents();
		setOpaque(false);
	}
	
	public void setupComponents() {
		openButton = makeButton("/zennerex/images/leftarrow.png");
		openButton.setName("openWMReports");
		closeButton = makeButton("/zennerex/images/rightarrow.png");
		closeButton.setName("closeWMReports");
		add(openButton);
		add(closeButton);
		// Sets the panel to WIDTH by HEIGHT, 60 by 100 pixels.
		setSize(new Dimension(WIDTH, HEIGHT));
	}

	private JButton makeButton(String icon) {
		JButton button = new JButton(IconLoader.get(icon));
		button.addActionListener(this);
		OrderMateTheme.setupTransparentButton(button);
		return button;
	}
	
	public void setOpenVisible(boolean value) {
		openButton.setVisible(value);
	}
	
	public void setCloseVisible(boolean value) {
		closeButton.setVisible(value);
	}
	

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// Both buttons share this listener, so any source other than the open button, including
		// the close button, emits false.
		openTab.emit(source == openButton);
	}

}
