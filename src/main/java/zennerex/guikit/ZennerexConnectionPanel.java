package zennerex.guikit;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

import ordermate.internationalization.Internationalization;
import ordermate.gui.themes.OrderMateTheme;

/**
 * Shown while ZenneRex looks for its server: a message above a bar that keeps moving until the
 * connection is made.
 */
public class ZennerexConnectionPanel extends JPanel {

	public ZennerexConnectionPanel() {
		super(new BorderLayout(10, 10));
		setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		setPreferredSize(new Dimension(420, 140));
		JLabel message = new JLabel(Internationalization.getLiteralFor("CONNECTING_TO_SERVER"), SwingConstants.CENTER);
		message.setFont(OrderMateTheme.getLargeFont());
		message.setName("connectionMessage");
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		add(message, BorderLayout.CENTER);
		add(bar, BorderLayout.SOUTH);
	}
}
