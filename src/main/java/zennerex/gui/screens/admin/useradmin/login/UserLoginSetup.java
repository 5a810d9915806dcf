/*
 * Drives an admin screen where the swipecard, proximity band, PIN and fingerprints of a user who
 * is not head office are viewed and changed. It listens to signals from its panel, its nav bar and
 * the global input adapter. It keeps the edited user, the pending card and band IDs, and their
 * changed flags in fields, and writes them to the user only on save. While scanning is on, reader
 * strings are taken here and the adapter's input parsing is switched off. Entry is through start
 * or startCheckPin, and the public back signal tells the owner the screen is finished.
 */
package zennerex.gui.screens.admin.useradmin.login;

import au.com.ordermate.util.StringUtils;
import au.com.ordermate.util.image.IconLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

import ordermate.database.misc.SystemCurrentInfo;
import ordermate.database.misc.TerminalEventLog;
import ordermate.database.users.User;
import ordermate.database.users.UserFingerprint;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.ZenneRex;
import zennerex.ZenneRexInputAdapter;
import zennerex.gui.ZennerexGuiHandler;
import zennerex.gui.fingerprint.EnrolFingerprint;
import zennerex.gui.screens.admin.clockonclockoff.ClockOnClockOffScreen;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;

public class UserLoginSetup extends AbstractScreen {

	private UserLoginSetupPanel gui;
	private UserLoginSetupNav nav;

	// non gui

	private EnrolFingerprint enrolFingerprint;
	/**
	 * Gates both reader handlers; only startScan and stopScan set it.
	 */
	private boolean scan;

	private List<User> users;
	private User currentUser;

	/**
	 * Set by a scan and cleared by setCurrentUser; gotSave writes only the IDs whose flag is set.
	 */
	private boolean swipecardChanged;
	private boolean proximityBandChanged;

	/**
	 * Pending IDs: they start as the current user's stored values, with null or the text "null"
	 * turned into "", until a scan replaces them.
	 */
	private String swipeCardID;
	private String proximityBandID;

	// signals

	public final Signal back = Signals.createSignal();
	private final Signal gotEnrolFinished = Signals.createSignal();
	private final Signal gotClockOnDone = Signals.createSignal();

	public UserLoginSetup(UserLoginSetupPanel userSetupPanel) {
		gui = userSetupPanel;

		// Handlers are bound by method name strings, so renaming any of these methods means
		// changing the matching string too.
		gui.userSelected.connect(this, "gotUser");
		gui.changePIN.connect(this, "gotChangePIN");
		gui.enrolFingerprint.connect(this, "gotEnrolFingerprint");
		gotEnrolFinished.connect(this, "gotEnrolFinished");

		nav = new UserLoginSetupNav();
		nav.back.connect(this, "back");
		nav.cancel.connect(this, "back");
		nav.save.connect(this, "gotSave");

		nav.clockOffOrOn.connect(this, "gotClockOnOrOff");

		gotClockOnDone.connect(this, "gotClockOnDone");

		// Starts with scanning off, so reader input that arrives before show is ignored here and
		// the adapter keeps parsing.
		stopScan();

		ZenneRexInputAdapter.getInstance().proximityReaderInput.connect(this, "gotProximityReaderString");
		ZenneRexInputAdapter.getInstance().swipecardInput.connect(this, "gotSwipecardString");
	}

	public void start() {

		nav.setSaveEnabled(false);

		// initializeUser makes the logged-in user current, but a non-empty list then overrides
		// that with its first entry.
		initializeUser();
		gui.setUsers(users);

		if (users.size() > 0) {
			setCurrentUser(users.get(0));
		}

		show();
	}

	public void startCheckPin() {
		User user = LoginManager.getInstance().getUser();
		if (!user.isHeadOffice()) {
			String enteredPin = Dialogs.getPIN(true);
			// "\0" marks a cancelled PIN dialog
			if ("\0".equals(enteredPin))
				return;

			// The check passes when the logged-in user's stored PIN is null or blank, or when the
			// entered PIN equals it; any other PIN is refused and logged.
			if (!(user.getPin() == null || user.getPin().trim().equals("") || enteredPin.equals(LoginManager.getInstance().getUser().getPin()))) {

				Dialogs.displayOkDialog(Internationalization.getLiteralFor("YOUR_PIN_NUMBER_IS_INVALID"), Internationalization.getLiteralFor("INVALID_PIN"));
				ZenneRex.LOG.warn("Invalid pin login attempt");

			} else {
				start();
				// start has just selected the first listed user, so the logged-in user is selected
				// again here.
				setCurrentUser(LoginManager.getInstance().getUser());
			}
		} else {
			Dialogs.displayOkDialog(Internationalization.getLiteralFor("HEAD_OFFICE_USERS_CANNOT_EDIT_THEIR_PINS_LOCALLY"), Internationalization.getLiteralFor("CANNOT_ALTER_PIN"));
		}
	}

