package zennerex.guikit;

import au.com.ordermate.gui.actions.BasicAction;
import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.components.DrawerToggleButton;

/**
 * The bar along the bottom of a screen: buttons on the left and on the right and a label in the
 * centre. The standard buttons are made up front and each emits its signal when pressed; a screen
 * places the ones it wants with addLeft and addRight.
 */
public class NavBar extends JPanel implements ActionListener {

	public final Signal<?, ?, ?, ?, ?> back = Signals.createSignal();
	public final Signal<?, ?, ?, ?, ?> ok = Signals.createSignal();
	public final Signal<?, ?, ?, ?, ?> cancel = Signals.createSignal();
	public final Signal<?, ?, ?, ?, ?> clear = Signals.createSignal();
	public final Signal<?, ?, ?, ?, ?> print = Signals.createSignal();
	public final Signal<?, ?, ?, ?, ?> config = Signals.createSignal();
	public final Signal<?, ?, ?, ?, ?> admin = Signals.createSignal();
	public final Signal<?, ?, ?, ?, ?> logout = Signals.createSignal();

	private static final Insets BUTTON_MARGIN = new Insets(0, 4, 0, 4);

	private final JPanel leftBox = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
	private final JPanel rightBox = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
	private final JLabel centreLabel = new JLabel("", SwingConstants.CENTER);

	private final JButton backButton;
	private final JButton okButton;
	private final JButton cancelButton;
	private final JButton clearButton;
	private final JButton printButton;
	private final JButton configButton;
	private final JButton adminButton;
	private final JButton logoutButton;

	public NavBar() {
		super(new BorderLayout());
		setName("navBar");
		setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		leftBox.setOpaque(false);
		rightBox.setOpaque(false);
		add(leftBox, BorderLayout.WEST);
		add(centreLabel, BorderLayout.CENTER);
		add(rightBox, BorderLayout.EAST);

		backButton = constructButton(IconLoader.get("/zennerex/guikit/images/back.png"), Internationalization.getLiteralFor("BACK"), "back");
		okButton = constructButton(IconLoader.get("/zennerex/guikit/images/ok.png"), Internationalization.getLiteralFor("OK"), "ok");
		cancelButton = constructButton(IconLoader.get("/zennerex/guikit/images/cancel.png"), Internationalization.getLiteralFor("CANCEL"), "cancel");
		clearButton = constructButton(IconLoader.get("/zennerex/guikit/images/clear.png"), Internationalization.getLiteralFor("CLEAR"), "clear");
		printButton = constructButton(IconLoader.get("/zennerex/guikit/images/print.png"), Internationalization.getLiteralFor("PRINT"), "print");
		configButton = constructButton(IconLoader.get("/zennerex/guikit/images/admin.png"), Internationalization.getLiteralFor("CONFIG"), "config");
		adminButton = constructButton(IconLoader.get("/zennerex/guikit/images/admin.png"), Internationalization.getLiteralFor("ADMIN"), "admin");
		logoutButton = constructButton(IconLoader.get("/zennerex/guikit/images/lock.png"), Internationalization.getLiteralFor("LOGOUT"), "logout");
	}

