package zennerex.gui;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Assert;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

import ordermate.OrderMate;
import ordermate.database.config.ExperimentalFeature;
import ordermate.database.gui.GuiConfig;
import ordermate.database.gui.GuiConfigSet;
import ordermate.database.gui.TerminalTypes;
import ordermate.database.hardware.Terminal;
import ordermate.gui.modify.AWTInterceptor;
import ordermate.gui.modify.security.PosUserSecurityManager;
import ordermate.gui.modify.style.StyleListener;
import ordermate.guicore.GuiConfigRule;

import zennerex.guikit.NotificationManager;
import zennerex.guikit.UIActionLogger;

/**
 * Main Frame that all of ZenneRex is played out in
 */
public class ZenneRexFrame extends JFrame {
	/**
	 * Window size used when the "debug" config flag is set
	 */
	private static final int DEBUG_SCREEN_WIDTH = 1024;
	private static final int DEBUG_SCREEN_HEIGHT = 768;

	public static final Dimension LAYOUT_DIMENSIONS;

	private int screenWidth; // Screen width or DEBUG_SCREEN_WIDTH if debugging
	private int screenHeight; // Screen height or DEBUG_SCREEN_HEIGHT if
								// debugging

	// Decorations are the little title bars, the little window drag buttons,
	// and the resize options and what not displayed by your operating system
	private boolean screenDecorated = false; // set to true in debug mode

	/**
	 * Static so the static updateStyles() can reach it. It is only assigned when a frame is
	 * constructed, so calling updateStyles() before that throws a NullPointerException.
	 */
	private static StyleListener styleListener;

	// ################################################
	// CONSTRUCTORS
	// ################################################
	public ZenneRexFrame() {
		super("ZenneRex " + OrderMate.VERSION);

		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		boolean debugMode = false;

		// Get debug flag from the config
		debugMode = Config.getBooleanValue("debug");

		// In debug mode we want a window of known dimensions and also the
		// decorations
		if (debugMode == true) {
			this.screenHeight = DEBUG_SCREEN_HEIGHT;
			this.screenWidth = DEBUG_SCREEN_WIDTH;
			this.screenDecorated = true;
			// Assertion failures throw only in debug mode.
			Assert.setThrowsExceptions(true);
		} else {
			// We're not in debug mode, so we use the detected screen size
			this.screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
			this.screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
			Assert.setThrowsExceptions(false);
		}

		// setUndecorated below must run before the frame becomes displayable (pack or setVisible),
		// or Swing throws IllegalComponentStateException, so it has to stay in the constructor.
		this.setSize(this.screenWidth, this.screenHeight);

		// Apply the screenDecorated options:
		this.setUndecorated(!this.screenDecorated);

		// This registers the listeners and loads the style rules from the database, so the local
		// terminal and database must be reachable while the frame is constructed.
		this.initListeners();

		// Several icon sizes let the platform pick the closest one for the title bar, taskbar and
		// switcher.
		List<Image> icons = new ArrayList<Image>();
		icons.add(IconLoader.get("/ordermate/images/zennerex_icon_16.png").getImage());
		icons.add(IconLoader.get("/ordermate/images/zennerex_icon_24.png").getImage());
		icons.add(IconLoader.get("/ordermate/images/zennerex_icon_32.png").getImage());
		icons.add(IconLoader.get("/ordermate/images/zennerex_icon_48.png").getImage());
		icons.add(IconLoader.get("/ordermate/images/zennerex_icon_256.png").getImage());

		this.setIconImages(icons); // Set all our different sized ICON images.
	}

	// ################################################
	// METHODS called from the constructors
	// ################################################

	private void initListeners() {
		// Add default system event listeners:
		PosUserSecurityManager manager = new PosUserSecurityManager();
		AWTInterceptor.addListener(manager);
		NotificationManager.getInstance().newUserSignal.connect(manager, "gotNewUser");
		NotificationManager.getInstance().noUser.connect(manager, "gotNoUser");

		ExperimentalFeature buttonSniffer = ExperimentalFeature
				.find("WM UI Log");
		// A missing feature or one with no value counts as off.
		if (buttonSniffer != null && buttonSniffer.getBooleanValue(Boolean.FALSE)) {
			// Add UI sniffer:
			AWTInterceptor.addListener(UIActionLogger.init());
		}

		styleListener = new StyleListener();
		AWTInterceptor.addListener(styleListener);

		// For the style listener, we're going to pull from the active database
		// the ZenneRex layout that they want to use and set up all the rules
		// from the database:
		updateStyles();
	}

	/**
	 * Clears every rule before rebuilding, so the rules are empty until the loop finishes. It is
	 * synchronized so two refreshes can't interleave their clear and add steps.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static synchronized void updateStyles() {
		styleListener.clearRules();
		List<GuiConfig> rules = Collections.emptyList();

		GuiConfigSet set = Terminal.getLocalHost().getScreenLayoutSet();
		if (set == null) {
			// No set assigned yet, use the default ZenneRex set and store it
			set = GuiConfigSet.getDefaultSet(TerminalTypes.ZenneRex);
			// The default set is saved on the local terminal, so later calls take the reacquire
			// branch.
			Terminal.getLocalHost().setScreenLayoutSet(set);
			Terminal.getLocalHost().save();
		} else {
			// If we have it locally, get a fresh reference from the database:
			set = (GuiConfigSet) PersistenceManager.reacquire(set);
			Terminal.getLocalHost().setScreenLayoutSet(set);
		}

		rules = set.getGuiConfigs();

		for (GuiConfig c : rules) {
			GuiConfigRule r = new GuiConfigRule(c);
			styleListener.addRule(r);
		}
	}

	// ################################################
	// STATIC INITIALIZERS
	// ################################################
	static {
		LAYOUT_DIMENSIONS = new Dimension(5, 5);
	}
}