	private void back() {
		stopScan();
		back.emit();
	}

	private void show() {
		startScan();
		display();
	}

	public JComponent getMainArea() {
		return gui;
	}

	public NavBar getNavBar() {
		return nav;
	}

	public void gotProximityReaderString(String data) {
		if (scan) {
			setProximityBand(data);
		}
	}

	public void gotSwipecardString(String data) {
		if (scan) {
			setSwipeCard(data);
		}
	}

	public void gotUser(User user) {
		setCurrentUser(user);
	}

	/**
	 * Only marks the band as changed and enables save; nothing reaches the user until gotSave.
	 */
	private void setProximityBand(String data) {

		nav.setSaveEnabled(true);

		proximityBandID = data;

		proximityBandChanged = true;

		gui.setProximityBand(proximityBandID);
	}

	private void setSwipeCard(String data) {

		nav.setSaveEnabled(true);

		swipeCardID = data;

		swipecardChanged = true;

		// Only the label text is formatted; swipeCardID keeps the raw string that gets saved.
		gui.setSwipeCard(StringUtils.formatSwipeCardForDisplay(swipeCardID));
	}

	/**
	 * Scanning and the adapter's input parsing are always switched in opposite directions.
	 */
	public void stopScan() {
		scan = false;
		ZenneRexInputAdapter.getInstance().enableInputParsing(true);
	}

	public void startScan() {
		scan = true;
		ZenneRexInputAdapter.getInstance().enableInputParsing(false);
	}

	public void gotSave() {

		if (currentUser != null) {

			// If another user already holds this card, the operator is asked to swap. Yes clears
			// and saves that user first, then gives the card to the current user. No leaves the
			// current user's card as it was.
			if (swipecardChanged) {
				User temp = User.getUserBySwipecard(swipeCardID);
				if (temp != null) {
					boolean save = Dialogs.displayChoiceDialog(Internationalization.getLiteralFor("THIS_SWIPECARD_IS_SET_FOR") + " " + Internationalization.getLiteralFor("USER") + " " + temp.getName() + Internationalization.getLiteralFor("DOT_SWAP") + " "
							+ Internationalization.getLiteralFor("TO") + " " + currentUser.getName() + Internationalization.getLiteralFor("QUESTIONMARK"), Internationalization.getLiteralFor("SWAP_CARD_QUESTIONMARK"), true);

					if (save) {
						temp.setSwipecard("");
						temp.save();
						currentUser.setSwipecard(swipeCardID);
					}
				} else {
					currentUser.setSwipecard(swipeCardID);
				}
			}

			// The same swap rule as for the swipecard, except that the other user's band is set to
			// null instead of "".
			if (proximityBandChanged) {
				User temp = User.getUserByProximityBand(proximityBandID);
				if (temp != null) {
					boolean save = Dialogs.displayChoiceDialog(Internationalization.getLiteralFor("THIS_PROXIMITY_BAND_IS_SET_FOR") + " " + Internationalization.getLiteralFor("USER") + " " + temp.getName()
							+ Internationalization.getLiteralFor("DOT_SWAP") + " " + Internationalization.getLiteralFor("TO") + " " + currentUser.getName() + Internationalization.getLiteralFor("QUESTIONMARK"),
							Internationalization.getLiteralFor("SWAP_BAND_QUESTIONMARK"), true);

					if (save) {
						temp.setProximityBand(null);
						temp.save();
						currentUser.setProximityBand(proximityBandID);
					}
				} else {
					currentUser.setProximityBand(proximityBandID);
				}
			}

			// Saves and flags a system update only when the setters really changed the user;
			// either way the method then leaves through back, which also stops scanning.
			if (currentUser.hasChanged()) {
				currentUser.save();
				SystemCurrentInfo.setUpdate("User login changed");
			}
		}

		back();
	}

