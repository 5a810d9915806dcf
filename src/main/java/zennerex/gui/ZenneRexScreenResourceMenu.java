/*
 * Builds the status strip with the clock and a startup-error icon on the left, the current
 * customer in the middle, and the failover icon, notification icons and user name on the right.
 * The constructor builds the panels before the components, because the components are added
 * straight into those panels. It then subscribes to NotificationManager signals by method name,
 * and the got methods update the labels. A Swing timer refreshes the clock, running only while the
 * menu is visible.
 */
package zennerex.gui;

import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import ordermate.OrderMate;
import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;
import ordermate.database.users.User;
import ordermate.startup.StartupErrorManager;

import zennerex.failover.ZennerexFailover;
import zennerex.guikit.NotificationManager;
import zennerex.guikit.ScreenResourceMenu;
import zennerex.guikit.dialogs.AccountComments;

/**
 * Resource menu showing the time, current customer, user and status icons.
 */
public class ZenneRexScreenResourceMenu extends ScreenResourceMenu {

	private JLabel customerLabel = null;
	private JLabel userLabel;
	private JLabel timeLabel;

	private JLabel errorIndicatorLabel;

	private JLabel failoverLabel;

	private NotificationIconPanel notificationPanel;

	private JPanel leftPanel;
	private JPanel rightPanel;
	private JPanel centerPanel;

	/** Timer that refreshes the time label every second. */
	Timer paintSwingTimer;

	/** Date format for the time label in the left panel. */
	private final DateFormat dateFormatter = new SimpleDateFormat("EEE, MMM, d  h:mm:ss aaa");
	/**
	 * Created with a null argument before the panels. Used to show an account's comments when a
	 * customer or card account is selected.
	 */
	private AccountComments comments; // handles displaying of an account's comments

	public ZenneRexScreenResourceMenu() {
		comments = new AccountComments(null);
		// Create and add main panels
		createAndAddPanels();

		// Create and add the main components to the menu panels
		createMainComponents();

		// Each signal is connected by method name as a string, so renaming any of the target
		// methods requires changing these strings as well.
		NotificationManager.getInstance().notifyAccountChanged.connect(this, "gotAccountChanged");
		NotificationManager.getInstance().newUserSignal.connect(this, "gotNewUser");
		NotificationManager.getInstance().noUser.connect(this, "gotNoUser");
		NotificationManager.getInstance().userClockedOnOffSignal.connect(this, "gotUserClockedOnOff");

		NotificationManager.getInstance().stockReqisitionSignal.connect(this, "setStockRequisition");

		NotificationManager.getInstance().notifyFailover.connect(this, "gotFailoverMode");
		NotificationManager.getInstance().checkAndHandleStartupErrors.connect(this, "gotCheckAndHandleStartupErrors");

	}

	private void createMainComponents() {
		notificationPanel = new NotificationIconPanel();

		userLabel = new JLabel();
		customerLabel = new JLabel();
		customerLabel.setName("customerLabel");
		createTimeLabel();

		centerPanel.add(customerLabel);

		// Starts visible only if failover is already active when the menu is built;
		// gotFailoverMode updates it afterwards.
		failoverLabel = new JLabel(IconLoader.get("/ordermate/images/failover.png"));
		failoverLabel.setVisible(ZennerexFailover.isActive());
		rightPanel.add(failoverLabel);

		rightPanel.add(notificationPanel);
		rightPanel.add(userLabel);

		leftPanel.add(timeLabel);

		// Starts hidden and is shown only when gotCheckAndHandleStartupErrors finds that startup
		// reported errors.
		errorIndicatorLabel = new JLabel(IconLoader.get("/ordermate/images/failover.png"));
		errorIndicatorLabel.setVisible(false);
		leftPanel.add(errorIndicatorLabel);

	}

