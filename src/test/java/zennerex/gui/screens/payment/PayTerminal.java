package zennerex.gui.screens.payment;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.TimerTaskFactory;

import java.awt.Component;
import java.awt.Container;
import java.util.Date;
import java.util.TimerTask;

import java.awt.Dialog;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import ordermate.OrderMate;
import ordermate.database.EventContext;
import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.sales.Account;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.TakeawayAccount;
import ordermate.database.users.User;
import ordermate.startup.PrinterSetupTask;
import ordermate.startup.StartupErrorManager;

import zennerex.LoginManager;
import zennerex.TestDatabase;
import zennerex.ZenneRex;
import zennerex.gui.ZenneRexFrame;
import zennerex.guikit.ScreenResource;

/**
 * The payment tests' terminal: a new seeded database, the manager logged in, the main frame and
 * the printers ready as the startup tasks leave them; accounts to pay and a way to press buttons.
 */
public final class PayTerminal {
	private PayTerminal() {
	}

	public static void start(String database) throws Exception {
		TestDatabase.open(database);
		ZenneRex.LOG = OrderMate.LOG;
		try {
			LoginManager.getInstance();
		} catch (IllegalStateException notYet) {
			LoginManager.initializeInstance(new TimerTaskFactory() {
				public TimerTask createTimerTask() {
					return new TimerTask() {
						public void run() {
						}
					};
				}
			});
		}
		if (ScreenResource.getTarget() == null) { // one main frame for the whole run, as on a terminal
			ScreenResource.setMainPanelLayout(new GraphPaperLayout(ZenneRexFrame.LAYOUT_DIMENSIONS));
			ScreenResource.setTargetFrame(new ZenneRexFrame(), null, null);
		}
		new PrinterSetupTask(StartupErrorManager.getInstance()).runLocal();
		LoginManager.getInstance().setUser(User.getUserByPin("1234"));
	}

	/** A saved takeaway account holding one of each given menu unit. */
	public static Account account(long... units) {
		User user = LoginManager.getInstance().getUser();
		EventContext context = LoginManager.getEventContext();
		Account account = new TakeawayAccount(user, Terminal.getLocalHost());
		for (long id : units) {
			InventoryItemUnit unit = PersistenceManager.getByID(id, InventoryItemUnit.class);
			SalesItem item = new SalesItem(Terminal.getLocalHost(), user);
			item.setQuantity(new SalesQuantity("1"), context);
			item.createComponent(unit, unit.getActiveUnitPriceLevel(context, new Date(), account));
			account.addItem(item);
		}
		account.save();
		return account;
	}

	/** The shown button of that name or caption on the screen showing now (main area or nav bar). */
	public static AbstractButton button(String name) {
		AbstractButton found = button(ScreenResource.getScreen().getMainArea(), name);
		return found != null ? found : button(ScreenResource.getScreen().getNavBar(), name);
	}

	/** Presses the screen's keypad keys for the amount, e.g. "50". */
	public static void type(String amount) {
		for (char key : amount.toCharArray()) {
			button("keypad_" + key).doClick();
		}
	}

	private static AbstractButton button(Container in, String name) {
		for (Component c : in.getComponents()) {
			if (c instanceof AbstractButton && c.isVisible() && (name.equals(c.getName()) || name.equals(((AbstractButton) c).getText()))) {
				return (AbstractButton) c;
			}
			if (c instanceof Container) {
				AbstractButton found = button((Container) c, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
