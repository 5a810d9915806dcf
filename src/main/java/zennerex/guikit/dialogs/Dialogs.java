package zennerex.guikit.dialogs;

import au.com.ordermate.gui.actions.BasicAction;
import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.math.BigDecimal;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import ordermate.OrderMate;
import ordermate.gui.keypad.Keypad;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;

import zennerex.guikit.NavBar;

/**
 * The standard prompts: each shows a modal window over the frame and returns the answer once it
 * closes. A cancelled prompt answers "\0" for text, Double.MIN_VALUE or Integer.MIN_VALUE for
 * numbers, and null for a choice among objects.
 */
public final class Dialogs {

	/** What a text or PIN prompt answers when cancelled. */
	private static final String CANCELLED = "\0";

	private static final int MESSAGE_WIDTH = 450;

	private static PopupWindow quickLogoutWindow;

	private Dialogs() {
	}

	// ------------------------------------------------------------------ building blocks

	/** A label for a message: wrapped as HTML to a readable width, in the large font. */
	public static JLabel createMessageLabel(String message) {
		String text = message == null ? "" : message;
		if (!text.regionMatches(true, 0, "<html>", 0, 6)) {
			text = "<html>" + text.replace("\n", "<br>") + "</html>";
		}
		JLabel label = new JLabel(text, SwingConstants.CENTER);
		label.setFont(OrderMateTheme.getLargeFont());
		label.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		label.setName("dialogMessage");
		if (label.getPreferredSize().width > MESSAGE_WIDTH) {
			text = text.replaceFirst("(?i)<html>", "<html><div style='width:" + MESSAGE_WIDTH + "px'>");
			label.setText(text);
		}
		return label;
	}

	/**
	 * A window holding the component with the title in its nav bar. showCancel and showOk say
	 * which buttons it has; a null text keeps a button's usual one. A window that is not a base
	 * dialog opens over the window that is active.
	 */
	public static PopupWindow createDialog(JComponent component, String title, String okText, String cancelText,
			boolean showCancel, boolean baseDialog, boolean showOk) {
		PopupWindow window = new PopupWindow();
		window.setOkButtonVisible(showOk);
		window.setCancelButtonVisible(showCancel);
		window.setBaseDialog(baseDialog);
		window.setComponent(component);
		window.setText(title);
		setButtonTexts(window, okText, cancelText);
		return window;
	}

	/** As createDialog, with the icons of the OK and cancel buttons given by resource path. */
	public static PopupWindow createDialog(JComponent component, String title, String okText, String okIcon, String cancelText,
			String cancelIcon, boolean showCancel, boolean baseDialog, boolean showOk) {
		PopupWindow window = createDialog(component, title, okText, cancelText, showCancel, baseDialog, showOk);
		window.getNavBar().getOkButton().setIcon(IconLoader.get(okIcon));
		window.getNavBar().getCancelButton().setIcon(IconLoader.get(cancelIcon));
		return window;
	}

	/** Puts the component and title in a window made elsewhere, with the buttons asked for. */
	public static PopupWindow setupPopupWindowForDialog(PopupWindow window, JComponent component, String title, String okText,
			String cancelText, boolean showCancel, boolean showOk) {
		window.setComponent(component);
		window.setText(title);
		window.setCancelButtonVisible(showCancel);
		window.setOkButtonVisible(showOk);
		setButtonTexts(window, okText, cancelText);
		return window;
	}

	private static void setButtonTexts(PopupWindow window, String okText, String cancelText) {
		if (okText != null) {
			window.getNavBar().getOkButton().setText(okText);
		}
		if (cancelText != null) {
			window.getNavBar().getCancelButton().setText(cancelText);
		}
	}

	/** Shows the window and waits; true for OK. Non-null texts replace the buttons' texts. */
	public static boolean displayDialog(PopupWindow window, String okText, String cancelText) {
		setButtonTexts(window, okText, cancelText);
		return window.start();
	}

	/** Shows the component with OK and, when cancellable, cancel; true for OK. */
	public static boolean displayDialog(JComponent component, String title, boolean cancellable) {
		return createDialog(component, title, null, null, cancellable, true, true).start();
	}