	private void createAndAddPanels() {
		setLayout(new BorderLayout());

		leftPanel = new JPanel();
		// BorderLayout gives the WEST and EAST panels their preferred width and the full height.
		// Both sides are therefore 200 px wide whatever the zero height says, and the centre takes
		// the remaining width.
		leftPanel.setPreferredSize(new Dimension(200, 0));
		leftPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

		centerPanel = new JPanel();

		rightPanel = new JPanel();
		rightPanel.setPreferredSize(new Dimension(200, 0));
		rightPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		add(leftPanel, BorderLayout.WEST);
		add(centerPanel, BorderLayout.CENTER);
		add(rightPanel, BorderLayout.EAST);
	}

	public void gotAccountChanged(Account account, User user) {
		// A null account clears the label. An account with neither a customer nor a card id also
		// clears it, and its comments are not shown. The customer is fetched only when hasCustomer
		// reports one.
		if (account == null) {
			customerLabel.setText("");
		} else {
			Customer customer = null;
			if (account.hasCustomer()) {
				customer = account.getCustomer();
			}
			String card = account.getCardId();
			
			if (customer == null && card == null) {
				customerLabel.setText("");
			} else {
				customerLabel.setText(ZenneRexCustomerCardLabelGenerator.generateLabel(account));

				comments.autoDisplayAccountComments(account, user);
			}
		}
	}

	private void checkStartupErrors() {
		errorIndicatorLabel.setVisible(StartupErrorManager.getInstance().hadErrorsDuringStartup());
	}
	
	public void gotNewUser(User newUser) {
		// Two trailing spaces pad the name away from the right edge. The clock icon is then
		// updated from the new user's clocked-on state.
		userLabel.setText(newUser.getLabel() + "  ");
		gotUserClockedOnOff(newUser);
	}

	public void gotNoUser() {
		// With no user, the clock icon is hidden as well as the name.
		userLabel.setText("");
		setUserClockedOnOff(false);
	}

	private void createTimeLabel() {
		timeLabel = new JLabel(getFormattedTime());

		// The timer ticks every 1000 ms but is only started by setVisible. The zero initial delay
		// makes the first refresh happen at once when the menu is shown.
		paintSwingTimer = new Timer(1000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				timeLabel.setText(getFormattedTime());
			}
		});

		paintSwingTimer.setInitialDelay(0);
	}

	private String getFormattedTime() {
		Date today = new Date();
		return dateFormatter.format(today);
	}

	/**
	 * The clock timer runs only while the menu is shown and stops when it is hidden.
	 */
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		if (aFlag) {
			paintSwingTimer.start();
		} else {
			paintSwingTimer.stop();
		}
	}

	public void gotUserClockedOnOff(User user) {
		setUserClockedOnOff(user.isClockedOn());
	}

	private void setUserClockedOnOff(boolean clockedOn) {
		// The icon label is looked up by its image path, so the path must match the one used by
		// NotificationIconPanel.
		notificationPanel.getIconLabel("/ordermate/images/clock16.png").setVisible(clockedOn);
	}

	private void setStockRequisition(Boolean showIcon) {

		// A null flag is ignored and leaves the stock icon as it was.
		if (null != showIcon) {
			notificationPanel.getIconLabel("/zennerex/images/Stock_16.png").setVisible(showIcon);
		}
	}

	/**
	 * Logs the change of mode, then starts or stops failover for serverName, and finally shows or
	 * hides the failover icon to match.
	 */
	public void gotFailoverMode(Boolean isRunningAsFailover, String serverName) {
		if (Boolean.TRUE.equals(isRunningAsFailover)) {
			OrderMate.LOG.info("We are now in redundancy mode:" + serverName);
		} else {
			OrderMate.LOG.info("We are no longer in redundancy mode: " + serverName);
		}

		if (isRunningAsFailover) {
			ZennerexFailover.startFailover(serverName);
		} else {
			ZennerexFailover.stopFailover(serverName);
		}

		failoverLabel.setVisible(isRunningAsFailover);
	}

	public void gotCheckAndHandleStartupErrors() {
		checkStartupErrors();
	}
}
