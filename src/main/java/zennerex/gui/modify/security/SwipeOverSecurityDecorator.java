package zennerex.gui.modify.security;

import au.com.ordermate.util.image.IconLoader;
import au.com.ordermate.util.image.ImageHelper;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import ordermate.OrderMate;
import ordermate.database.hardware.Terminal;
import ordermate.database.misc.TerminalEventLog;
import ordermate.database.users.Permission;
import ordermate.database.users.User;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.signals.Signal;

import zennerex.LoginManager;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NotificationManager;
import zennerex.guikit.ScreenResource;
import zennerex.guikit.dialogs.Dialogs;

/**
 * 
 * A policy that uses the details from a validated pin swipe instead of
 * the LoggedInUser when the LoggedInUser lacks the permission.<br>
 * This will allow other users (with the required permission) to perform
 * secure actions even though the LoggedInUser doesn't have the permission.<br>
 * The decorated button shows a key icon when it is able to be used by another
 * user through swipe over (only on showPin Terminals).
 * 
 */

public class SwipeOverSecurityDecorator extends StandardSecurityDecorator implements ActionListener {

	/**
	 * This class will take ownership of the provided Signal and emit it
	 * once the action is permitted, either directly or after a valid pin has
	 * been entered.
	 */
	public Signal actionToPerformSignal;

	/** User that was logged in BEFORE a swipeover successfully occurs. */
	private User originalUser;

	/** User that has the required perm. */
	private User tempSuperUser;

	/**
	 * A collection of 'current' / 'active' screen names for which a auto logout
	 * of tempSuperUser should occur.
	 */
	private List<String> autoLogoutScreensList;

	/** A copy, if possible, of the original Icon. */
	private ImageIcon origIcon;

	/** true if an icon is currently set (ie 'overlayed') on the button. */
	private boolean iconOverlayed;

	/**
	 * Indicates whether a new button icon should override any existing icon.<br>
	 * When false, the original Icon (from the button) is used as the base,
	 * overlaid with the key icon (key24x24); when true, just the key icon
	 * takes the place of the original icon.
	 */
	private boolean overrideExistingImage = true;

	/**
	 * Indicates whether a User logging on for a swipe over will also be logged
	 * in as the tempSuperUser.<br>
	 * This is default but can be set to false.
	 */
	private boolean tempLoginAuthourisedUser = true;

	/**
	 * The button keeps this decorator as an action listener, so every click goes through
	 * actionPerformed. The icon is set last so that it matches the security state from the start.
	 */
	public SwipeOverSecurityDecorator(AbstractButton toDecorate, Permission newPermission,
			Signal actionPerformSignal, String[] autoLogoutScreens) {
		super(toDecorate, newPermission);
		this.actionToPerformSignal = actionPerformSignal;
		toDecorate.addActionListener(this);
		if (autoLogoutScreens != null) {
			// Arrays.asList gives a fixed-size view backed by the caller's array, so later changes
			// to that array change which screens trigger the log back.
			autoLogoutScreensList = Arrays.asList(autoLogoutScreens);
		} else {
			autoLogoutScreensList = new ArrayList<String>();
		}

		// Only an ImageIcon is kept. Any other Icon type leaves origIcon null, so the key icon
		// always replaces it and restoring clears the button's icon.
		if (toDecorate.getIcon() instanceof ImageIcon) {
			origIcon = (ImageIcon) toDecorate.getIcon();
		}
		setIcon();
	}

	public SwipeOverSecurityDecorator(AbstractButton toDecorate, Permission newPermission,
			Signal actionPerformSignal) {
		this(toDecorate, newPermission, actionPerformSignal, null);
	}

	/**
	 * Refreshes the icon when the overlay state no longer matches the enabled
	 * status.
	 */
	@Override
	protected boolean processEnabledStatus() {
		// The key overlay should be present exactly when the standard check reports disabled. The
		// icon is rebuilt only when the two disagree.
		if (iconOverlayed != !super.processEnabledStatus()) {
			setIcon();
		}
		// A terminal without the pin keypad cannot swipe over, so a secured button stays disabled
		// there.
		if (isSecurityOn()) {
			// if showPin - superEnabled means the button is clickable..ie
			// for swipeover
			return Terminal.getLocalHost().getShowPin() && isBusinessEnabled();
		} else {
			return isBusinessEnabled();
		}

	}