	public static boolean displayDialog(JComponent component, String title, boolean showCancel, boolean baseDialog, boolean showOk) {
		return createDialog(component, title, null, null, showCancel, baseDialog, showOk).start();
	}

	public static boolean displayDialog(JComponent component, String title, String okText, String cancelText,
			boolean showCancel, boolean baseDialog, boolean showOk) {
		return createDialog(component, title, okText, cancelText, showCancel, baseDialog, showOk).start();
	}

	// ------------------------------------------------------------------ messages and choices

	public static void displayOkDialog(String message, String title) {
		displayOkDialog(createMessageLabel(message), title);
	}

	public static void displayOkDialog(JComponent component, String title) {
		createDialog(component, title, null, null, false, true, true).start();
	}

	/** Yes or no; true for yes. */
	public static boolean displayChoiceDialog(String message, String title, boolean baseDialog) {
		return displayChoiceDialog(message, title, Internationalization.getLiteralFor("YES"), Internationalization.getLiteralFor("NO"), baseDialog);
	}

	/** The positive or the negative answer, on the OK and cancel buttons; true for the positive. */
	public static boolean displayChoiceDialog(String message, String title, String positive, String negative, boolean baseDialog) {
		return createDialog(createMessageLabel(message), title, positive, negative, true, baseDialog, true).start();
	}

