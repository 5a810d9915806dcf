package zennerex.guikit;

import au.com.ordermate.gui.GraphPaperLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ordermate.database.sales.Account;
import ordermate.database.users.User;

/**
 * Holds the main frame and everything shown in it: the menu strip on top, the main panel in which
 * the current screen's main area sits above its nav bar (placed with a GraphPaperLayout), the
 * windows opened above the screen, and the overlay and glass pane that float over it all.
 */
public class ScreenResource {

	private static JFrame target;
	private static JPanel mainPanel;
	private static GraphPaperLayout mainPanelLayout;
	private static Rectangle mainAreaCells;
	private static Rectangle navBarCells;
	private static ScreenResourceMenu menu;
	private static JPanel glassPanel;

	/** The screen filling the frame. */
	private static AbstractScreen screen;
	/** A screen displayed in a window above it, and the overlay holding it. */
	private static AbstractScreen windowScreen;
	private static JPanel screenWindow;

	/** Modal windows open now, the last opened last. */
	private static final List<JDialog> windows = new ArrayList<JDialog>();
	/** Nested event loops of startModal, the innermost last. */
	private static final LinkedList<SecondaryLoop> modalLoops = new LinkedList<SecondaryLoop>();

	private ScreenResource() {
	}

	public static void setMainPanelLayout(GraphPaperLayout layout) {
		mainPanelLayout = layout;
	}

