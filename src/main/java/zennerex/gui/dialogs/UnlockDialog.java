/*
 * Shows who holds a lockable object and, when allowed, lets the user release it. display sets the
 * prompt and the button visibility, remembers the object and opens the popup. actionPerformed then
 * unlocks it, logs the event and closes, while displayLockInfo shows the same prompt with both
 * unlock buttons hidden. The unlocked flag carries the outcome back to display's caller.
 */
package zennerex.gui.dialogs;

import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

import ordermate.database.Lockable;
import ordermate.database.hardware.Terminal;
import ordermate.database.misc.TerminalEventLog;
import ordermate.database.users.AllPermissions;
import ordermate.database.users.User;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.internationalization.Internationalization;

import zennerex.LoginManager;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.PopupWindow;

public class UnlockDialog extends PopupWindow implements ActionListener
{
private JLabel prompt;
private Lockable currentLocked;
/**
 * Unlock button for a lock held by another user. It is gated by the UNLOCK_ACCOUNTS permission.
 */
private StandardSecurityDecorator unlockButton;
/**
 * Unlock button with no permission check, shown only when the current login holds the lock.
 */
private JButton unlockUnprivileged;
private boolean unlocked = false;

	public UnlockDialog()
	{
		super(new NavBar());
		NavBar nav = getNavBar();
		
		JButton unlock = nav.constructButton(IconLoader.get("/zennerex/guikit/images/lock.png") ,
                                         Internationalization.getLiteralFor("UNLOCK"),
	                                       Internationalization.getLiteralFor("UNLOCK_ACCOUNTS"));
		
		unlock.addActionListener(this);
		unlockButton = new StandardSecurityDecorator(unlock,AllPermissions.UNLOCK_ACCOUNTS);
		nav.addRight(unlockButton);

		unlockUnprivileged = nav.constructButton(IconLoader.get("/zennerex/guikit/images/lock.png"),
                                         Internationalization.getLiteralFor("UNLOCK"),
		                                     Internationalization.getLiteralFor("UNLOCK_ACCOUNTS"));
		
		unlockUnprivileged.addActionListener(this);
		nav.addRight(unlockUnprivileged);
		nav.addRight(nav.getOkButton());
		prompt = new JLabel();
	}

	public boolean display(Lockable toDisplay,String name)
	{
		// Cleared on each call so an earlier unlock does not leak into this result.
		unlocked = false;
		User user = toDisplay.getUser();
		setupPrompt(user, name);
		// No holder means nothing to unlock. The current user may release their own lock, but
		// another user's lock needs the permission-gated button.
		if (user == null)
		{
			unlockButton.setVisible(false);
			unlockUnprivileged.setVisible(false);
		}
		else if (user.equals(LoginManager.getInstance().getUser()))
		{
			unlockButton.setVisible(false);
			unlockUnprivileged.setVisible(true);
		}
		else
		{
			unlockButton.setVisible(true);
			unlockUnprivileged.setVisible(false);
		}

		currentLocked = toDisplay;
		start();
		// Set by actionPerformed only if an unlock button was pressed before the popup closed.
		return unlocked;
	}

	
	public void displayLockInfo(Lockable toDisplay,String name)
	{
		User user = toDisplay.getUser();
		setupPrompt(user, name);
		unlockButton.setVisible(false);
		unlockUnprivileged.setVisible(false);
		start();
	}
	
	private void setupPrompt(User user, String accountName)
	{
		if (user != null)
			prompt.setText(accountName + " "+Internationalization.getLiteralFor("IS_CURRENTLY_IN_USE_BY")+" " + user.getName());
		else
		  prompt.setText(accountName + " "+Internationalization.getLiteralFor("IS_NOT_CURRENTLY_LOCKED"));
		
		// Replaces the popup content on every call, because display and displayLockInfo both go
		// through here.
		setComponent(prompt);
	}
	
  public void actionPerformed(ActionEvent e)
	{
		// The listener was added to the inner button, so the event source is the decorated
		// component, not the decorator.
		if (e.getSource() == unlockButton.getDecorateComponent() ||
		    e.getSource() == unlockUnprivileged)
		{
			currentLocked.unlock();
			unlocked = true;
		  TerminalEventLog.logUnlockLockable(currentLocked,LoginManager.getInstance().getUser(),Terminal.getLocalHost());
			// Lock release and log entry come before closing, so the object is already unlocked
			// when display reads the flag.
			stop();
  	}
	}
	
}