	/**
	 * As displayChoiceDialog, with a count down of the seconds left: when the time runs out the
	 * window closes and answers answerOnTimeout. A null negative text leaves only the positive
	 * button.
	 */
	public static boolean displayChoiceDialogWithTimer(String message, String title, String positive, String negative,
			int milliseconds, final boolean answerOnTimeout) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createMessageLabel(message), BorderLayout.CENTER);
		final JLabel countDown = new JLabel("", SwingConstants.CENTER);
		countDown.setFont(OrderMateTheme.getMediumFont());
		countDown.setName("countDown");
		panel.add(countDown, BorderLayout.SOUTH);

		final PopupWindow window = createDialog(panel, title, positive, negative, negative != null, true, true);
		final long end = System.currentTimeMillis() + milliseconds;
		final boolean[] timedOut = { false };
		final Timer timer = new Timer(200, null);
		timer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					timer.stop();
					timedOut[0] = true;
					window.stop();
				} else {
					countDown.setText(String.format(Internationalization.getLiteralFor("CLOSING_IN_SECONDS"), Long.valueOf((left + 999) / 1000)));
				}
			}
		});
		timer.setInitialDelay(0);
		timer.start();
		boolean answer = window.start();
		timer.stop();
		return timedOut[0] ? answerOnTimeout : answer;
	}

	/** One of two answers, with no way to leave the window without choosing. */
	public static boolean displayForcedChoiceDialog(String title, String message, String positive, String negative) {
		while (true) {
			final Boolean[] choice = { null };
			JPanel buttons = new JPanel(new GridLayout(1, 2, 20, 0));
			final PopupWindow window = new PopupWindow(new NavBar(), false);
			buttons.add(choiceButton(positive, Boolean.TRUE, choice, window));
			buttons.add(choiceButton(negative, Boolean.FALSE, choice, window));
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(createMessageLabel(message), BorderLayout.CENTER);
			panel.add(buttons, BorderLayout.SOUTH);
			window.setComponent(panel);
			window.setText(title);
			window.start();
			if (choice[0] != null) {
				return choice[0].booleanValue();
			}
		}
	}

	private static JButton choiceButton(String text, final Boolean answer, final Boolean[] choice, final PopupWindow window) {
		JButton button = new JButton(text);
		button.setName(text);
		OrderMateTheme.setupTouchScreenButton(button);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				choice[0] = answer;
				window.stop();
			}
		});
		return button;
	}

	/**
	 * A button per action: pressing one performs it and answers true; cancel (when cancellable)
	 * answers false.
	 */
	public static boolean displayOptionsDialog(String title, String message, List<? extends BasicAction> actions, boolean cancellable) {
		PopupWindow window = optionsWindow(title, message, actions);
		window.setCancelButtonVisible(cancellable);
		return window.start();
	}

	/** As displayOptionsDialog, with the cancel button's text and icon given. */
	public static boolean displayOptionsDialog(String title, String message, List<? extends BasicAction> actions, String cancelText, Icon cancelIcon) {
		PopupWindow window = optionsWindow(title, message, actions);
		window.setCancelButtonText(cancelText);
		window.getNavBar().getCancelButton().setIcon(cancelIcon);
		return window.start();
	}

	private static PopupWindow optionsWindow(String title, String message, List<? extends BasicAction> actions) {
		final PopupWindow window = new PopupWindow();
		window.setOkButtonVisible(false);
		JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 8));
		buttons.setBorder(BorderFactory.createEmptyBorder(8, 40, 8, 40));
		for (BasicAction action : actions) {
			AbstractButton button = window.getNavBar().constructButton(action);
			button.setHorizontalTextPosition(SwingConstants.RIGHT);
			button.setVerticalTextPosition(SwingConstants.CENTER);
			// added last, so called first: the window closes before the action runs
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					window.gotOk();
				}
			});
			buttons.add(button);
		}
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createMessageLabel(message), BorderLayout.NORTH);
		panel.add(buttons, BorderLayout.CENTER);
		window.setComponent(panel);
		window.setText(title);
		return window;
	}

	/** A document in HTML, with a button that opens the page at url in the browser. */
	public static void displayHtmlDocDialog(String html, final String url, final String errorMessage) {
		JEditorPane pane = new JEditorPane("text/html", html);
		pane.setEditable(false);
		JScrollPane scroll = new JScrollPane(pane);
		scroll.setPreferredSize(new Dimension(600, 400));
		PopupWindow window = createDialog(scroll, "", null, null, false, true, true);
		JButton web = window.getNavBar().constructButton(IconLoader.get("/zennerex/guikit/images/keyboard.png"), Internationalization.getLiteralFor("WEBSITE"), "website");
		web.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					Desktop.getDesktop().browse(new URI(url));
				} catch (Exception ex) {
					OrderMate.LOG.warn("Cannot open " + url, ex);
					displayOkDialog(errorMessage + "<br>" + url, Internationalization.getLiteralFor("WEBSITE"));
				}
			}
		});
		window.getNavBar().addLeft(web);
		window.start();
	}

	// ------------------------------------------------------------------ selections

	/** A button per object, labelled with its label; the one pressed, or null when cancelled. */
	public static Object displaySelectionDialog(String message, List<?> objects) {
		return selection(message, objects, true);
	}

	/** As displaySelectionDialog, with the message under the title and no cancel. */
	public static Object displaySelectionDialogNoCancel(String title, String message, List<?> objects) {
		return selection(title + ": " + message, objects, false);
	}

	private static Object selection(String title, List<?> objects, boolean cancellable) {
		List<Object> list = new ArrayList<Object>(objects);
		int rows = Math.max(1, Math.min(list.size(), 6));
		int columns = list.size() > 6 ? 2 : 1;
		return new ObjectPopupWindow<Object>(title, list, columns, rows, cancellable, new ObjectPopupWindow.ObjectDisplayableLabelStrategy<Object>() {
			public String getDisplayableLabel(Object object) {
				return object instanceof Displayable ? ((Displayable) object).getLabel() : String.valueOf(object);
			}
		}).start();
	}

	// ------------------------------------------------------------------ text

	public static String getString(String label) {
		return getString(label, "");
	}

	public static String getString(String label, String initial) {
		return getString(label, initial, true);
	}

	public static String getString(String label, String initial, boolean cancellable) {
		return getString(label, initial, cancellable, label);
	}

	public static String getString(String label, String initial, boolean cancellable, String title) {
		return getString(label, initial, cancellable, title, null);
	}

	/** Text typed on the keyboard, starting from initial; "\0" when cancelled. A hint shows above. */
	public static String getString(String label, String initial, boolean cancellable, String title, String hint) {
		KeyboardDialog keyboard = new KeyboardDialog(label);
		keyboard.setValue(initial == null ? "" : initial);
		JComponent content = keyboard;
		if (hint != null) {
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(new JLabel(hint), BorderLayout.NORTH);
			panel.add(keyboard, BorderLayout.CENTER);
			content = panel;
		}
		if (!displayDialog(content, title, null, null, cancellable, true, true)) {
			return CANCELLED;
		}
		return keyboard.getValue();
	}

	// ------------------------------------------------------------------ numbers

	/** A number; Double.MIN_VALUE when cancelled. */
	public static double getDouble(String label) {
		return getDouble(label, false);
	}

	public static double getDouble(String label, double initial) {
		KeypadDialog keypad = numberKeypad(label, true, false);
		keypad.setValue(plain(initial));
		keypad.setFirstPressQuantityFlag(true);
		return askDouble(keypad, label);
	}

	/** A number, which may be below zero when allowNegative. */
	public static double getDouble(String label, boolean allowNegative) {
		return askDouble(numberKeypad(label, true, allowNegative), label);
	}

	/** An amount of money; Double.MIN_VALUE when cancelled. */
	public static double getPriceDouble(String label) {
		KeypadDialog keypad = numberKeypad(label, true, false);
		double value = askDouble(keypad, label);
		return value == Double.MIN_VALUE ? value : keypad.getValueAsPrice();
	}

	public static double getPriceDouble(String label, double initial) {
		KeypadDialog keypad = numberKeypad(label, true, false);
		keypad.setValue(plain(initial));
		keypad.setFirstPressQuantityFlag(true);
		double value = askDouble(keypad, label);
		return value == Double.MIN_VALUE ? value : keypad.getValueAsPrice();
	}

	/** A number from low to high, asked again until it is; Double.MIN_VALUE when cancelled. */
	public static double getDoubleValueWithinRange(String message, double initial, double low, double high) {
		while (true) {
			double value = getDouble(message, initial);
			if (value == Double.MIN_VALUE || (value >= low && value <= high)) {
				return value;
			}
			displayOkDialog(String.format(Internationalization.getLiteralFor("VALUE_MUST_BE_BETWEEN"), Double.valueOf(low), Double.valueOf(high)),
					Internationalization.getLiteralFor("INVALID_VALUE"));
		}
	}

	/** A percentage from low to high; Double.MIN_VALUE when cancelled. */
	public static double getPercentageValueWithinRange(String message, double initial, double low, double high) {
		return getDoubleValueWithinRange(message, initial, low, high);
	}

	/** A whole number; Integer.MIN_VALUE when cancelled or empty. */
	public static int getInteger(String label) {
		return askInt(numberKeypad(label, false, false), label, true);
	}

	public static int getInteger(String label, int initial) {
		return getInteger(label, initial, true, label);
	}

	/** A whole number, starting from initial (none for Integer.MIN_VALUE), in a window with that title. */
	public static int getInteger(String label, int initial, boolean cancellable, String title) {
		KeypadDialog keypad = numberKeypad(label, false, false);
		if (initial != Integer.MIN_VALUE) {
			keypad.setValue(String.valueOf(initial));
		}
		keypad.setFirstPressQuantityFlag(true);
		return askInt(keypad, title, cancellable);
	}

	/** A whole number of at most maxDigits digits, shown after its units. */
	public static int getLongInteger(String label, int initial, int maxDigits, boolean cancellable, String units) {
		KeypadDialog keypad = numberKeypad(units, false, false);
		keypad.setMaxChars(maxDigits);
		keypad.setValue(String.valueOf(initial));
		keypad.setFirstPressQuantityFlag(true);
		return askInt(keypad, label, cancellable);
	}

	/** A decimal number of at most maxDigits characters; null when cancelled or empty. */
	public static BigDecimal getBigDecimal(String label, BigDecimal initial, int maxDigits, boolean cancellable, String units) {
		KeypadDialog keypad = numberKeypad(units, true, false);
		keypad.setMaxChars(maxDigits);
		if (initial != null) {
			keypad.setValue(initial.stripTrailingZeros().toPlainString());
		}
		keypad.setFirstPressQuantityFlag(true);
		if (!displayDialog(keypad, label, null, null, cancellable, true, true) || keypad.getValue().length() == 0) {
			return null;
		}
		return new BigDecimal(keypad.getValue());
	}

	private static KeypadDialog numberKeypad(String units, boolean decimal, boolean allowNegative) {
		KeypadDialog keypad = new KeypadDialog(new Keypad.KeypadBuilder().setShowMinusSignButton(allowNegative).build(), 4);
		keypad.setup(decimal);
		keypad.setUnits(units);
		return keypad;
	}

	private static double askDouble(KeypadDialog keypad, String title) {
		if (!displayDialog(keypad, title, true) || keypad.getValue().length() == 0) {
			return Double.MIN_VALUE;
		}
		return keypad.getValueAsDouble();
	}

	private static int askInt(KeypadDialog keypad, String title, boolean cancellable) {
		if (!displayDialog(keypad, title, null, null, cancellable, true, true) || keypad.getValue().length() == 0) {
			return Integer.MIN_VALUE;
		}
		return keypad.getValueAsInt();
	}

	/** The number without a trailing ".0". */
	private static String plain(double value) {
		return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
	}

	// ------------------------------------------------------------------ PINs

	/** A PIN, shown as stars when masked; "\0" when cancelled. */
	public static String getPIN(boolean masked) {
		String pin = getPIN(masked, Internationalization.getLiteralFor("ENTER_PIN"), null, null, null, null);
		return pin == null ? CANCELLED : pin;
	}

	/**
	 * A PIN, in a window of the given size at the given place on the screen when those are not
	 * null; null when cancelled.
	 */
	public static String getPIN(boolean masked, String title, Dimension size, Point location, String okText, String cancelText) {
		KeypadDialog keypad = numberKeypad(Internationalization.getLiteralFor("PIN") + ": ", false, false);
		keypad.pinInput(masked);
		PopupWindow window = createDialog(keypad, title, okText, cancelText, true, false, true);
		if (!open(window, size, location)) {
			return null;
		}
		return keypad.getValue();
	}

	/**
	 * The PIN pad shown while a quick logout waits for someone to log in; "\0" when cancelled or
	 * stopped with stopQuickLogoutPinDialog.
	 */
	public static String showKeypadQuickLogout(Dimension size, Point location) {
		return showKeypadQuickLogout(size, location, Internationalization.getLiteralFor("CANCEL"));
	}

	public static String showKeypadQuickLogout(Dimension size, Point location, String cancelText) {
		KeypadDialog keypad = numberKeypad(Internationalization.getLiteralFor("PIN") + ": ", false, false);
		keypad.pinInput(true);
		quickLogoutWindow = createDialog(keypad, Internationalization.getLiteralFor("ENTER_PIN"), null, cancelText, true, true, true);
		boolean ok = open(quickLogoutWindow, size, location);
		quickLogoutWindow = null;
		return ok && keypad.getValue().length() > 0 ? keypad.getValue() : CANCELLED;
	}

	/** Closes the quick logout PIN pad; true when it was open. */
	public static boolean stopQuickLogoutPinDialog() {
		if (quickLogoutWindow == null) {
			return false;
		}
		quickLogoutWindow.gotCancel();
		return true;
	}

	/** Starts the window, moved and sized once it is open when a size or place is given. */
	private static boolean open(final PopupWindow window, final Dimension size, final Point location) {
		if (size != null || location != null) {
			window.addHierarchyListener(new HierarchyListener() {
				public void hierarchyChanged(HierarchyEvent e) {
					Window dialog = SwingUtilities.getWindowAncestor(window);
					if (dialog != null && window.isShowing()) {
						window.removeHierarchyListener(this);
						if (size != null) {
							dialog.setSize(size);
						}
						if (location != null) {
							dialog.setLocation(location);
						}
					}
				}
			});
		}
		return window.start();
	}
}