	/** Set the icon for this button based on current status. */
	private void setIcon() {

		AbstractButton button = (AbstractButton) getDecorateComponent();

		if (isSecurityVisible() && !isSecurityEnabled()) {
			// Use the key icon for this
			if (origIcon == null || overrideExistingImage) {
				button.setIcon(IconLoader.get("/zennerex/images/key24x24.png"));
			} else {
				// use the ImageHelper and overlay the key icon onto the
				// original icon
				ImageHelper helper = new ImageHelper();
				Image newImage = helper.imposeImage(origIcon.getImage(),
						IconLoader.getImage("/zennerex/images/key24x24.png"), 1, 1);

				button.setIcon(new ImageIcon(newImage));
			}
			// This is recorded so processEnabledStatus can tell when the icon is stale.
			iconOverlayed = true;
		} else {
			// Use the original icon
			button.setIcon(origIcon);
			iconOverlayed = false;
		}

	}

	/**
	 * This method is the 'on click' event for the ActionButton.<br>
	 * If the logged in user has perm, just emit the action signal. An if the
	 * logged in user does not have perm, prompt for a valid pin number and log
	 * in if the pin number entered if ok.<br>
	 * 
	 * @see Dialogs#showKeypadQuickLogout
	 * 
	 * @param e
	 *            the action event
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (isBusinessEnabled()) {
			if (isSecurityEnabled()) {
				// if security allows, just emit the signal for the action to
				// perform
				actionToPerformSignal.emit();
			} else {

				// If the signal is being emitted, we can say the valid user is
				// tempSuperUser for this button
				if (tempLoginAuthourisedUser && !autoLogoutScreensList.isEmpty()) {
					// we are going to log user back on if we ever see screen
					// change to something in the autoLogoutScreensList
					// :. prepare for notify of screen change
					NotificationManager.getInstance().notifyScreenChanged
							.connect(this, "gotScreenChanged");
				}

				// This is captured before the pin prompt, because a successful pin login replaces
				// the logged-in user and gotScreenChanged restores this one.
				originalUser = LoginManager.getInstance().getUser();

				// This blocks in the keypad loop until a permitted pin is entered or the prompt is
				// cancelled.
				tempSuperUser = getUserWithPermissionLogin();

				if (tempSuperUser != null) {
					actionToPerformSignal.emit();
				} else {
					// No swipe over happened, so nothing needs restoring on a later screen change.
					NotificationManager.getInstance().notifyScreenChanged.disconnect(this);
				}
			}
		}
	}

	/**
	 * Notified that the screen changed - if the autoLogoutScreensList is not
	 * empty and contains newScreen.getName() - then originalUser is logged back
	 * on and a message is display on Screen.<br>
	 * 
	 * Note: Also triggers deregistration of notify from NotificationManager for
	 * screen change
	 * 
	 * @param newScreen
	 *            new screen that was notified
	 */
	public void gotScreenChanged(AbstractScreen newScreen) {
		// Disconnecting first makes the restore happen only once per swipe over.
		if (tempLoginAuthourisedUser && autoLogoutScreensList.contains(newScreen.getName())) {
			NotificationManager.getInstance().notifyScreenChanged.disconnect(this);

			LoginManager.getInstance().setUser(originalUser);

			String dialogMsg = originalUser.getName() + " has been logged back on.";
			logMessage(dialogMsg);
			Dialogs.displayOkDialog(dialogMsg, "User Logged On");
		}

	}

