package zennerex.guikit;

import java.awt.Dimension;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import ordermate.signals.Signal;
import ordermate.signals.Signals;

/**
 * A screen of ZenneRex: a main area shown above a nav bar in the main frame. Only one screen is
 * displayed at a time; displaying another one tears this one down and emits hidden.
 */
public abstract class AbstractScreen {

	/** Every screen made so far, so a new look and feel reaches those not on show. */
	private static final Map<AbstractScreen, Boolean> screens = new WeakHashMap<AbstractScreen, Boolean>();

	/** Share of the frame, in percent, that a screen displayed in a window takes. */
	private static final Dimension DEFAULT_DIALOG_FACTOR = new Dimension(80, 80);

	/** Emitted when the screen stops being displayed. */
	public final Signal<?, ?, ?, ?, ?> hidden = Signals.createSignal();

	private boolean displaying = false;
	private boolean fullScreen = true;

	protected AbstractScreen() {
		synchronized (screens) {
			screens.put(this, Boolean.TRUE);
		}
	}

	public abstract JComponent getMainArea();

	public abstract NavBar getNavBar();

	public boolean hasNavBar() {
		return getNavBar() != null;
	}

	/** Shows the screen filling the frame. */
	public void display() {
		display(true);
	}

	/**
	 * Shows the screen filling the frame, or when fullScreen is false in a window above the
	 * screen that is showing, sized by getDialogDisplayFactor.
	 */
	public void display(boolean fullScreen) {
		this.fullScreen = fullScreen;
		if (fullScreen) {
			ScreenResource.showScreen(this);
		} else {
			ScreenResource.showScreenInWindow(this);
		}
	}

	public boolean isDisplaying() {
		return displaying;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	void setDisplaying(boolean displaying) {
		this.displaying = displaying;
	}

	/** Called each time just before the screen is shown. */
	public void setUp() {
	}

	/** Called when the screen stops being shown. */
	public void tearDown() {
	}

	/** Done with for good: the screen no longer follows look and feel changes. */
	public void displose() {
		synchronized (screens) {
			screens.remove(this);
		}
	}

	public String getName() {
		return getClass().getSimpleName();
	}

	/**
	 * Width and height, in percent of the frame, of the window that shows this screen when it is
	 * not displayed full screen; null keeps the main area's preferred size.
	 */
	protected Dimension getDialogDisplayFactor() {
		return DEFAULT_DIALOG_FACTOR;
	}

	/** Applies the current look and feel to every window and to every screen, shown or not. */
	public static void updateComponentTreeUIs() {
		for (Window window : Window.getWindows()) {
			SwingUtilities.updateComponentTreeUI(window);
		}
		List<AbstractScreen> all;
		synchronized (screens) {
			all = new ArrayList<AbstractScreen>(screens.keySet());
		}
		for (AbstractScreen screen : all) {
			JComponent main = screen.getMainArea();
			if (main != null) {
				SwingUtilities.updateComponentTreeUI(main);
			}
			if (screen.getNavBar() != null) {
				SwingUtilities.updateComponentTreeUI(screen.getNavBar());
			}
		}
	}
}