	/** Emits the signal of the standard button pressed. */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == backButton) {
			back.emit();
		} else if (source == okButton) {
			ok.emit();
		} else if (source == cancelButton) {
			cancel.emit();
		} else if (source == clearButton) {
			clear.emit();
		} else if (source == printButton) {
			print.emit();
		} else if (source == configButton) {
			config.emit();
		} else if (source == adminButton) {
			admin.emit();
		} else if (source == logoutButton) {
			logout.emit();
		}
	}

	// ---------------------------------------------------------------- buttons

	/** A nav bar button, handled by this bar's actionPerformed when pressed. */
	public JButton constructButton(Icon icon, String text, String name) {
		JButton button = button(icon, text, name);
		button.addActionListener(this);
		return button;
	}

	/** A nav bar button: the icon above the text, named for the UI log and style rules. */
	private JButton button(Icon icon, String text, String name) {
		JButton button = new JButton(text, icon);
		button.setName(name);
		button.setVerticalTextPosition(SwingConstants.BOTTOM);
		button.setHorizontalTextPosition(SwingConstants.CENTER);
		button.setMargin(BUTTON_MARGIN);
		button.setFocusable(false);
		return button;
	}

	public JButton constructButton(Icon icon, String text, String name, Insets margin) {
		JButton button = constructButton(icon, text, name);
		button.setMargin(margin);
		return button;
	}

	/** A button that emits the signal when pressed; without a signal, handled by actionPerformed. */
	public JButton constructButton(Icon icon, String text, String name, final Signal<?, ?, ?, ?, ?> signal) {
		if (signal == null) {
			return constructButton(icon, text, name);
		}
		JButton button = button(icon, text, name);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				signal.emit();
			}
		});
		return button;
	}

	public JButton constructButton(Icon icon, String text, String name, Insets margin, Signal<?, ?, ?, ?, ?> signal) {
		JButton button = constructButton(icon, text, name, signal);
		button.setMargin(margin);
		return button;
	}

	/** A button that performs the action, showing its name and icon. */
	public AbstractButton constructButton(BasicAction action) {
		JButton button = new JButton(action);
		button.setVerticalTextPosition(SwingConstants.BOTTOM);
		button.setHorizontalTextPosition(SwingConstants.CENTER);
		button.setMargin(BUTTON_MARGIN);
		button.setFocusable(false);
		return button;
	}

	/** A button that stays in when pressed, until pressed again; handled by actionPerformed. */
	public JToggleButton constructToggleButton(Icon icon, String text) {
		JToggleButton button = new JToggleButton(text, icon);
		button.addActionListener(this);
		button.setName(text);
		button.setVerticalTextPosition(SwingConstants.BOTTOM);
		button.setHorizontalTextPosition(SwingConstants.CENTER);
		button.setMargin(BUTTON_MARGIN);
		button.setFocusable(false);
		return button;
	}

	public DrawerToggleButton constructDrawerToggleButton(String text) {
		return constructDrawerToggleButton(text, IconLoader.get("/zennerex/guikit/images/selectTypeUp.png"), IconLoader.get("/zennerex/guikit/images/selectTypeDown.png"));
	}

	/** A button that opens its drawer above the nav bar; the icon shows whether it is open. */
	public DrawerToggleButton constructDrawerToggleButton(String text, Icon closedIcon, Icon openIcon) {
		DrawerToggleButton button = new DrawerToggleButton(text, closedIcon);
		button.setSelectedIcon(openIcon);
		button.setVerticalTextPosition(SwingConstants.BOTTOM);
		button.setHorizontalTextPosition(SwingConstants.CENTER);
		button.setMargin(BUTTON_MARGIN);
		button.setFocusable(false);
		return button;
	}

	public JButton getBackButton() {
		return backButton;
	}

	public JButton getOkButton() {
		return okButton;
	}

	public JButton getCancelButton() {
		return cancelButton;
	}

	public JButton getClearButton() {
		return clearButton;
	}

	public JButton getPrintButton() {
		return printButton;
	}

	public JButton getConfigButton() {
		return configButton;
	}

	public JButton getAdminButton() {
		return adminButton;
	}

	public JButton getLogoutButton() {
		return logoutButton;
	}

	// ---------------------------------------------------------------- layout

	public void addLeft(Component component) {
		leftBox.add(component);
		relayout();
	}

	public void addRight(Component component) {
		rightBox.add(component);
		relayout();
	}

	public void removeLeft(Component component) {
		leftBox.remove(component);
		relayout();
	}

	public void removeRight(Component component) {
		rightBox.remove(component);
		relayout();
	}

	public void removeAllRight() {
		rightBox.removeAll();
		relayout();
	}

	/** Takes every component off both sides; the centre text stays. */
	public void hideAllButtons() {
		leftBox.removeAll();
		rightBox.removeAll();
		relayout();
	}

	public JPanel getRightBox() {
		return rightBox;
	}

	public JLabel getCentreLabel() {
		return centreLabel;
	}

	public void setText(String text) {
		centreLabel.setText(text);
	}

	public void setCenterFont(Font font) {
		centreLabel.setFont(font);
	}

	/** Shows the image at that resource path in the centre, beside the text; null removes it. */
	public void setImage(String path) {
		centreLabel.setIcon(path == null ? null : IconLoader.get(path));
	}

	private void relayout() {
		revalidate();
		repaint();
	}
}
