package zennerex.guikit.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import zennerex.guikit.NavBar;
import zennerex.guikit.ScreenResource;

/**
 * A modal window over the frame: a component above a nav bar. start shows it and waits; OK closes
 * it with true, cancel or back with false.
 */
public class PopupWindow extends JPanel {

	private final NavBar navBar;
	private JComponent component;
	private boolean result = false;
	private boolean baseDialog = true;

	/** A window with cancel on the left and OK on the right. */
	public PopupWindow() {
		this(true);
	}

	/**
	 * A window with cancel on the left and OK on the right, whichever the flag: the program's
	 * popups close with OK either way, and hide the buttons they don't want.
	 */
	public PopupWindow(boolean flag) {
		this(new NavBar(), true);
		navBar.addLeft(navBar.getCancelButton());
		navBar.addRight(navBar.getOkButton());
	}

	/** A window with the caller's nav bar: its ok closes it with true, cancel and back with false. */
	public PopupWindow(NavBar navBar) {
		this(navBar, true);
	}

	/**
	 * A window with the caller's nav bar. When closeOnNav is false the nav bar's signals are left
	 * to their owner, which closes the window with ScreenResource.stopWindow.
	 */
	public PopupWindow(NavBar navBar, boolean closeOnNav) {
		super(new BorderLayout());
		this.navBar = navBar;
		setBorder(BorderFactory.createRaisedBevelBorder());
		add(navBar, BorderLayout.SOUTH);
		if (closeOnNav) {
			navBar.ok.connect(this, "gotOk");
			navBar.cancel.connect(this, "gotCancel");
			navBar.back.connect(this, "gotCancel");
		}
	}

	public NavBar getNavBar() {
		return navBar;
	}

	public void setComponent(JComponent newComponent) {
		if (component != null) {
			remove(component);
		}
		component = newComponent;
		add(component, BorderLayout.CENTER);
		revalidate();
	}

	/** The title, shown in the middle of the nav bar. */
	public void setText(String text) {
		navBar.setText(text);
	}

	/**
	 * A base dialog opens over the frame; otherwise it opens over the window that is active, so
	 * it stays above the dialog it was opened from.
	 */
	public void setBaseDialog(boolean baseDialog) {
		this.baseDialog = baseDialog;
	}

	public void setOkButtonVisible(boolean visible) {
		showButton(navBar.getOkButton(), visible, false);
	}

	public void setOkButtonEnable(boolean enabled) {
		navBar.getOkButton().setEnabled(enabled);
	}

	public void setCancelButtonVisible(boolean visible) {
		showButton(navBar.getCancelButton(), visible, true);
	}

	public void setBackButtonVisible(boolean visible) {
		showButton(navBar.getBackButton(), visible, true);
	}

	public void setCancelButtonText(String text) {
		navBar.getCancelButton().setText(text);
	}

	private void showButton(Component button, boolean visible, boolean left) {
		if (visible && button.getParent() == null) {
			if (left) {
				navBar.addLeft(button);
			} else {
				navBar.addRight(button);
			}
		}
		button.setVisible(visible);
	}

	/** Shows the window and waits until it closes; true when it closed with OK. */
	public boolean start() {
		return open(false);
	}

	/** As start, with the window as large as the frame allows. */
	public boolean startFillTheFrame() {
		return open(true);
	}

	private boolean open(boolean fill) {
		result = false;
		Window owner = baseDialog ? ScreenResource.getTarget() : KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		ScreenResource.startWindow(this, owner, fill);
		return result;
	}

	/** The answer of the last start. */
	public boolean getResult() {
		return result;
	}

	public void gotOk() {
		result = true;
		stop();
	}

	public void gotCancel() {
		result = false;
		stop();
	}

	/** Closes the window; start then returns the result set so far. */
	public void stop() {
		if (SwingUtilities.getWindowAncestor(this) != null) {
			ScreenResource.stopWindow(this);
		}
	}
}
