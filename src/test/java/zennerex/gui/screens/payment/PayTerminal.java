package zennerex.gui.screens.payment;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.units.SalesQuantity;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import ordermate.database.EventContext;
import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.TableAccount;
import ordermate.database.sales.TakeawayAccount;
import ordermate.database.tables.LogicalTable;
import ordermate.database.users.User;
import ordermate.signals.Signals;
import ordermate.startup.PrinterSetupTask;
import ordermate.startup.StartupErrorManager;

import zennerex.PopupAnswerer;
import zennerex.LoginManager;
import zennerex.TestDatabase;
import zennerex.ZenneRexInputAdapter;
import zennerex.guikit.ScreenResource;

/**
 * The payment tests' terminal: a new seeded database, the manager logged in, the main frame and
 * the printers ready as the startup tasks leave them; accounts to pay and a way to press buttons.
 */
public final class PayTerminal {
	private PayTerminal() {
	}

	public static void start(String database) throws Exception {
		TestDatabase.managerLoggedIn(database);
		new PrinterSetupTask(StartupErrorManager.getInstance()).runLocal();
	}

	/** A saved takeaway account holding one of each given menu unit. */
	public static Account account(long... units) {
		return fill(new TakeawayAccount(LoginManager.getInstance().getUser(), Terminal.getLocalHost()), false, units);
	}

	/** A saved account of table 1 for two, holding one of each given menu unit, each on its own seat (1, 2, ...). */
	public static Account table(long... units) {
		return fill(new TableAccount(LoginManager.getInstance().getUser(), PersistenceManager.getByID(1L, LogicalTable.class), 2, Terminal.getLocalHost()),
				true, units);
	}

	/** The account, saved with one of each given menu unit, each on its own seat (1, 2, ...) when seated. */
	public static Account fill(Account account, boolean seated, long... units) {
		User user = LoginManager.getInstance().getUser();
		EventContext context = LoginManager.getEventContext();
		int seat = 1;
		for (long id : units) {
			InventoryItemUnit unit = PersistenceManager.getByID(id, InventoryItemUnit.class);
			SalesItem item = new SalesItem(Terminal.getLocalHost(), user);
			item.setQuantity(new SalesQuantity("1"), context);
			item.createComponent(unit, unit.getActiveUnitPriceLevel(context, new Date(), account));
			if (seated) {
				item.setSeat(seat++);
			}
			account.addItem(item);
		}
		account.save();
		return account;
	}

	/** Attaches an integrated EFTPOS unit (the pinpad stand-in) to the terminal's cash drawer. */
	public static void pinpad() {
		TestDatabase.sql("INSERT INTO config_eftpos_virtual (label, eftpos_type, fk_config_cash_drawer, terminal_id, online, auto_surcharge, testing)"
				+ " VALUES ('Pinpad', 'TYROWEB', 1, 'T1', TRUE, FALSE, FALSE)");
	}

	/** The customer presses these keys on the pinpad for the next requests ("CANCEL" cancels one). */
	public static void pinpadKeys(String... keys) throws Exception {
		File folder = new File(Config.getStringValue("device.input.folder"));
		folder.mkdirs();
		Files.write(new File(folder, "eftpos.txt").toPath(), Arrays.asList(keys));
	}

	/** Waits (up to 10 s) for a screen of that kind to show, as one does when a card payment ends. */
	public static void awaitScreen(final Class<?> kind) throws Exception {
		await(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return kind.isInstance(ScreenResource.getScreen());
			}
		});
	}

	/** Waits (up to 10 s) for the condition, e.g. the end of a card payment, with no popup left showing. */
	public static void await(final BooleanSupplier condition) throws Exception {
		final boolean[] met = new boolean[1];
		for (int i = 0; i < 200 && !met[0]; i++) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					met[0] = condition.getAsBoolean() && !ScreenResource.isDialogShowing();
				}
			});
			if (!met[0]) {
				Thread.sleep(50);
			}
		}
	}

	/** The shown button of that name or caption on the screen showing now (main area or nav bar). */
	public static AbstractButton button(String name) {
		AbstractButton found = PopupAnswerer.button(ScreenResource.getScreen().getMainArea(), name);
		return found != null ? found : PopupAnswerer.button(ScreenResource.getScreen().getNavBar(), name);
	}

	/** The first shown button on the screen showing now whose caption holds the text (a debtor, a payment's amount). */
	public static AbstractButton buttonHolding(String text) {
		return holding(ScreenResource.getScreen().getMainArea(), text);
	}

	private static AbstractButton holding(Container in, String text) {
		for (Component c : in.getComponents()) {
			AbstractButton found = c instanceof AbstractButton && c.isVisible() && String.valueOf(((AbstractButton) c).getText()).contains(text) ? (AbstractButton) c
					: c instanceof Container ? holding((Container) c, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Presses the screen's keypad keys for the amount, e.g. "50". */
	public static void type(String amount) {
		for (char key : amount.toCharArray()) {
			button("keypad_" + key).doClick();
		}
	}


	/** The bar tab's payments, its Preauth and Settle: the tab is paid on the card preauthorised. */
	public static void settledOnItsPreauth(Account tab) throws Exception {
		PopupAnswerer.answer(() -> {
			Payments.getInstance().startPayment(tab, Signals.createSignal(), Signals.createSignal(), false);
			button("nextPage").doClick();
			button("preauthButton").doClick();
		}, "Settle", "ok", true);
		await(() -> true);
	}

	/** Waits until the customer given has been read again in the background and shown (CustomerUpdateManager), as a user's next press comes after it. */
	public static void customerUpdated() throws Exception {
		for (int i = 0; i < 200 && Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> "Customer update".equals(thread.getName())); i++) {
			Thread.sleep(50);
		}
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	/** On the account's payments, Jane's card swiped and her points paying for its first item (Loyalty, its arrow, OK). */
	public static void firstItemPaidWithJanesPoints(Account account) throws Exception {
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		PopupAnswerer.answer(() -> ZenneRexInputAdapter.getInstance().customerInput.emit(PersistenceManager.getByID(1L, Customer.class)));
		customerUpdated();
		SwingUtilities.invokeAndWait(() -> button("nextPage").doClick());
		PopupAnswerer.answer(() -> button("loyaltyButton").doClick());
		PopupAnswerer.answer(() -> button("addLoyalty").doClick());
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick());
	}
}