	/**
	 * Head office users are left out, and both the panel list and the duplicate PIN check use this
	 * filtered list.
	 */
	public void initializeUser() {
		List<User> allUsers = User.getUsers();
		users = new ArrayList<User>();
		for (User user : allUsers) {
			if (!user.isHeadOffice()) {
				users.add(user);
			}
		}

		User loggedInUser = LoginManager.getInstance().getUser();
		if (!loggedInUser.isHeadOffice()) {
			setCurrentUser(loggedInUser);
		} else {
			setCurrentUser(null);
		}
	}

	/**
	 * For a non-null user this reloads the pending IDs from storage, clears both changed flags,
	 * disables save and refreshes every field of the panel. A null user only clears currentUser
	 * and leaves the panel and the pending IDs as they were.
	 */
	public void setCurrentUser(User u) {

		currentUser = u;

		if (currentUser != null) {

			nav.setSaveEnabled(false);

			swipeCardID = currentUser.getSwipecard();
			proximityBandID = currentUser.getProximityBand();

			swipecardChanged = false;
			proximityBandChanged = false;

			if (swipeCardID == null || swipeCardID.equalsIgnoreCase("null")) {
				swipeCardID = "";
			}

			if (proximityBandID == null || proximityBandID.equalsIgnoreCase("null")) {
				proximityBandID = "";
			}

			gui.setSwipeCard(StringUtils.formatSwipeCardForDisplay(swipeCardID));
			gui.setProximityBand(proximityBandID);

			gui.setPinNumber(currentUser.getPin());
			gui.setPrints(UserFingerprint.getFingerprintsForUser(currentUser));
		}

	}

	/**
	 * Save is enabled as soon as the dialog returns, before the duplicate check; the PIN is set on
	 * the user and shown only if no other listed user holds it.
	 */
	public void gotChangePIN() {
		if (currentUser != null) {
			String result = Dialogs.getPIN(false);
			if (result != "\0") {
				nav.setSaveEnabled(true);

				String thePIN = result;

				if (checkDoublePin(currentUser, thePIN)) {
					currentUser.setPin(thePIN);
					gui.setPinNumber(thePIN);
				}
			}
		}
	}

	/**
	 * At the first other listed user with an equal PIN, this shows a warning, logs the PIN in
	 * masked form and returns false; the user being edited is removed from the set so that keeping
	 * the same PIN passes.
	 */
	private boolean checkDoublePin(User user, String pinToCheck) {
		HashSet<User> usersToCheck = new HashSet<User>();
		usersToCheck.addAll(users);
		usersToCheck.remove(user);

		for (User aUser : usersToCheck) {
			if (pinToCheck.equals(aUser.getPin())) {
				JLabel iconLabel = new JLabel(Internationalization.getLiteralFor("WARNING_PIN_NOT_SET"));
				iconLabel.setIcon(IconLoader.get("/zennerex/images/warning.png"));

				Dialogs.displayDialog(iconLabel, Internationalization.getLiteralFor("THIS_PIN_HAS_BEEN_ALREADY_ASSIGNED_TO_ANOTHER_USER"), false);

				TerminalEventLog.logPinDuplicateRejected(LoginManager.getEventContext(), maskPin(pinToCheck));

				return false;
			}
		}

		return true;
	}

	/**
	 * Keeps only the length: "4821" becomes "****".
	 */
	private static String maskPin(String pin) {
		char[] masked = new char[pin.length()];
		java.util.Arrays.fill(masked, '*');
		return new String(masked);
	}

	void gotEnrolFingerprint() {
		if (currentUser != null) {
			enrolFingerprint = new EnrolFingerprint(new ZennerexGuiHandler());
			enrolFingerprint.enrolFingerprint(currentUser, gotEnrolFinished);
		}
	}

	/**
	 * Selecting the same user again reloads its fingerprints, so the panel shows the new
	 * enrolment.
	 */
	void gotEnrolFinished() {
		gotUser(currentUser);
	}

	/**
	 * The logged-in user acts on the selected user, and gotClockOnDone later restarts the screen,
	 * which selects the first listed user again.
	 */
	void gotClockOnOrOff() {
		ClockOnClockOffScreen.getInstance().start(LoginManager.getInstance().getUser(), currentUser, gotClockOnDone, false, null, false);
	}

	void gotClockOnDone() {
		start();
	}
}