	/**
	 * Makes the frame the one that every screen is shown in. The cells of the main panel's grid
	 * that hold the main area and the nav bar may be given; null takes all rows but the last for
	 * the main area and the last row for the nav bar.
	 */
	public static void setTargetFrame(JFrame frame, Rectangle mainArea, Rectangle navBar) {
		target = frame;
		Dimension grid = mainPanelLayout.getGridSize();
		mainAreaCells = mainArea != null ? mainArea : new Rectangle(0, 0, grid.width, grid.height - 1);
		navBarCells = navBar != null ? navBar : new Rectangle(0, grid.height - 1, grid.width, 1);

		mainPanel = new JPanel(mainPanelLayout);
		Container content = frame.getContentPane();
		content.setLayout(new BorderLayout());
		content.add(mainPanel, BorderLayout.CENTER);
		if (menu != null) {
			content.add(menu, BorderLayout.NORTH);
		}

		glassPanel = new JPanel(null);
		glassPanel.setOpaque(false);
		frame.setGlassPane(glassPanel);
		glassPanel.setVisible(true);

		frame.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				if (screenWindow != null) {
					layoutScreenWindow();
				}
			}
		});
		screen = null;
		windowScreen = null;
		screenWindow = null;
	}

	public static JFrame getTarget() {
		return target;
	}

	public static void setMenu(ScreenResourceMenu newMenu) {
		if (menu != null && target != null) {
			target.getContentPane().remove(menu);
		}
		menu = newMenu;
		if (target != null) {
			target.getContentPane().add(menu, BorderLayout.NORTH);
			target.getContentPane().validate();
		}
	}

	public static void showMenu(boolean show) {
		if (menu != null) {
			menu.setVisible(show);
			refreshScreen();
		}
	}

	/** Closes the frame; a new one is set with setTargetFrame. */
	public static void disposeTarget() {
		stopAllPopoutWindows();
		if (screen != null) {
			hide(screen);
			screen = null;
		}
		if (target != null) {
			target.dispose();
		}
		target = null;
	}

	/** The screen filling the frame now. */
	public static AbstractScreen getScreen() {
		return screen;
	}

	/** Puts the screen in the frame in place of the current one. */
	static void showScreen(AbstractScreen newScreen) {
		closeScreenWindow();
		AbstractScreen old = screen;
		if (old != null && old != newScreen) {
			hide(old);
		}
		screen = newScreen;
		newScreen.setDisplaying(true);
		newScreen.setUp();
		layoutScreen();
		NotificationManager.getInstance().notifyScreenChanged.emit(newScreen);
	}

	/** Lays the current screen's main area and nav bar into the main panel again. */
	static void layoutScreen() {
		if (screen == null || mainPanel == null) {
			return;
		}
		mainPanel.removeAll();
		NavBar nav = screen.hasNavBar() ? screen.getNavBar() : null;
		if (nav != null) {
			mainPanel.add(screen.getMainArea(), mainAreaCells);
			mainPanel.add(nav, navBarCells);
		} else {
			mainPanel.add(screen.getMainArea(), mainAreaCells.union(navBarCells));
		}
		refreshScreen();
	}

	private static void hide(AbstractScreen old) {
		old.setDisplaying(false);
		old.tearDown();
		old.hidden.emit();
	}

	/** Shows the screen in a window above the one filling the frame; it does not block. */
	static void showScreenInWindow(AbstractScreen newScreen) {
		closeScreenWindow();
		windowScreen = newScreen;
		newScreen.setDisplaying(true);
		newScreen.setUp();

		JPanel window = new JPanel(new BorderLayout());
		window.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 2));
		NavBar nav = newScreen.hasNavBar() ? newScreen.getNavBar() : null;
		window.add(newScreen.getMainArea(), BorderLayout.CENTER);
		if (nav != null) {
			window.add(nav, BorderLayout.SOUTH);
		}
		screenWindow = new DimmingPanel(nav);
		screenWindow.add(window);
		target.getLayeredPane().add(screenWindow, JLayeredPane.MODAL_LAYER);
		layoutScreenWindow();
		NotificationManager.getInstance().notifyScreenChanged.emit(newScreen);
	}

	private static void layoutScreenWindow() {
		JLayeredPane layered = target.getLayeredPane();
		screenWindow.setBounds(0, 0, layered.getWidth(), layered.getHeight());
		Component window = screenWindow.getComponent(0);
		Dimension factor = windowScreen.getDialogDisplayFactor();
		Dimension size;
		if (factor == null) {
			size = window.getPreferredSize();
		} else {
			size = new Dimension(layered.getWidth() * factor.width / 100, layered.getHeight() * factor.height / 100);
		}
		size.width = Math.min(size.width, layered.getWidth());
		size.height = Math.min(size.height, layered.getHeight());
		window.setBounds((layered.getWidth() - size.width) / 2, (layered.getHeight() - size.height) / 2, size.width, size.height);
		screenWindow.validate();
		screenWindow.repaint();
	}

	private static void closeScreenWindow() {
		if (screenWindow == null) {
			return;
		}
		JLayeredPane layered = target.getLayeredPane();
		layered.remove(screenWindow);
		layered.repaint();
		((DimmingPanel) screenWindow).disconnect();
		AbstractScreen old = windowScreen;
		screenWindow = null;
		windowScreen = null;
		hide(old);
	}

	public static void refreshScreen() {
		if (target != null) {
			target.getContentPane().validate();
			target.getContentPane().repaint();
		}
	}

	/** Runs a nested event loop until stopModal is called; the caller waits here. */
	public static void startModal() {
		SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
		modalLoops.addLast(loop);
		loop.enter();
	}

	/** Ends the innermost startModal. */
	public static void stopModal() {
		if (!modalLoops.isEmpty()) {
			modalLoops.removeLast().exit();
		}
	}

	/** Shows the screen and waits until stopModal, then shows the screen that was there before. */
	public static void startModalScreen(AbstractScreen modalScreen) {
		AbstractScreen previous = screen;
		modalScreen.display();
		startModal();
		if (previous != null && previous != modalScreen) {
			previous.display();
		}
	}

	/**
	 * Shows the component in a modal window centred on the frame, no larger than
	 * getMaxDialogDimension; returns when the window is closed with stopWindow.
	 */
	public static void startModalWindow(JComponent component) {
		startWindow(component, null, false);
	}

	/**
	 * Opens the modal window over the owner (the frame, or the window on top when null) and
	 * waits until it is closed. fill makes it as large as the frame allows.
	 */
	public static void startWindow(JComponent component, Window owner, boolean fill) {
		if (owner == null) {
			owner = windows.isEmpty() ? target : windows.get(windows.size() - 1);
		}
		JDialog dialog = new JDialog(owner, JDialog.DEFAULT_MODALITY_TYPE);
		dialog.setUndecorated(true);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.getContentPane().add(component);
		Dimension max = getMaxDialogDimension();
		if (fill) {
			dialog.setSize(max);
		} else {
			dialog.pack();
			dialog.setSize(Math.min(dialog.getWidth(), max.width), Math.min(dialog.getHeight(), max.height));
		}
		dialog.setLocationRelativeTo(target);
		windows.add(dialog);
		try {
			dialog.setVisible(true);
		} finally {
			windows.remove(dialog);
			dialog.getContentPane().remove(component);
			dialog.dispose();
		}
	}

	/** Closes the modal window holding the component. */
	public static void stopWindow(Component component) {
		if (component == null) {
			return;
		}
		// Only the dialog that holds it: a window's parent is its owner, so the dialogs it was
		// opened over would count as its ancestors too.
		for (JDialog dialog : new ArrayList<JDialog>(windows)) {
			if (dialog == component || dialog == SwingUtilities.getWindowAncestor(component)) {
				dialog.setVisible(false);
			}
		}
	}

	/** Closes every modal window and the screen window. */
	public static void stopAllPopoutWindows() {
		for (int i = windows.size() - 1; i >= 0; i--) {
			windows.get(i).setVisible(false);
		}
		closeScreenWindow();
	}

	public static boolean isDialogShowing() {
		for (JDialog dialog : windows) {
			if (dialog.isShowing()) {
				return true;
			}
		}
		return false;
	}

	public static boolean isShowing(Component component) {
		return component != null && component.isShowing();
	}

	/** Adds the panel to the frame's overlay, above the screens, at the bounds it is given. */
	public static void addToOverlay(JPanel panel) {
		target.getLayeredPane().add(panel, JLayeredPane.PALETTE_LAYER);
	}

	/** The frame's glass pane: components added here float above everything, at absolute bounds. */
	public static JPanel getGlassPanel() {
		return glassPanel;
	}

	/**
	 * Height of the nav bar's rows of the main panel's grid; worked out from the frame's size
	 * while the frame is not laid out yet.
	 */
	public static int getNavHeight() {
		int height = mainPanel.getHeight();
		if (height == 0) {
			Insets insets = target.getInsets();
			height = target.getHeight() - insets.top - insets.bottom - getMenuHeight();
		}
		return height * navBarCells.height / mainPanelLayout.getGridSize().height;
	}

	public static int getMenuHeight() {
		if (menu == null || !menu.isVisible()) {
			return 0;
		}
		return menu.getHeight() > 0 ? menu.getHeight() : menu.getPreferredSize().height;
	}

	/** The largest size a window may take: nine tenths of the frame. */
	public static Dimension getMaxDialogDimension() {
		Dimension frame = target != null ? target.getSize() : Toolkit.getDefaultToolkit().getScreenSize();
		return new Dimension(frame.width * 9 / 10, frame.height * 9 / 10);
	}

	/** Tells the listeners that the current account (and its user) changed. */
	public static void accountChanged(Account account, User user) {
		NotificationManager.getInstance().notifyAccountChanged.emit(account, user);
	}

	/**
	 * Dims the frame behind a screen window and keeps clicks from reaching it. Back or OK on the
	 * screen's nav bar ends the screen: the window closes, unless another screen is shown by then.
	 */
	private static class DimmingPanel extends JPanel {
		private final NavBar nav;

		DimmingPanel(NavBar nav) {
			super(null);
			this.nav = nav;
			setOpaque(false);
			addMouseListener(new MouseAdapter() {
			});
			if (nav != null) {
				nav.back.connect(this, "ended");
				nav.ok.connect(this, "ended");
			}
		}

		void ended() {
			if (screenWindow == this) {
				closeScreenWindow();
			}
		}

		void disconnect() {
			if (nav != null) {
				nav.back.disconnect(this);
				nav.ok.disconnect(this);
			}
		}

		protected void paintComponent(Graphics g) {
			g.setColor(new Color(0, 0, 0, 96));
			g.fillRect(0, 0, getWidth(), getHeight());
		}
	}
}