	/**
	 * This method prompts for pin numbers until a valid one is entered or the
	 * prompt is cancelled.
	 * 
	 * @return a User if the pin number entered can be validated, null otherwise
	 */
	protected User getUserWithPermissionLogin() {

		// Without the pin keypad the result is always null, so the click has no effect. The
		// 400-wide dialog is centred over the main area: a 1000-wide area at x 0 gives x 300. It
		// sits one menu height below the window top, or at y 0 when the area has no window.
		if (Terminal.getLocalHost().getShowPin()) {

			// Now that this is being done via method call from actionPerformed,
			// add the quicklogout dialog
			JPanel gui = (JPanel) ((ScreenResource.getScreen())).getMainArea();

			// TODO this size should be made smarter
			Dimension dialogSize = new Dimension(400, 550);

			// set the position for the dialog
			Point location = new Point(gui.getLocation().x
					+ ((gui.getWidth() - dialogSize.width) / 2),
					((gui.getTopLevelAncestor() != null) ? gui.getTopLevelAncestor().getY()
							+ ScreenResource.getMenuHeight() : 0));

			// The loop tests the logged-in user, which changes only through gotPinLogin. When
			// tempLoginAuthourisedUser is false it ends only by cancel or a valid pin, and the
			// returned user is then the unchanged logged-in user.
			while (!LoginManager.getInstance().getUser().hasPermission(getPermission())) {

				// Pop up the dialog to enter a pin number
				String pinEntered = Dialogs.showKeypadQuickLogout(dialogSize, location, "CANCEL");

				// A NUL character means the dialog was cancelled
				if (pinEntered.equals(((char) 0) + "")) {
					// Cancel gives null, which makes actionPerformed disconnect the screen-change
					// listener.
					return null;
				} else {
					if (isUserValid(pinEntered)) {
						// good - we got a user with sufficient permission

						if (tempLoginAuthourisedUser) {
							// gotPinLogin makes the pin owner the logged-in user, so the next line
							// returns that user.
							LoginManager.getInstance().gotPinLogin(pinEntered);
						}

						return LoginManager.getInstance().getUser();
					}
				}
			}

		}

		return null;

	}

	/**
	 * Checks that the pin belongs to a user having the current custom
	 * permission.
	 * 
	 * @param pin
	 *            the number to check for validity
	 * @return true if the pin can be validated
	 */
	private boolean isUserValid(String pin) {
		// Each rejection shows its own dialog and returns false, so the keypad prompts again.
		User tempLoggedIn = User.getUserByPin(pin);

		if (tempLoggedIn == null) {
			Dialogs.displayOkDialog("Invalid pin number", "Invalid Pin");
			logMessage("Invalid pin login attempt");
			return false;
		} else if (!tempLoggedIn.hasPermission(getPermission())) {
			Dialogs.displayOkDialog("User doesn't have required Permission: \n\n"
					+ getPermission().getDescription(), "Invalid User");
			logMessage("Attempt to logon with user (" + tempLoggedIn.getName() + ") not having permission: "
					+ getPermission().getDescription());
			return false;
		} else {
			logMessage("User (" + tempLoggedIn.getName() + ") logged on.");
			return true;
		}

	}

	/**
	 * 
	 * Log swipe over event.
	 * 
	 * @param description
	 *            the event to log
	 */
	private void logMessage(String description) {
		// Every swipe over message, successful logins included, is written as the terminal's
		// invalid-pin event and as a warning.
		TerminalEventLog.logInvalidPinLoginAttempt(Terminal.getLocalHost(), description);
		OrderMate.LOG.warn("Swipe Over : " + description);

	}

	/**
	 * mainly for testing.
	 * 
	 * @see #iconOverlayed
	 */
	boolean isIconOverlayed() {
		return iconOverlayed;
	}

	/**
	 * @see #overrideExistingImage
	 */
	public boolean isOverrideExistingImage() {
		return overrideExistingImage;
	}

	/**
	 * @see #overrideExistingImage
	 */
	public void setOverrideExistingImage(boolean overrideExistingImage) {
		this.overrideExistingImage = overrideExistingImage;
	}
	
	/**
	 * @see #tempLoginAuthourisedUser
	 */
	public boolean isTempLoginAuthourisedUser() {
		return tempLoginAuthourisedUser;
	}

	/**
	 * @see #tempLoginAuthourisedUser
	 */
	public void setTempLoginAuthourisedUser(boolean tempLoginAuthourisedUser) {
		this.tempLoginAuthourisedUser = tempLoginAuthourisedUser;
	}

}
