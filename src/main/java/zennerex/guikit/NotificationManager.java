package zennerex.guikit;

import ordermate.database.sales.Account;
import ordermate.database.users.User;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

/**
 * One place where the screens announce what happened to the terminal as a whole: who logged in
 * or out, which screen is showing, which account is current, and the state icons of the menu bar.
 */
public class NotificationManager {

	private static NotificationManager instance;

	public final Signal<User, ?, ?, ?, ?> newUserSignal = Signals.createSignal(User.class, "user");
	public final Signal<?, ?, ?, ?, ?> noUser = Signals.createSignal();
	public final Signal<User, ?, ?, ?, ?> userClockedOnOffSignal = Signals.createSignal(User.class, "user");
	public final Signal<AbstractScreen, ?, ?, ?, ?> notifyScreenChanged = Signals.createSignal(AbstractScreen.class, "screen");
	public final Signal<Account, User, ?, ?, ?> notifyAccountChanged = Signals.createSignal(Account.class, "account", User.class, "user");
	public final Signal<?, ?, ?, ?, ?> checkAndHandleStartupErrors = Signals.createSignal();
	// the spelling is the one every listener connects to
	public final Signal<Boolean, ?, ?, ?, ?> stockReqisitionSignal = Signals.createSignal(Boolean.class, "pending");
	public final Signal<Boolean, String, ?, ?, ?> notifyFailover = Signals.createSignal(Boolean.class, "active", String.class, "server");

	private NotificationManager() {
	}

	public static synchronized NotificationManager getInstance() {
		if (instance == null) {
			instance = new NotificationManager();
		}
		return instance;
	}
}
