/*
 * Tests the Phone tab. The nav bar buttons createOrder and createDelivery open new pickup or
 * delivery accounts through accountSelected, and saved orders appear in the search list. The
 * minimum-delivery surcharge is asked only once, and calls from the caller ID emulator show on
 * their line buttons. One PhoneSelection is shared by the class, with its receiver connected per
 * test. press finds a nav bar button by name and clicks it, and saved attaches customer 1 before
 * saving.
 */
package zennerex.gui.screens.selectaccount.phone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.PopupAnswerer.button;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.Customer;
import ordermate.database.sales.PhoneAccount;
import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.gui.dialogs.CallerDisplayGuiPanel;
import zennerex.gui.screens.ordering.OrderScreen;
import zennerex.gui.screens.ordering.Ordering;
import zennerex.gui.screens.ordering.accountitems.AccountItems;
import zennerex.gui.screens.ordering.accountitems.AccountItemsNav;
import zennerex.guikit.ScreenResource;
import zennerex.guikit.startup.LaFSetupTask;

class PhoneSelectionTest {

	private static PhoneSelection phone;
	Account opened;

	void got(Account account) {
		opened = account;
	}

	@BeforeAll
	static void database() throws Exception {
		TestDatabase.managerLoggedIn("phoneselection");
		phone = new PhoneSelection(true);
	}

	@BeforeEach
	void listen() {
		phone.accountSelected.connect(this, "got");
	}

	@Test
	void newPickupOrderOpensAPhoneAccount() {
		press("createOrder");
		assertTrue(opened instanceof PhoneAccount);
		assertEquals(AccountType.phoneType, opened.getAccountType());
		assertFalse(((PhoneAccount) opened).isDeliverable());
	}

	@Test
	void newDeliveryOrderOpensADeliverableDeliveryAccount() {
		press("createDelivery");
		assertEquals(AccountType.deliveryType, opened.getAccountType());
		assertTrue(((PhoneAccount) opened).isDeliverable());
	}

	@Test
	void aClosedPickupOrderIsNotReopenedFromTheList() {
		PhoneAccount closed = new PhoneAccount(LoginManager.getEventContext());
		closed.save();
		closed.closeUnchecked(LoginManager.getEventContext());
		closed.save();
		// Cleared first so that the null check shows gotAccount emitted nothing for the closed
		// order, rather than a value left by an earlier test.
		opened = null;
		phone.gotAccount(closed);
		assertNull(opened);
	}

	/** SA23, SA24, SA26: a pickup order for NOW and a delivery order, saved, are in the Phone tab's list for today. */
	@Test
	void savedPickupForNowAndDeliveryOrderAreListedForToday() {
		press("createOrder");
		Account pickup = saved(opened);
		press("createDelivery");
		Account delivery = saved(opened);
		PhoneAccountSearchControl list = new PhoneAccountSearchControl(phone);
		list.refresh();
		assertTrue(list.getObjectList().containsAll(java.util.Arrays.asList(pickup, delivery)), list.getObjectList().toString());
	}

	/** OR47, SA31: a delivery order brought to the minimum by Add Surcharge on Save is not asked again on Pay, and has one fee. */
	@Test
	void anOrderBroughtToTheMinimumIsNotAskedAgainOnPay() throws Exception {
		PhoneAccount order = (PhoneAccount) saved(new PhoneAccount(LoginManager.getEventContext(), AccountType.deliveryType));
		PopupAnswerer.answer(() -> Ordering.getInstance().startAccountOrdering(order));
		AccountItems items = (AccountItems) ScreenResource.getScreen();
		items.gotNewItem(PersistenceManager.getByID(1L, InventoryItem.class));
		// Item 1 comes to 16.50, under the 20.00 minimum, so saving asks to check the total.
		// Answering Add Surcharge adds the 3.50 difference.
		assertEquals("[Check Account Total: | This order of 16.50 is less than the minimum delivery amount of 20.00]",
				PopupAnswerer.answer(() -> OrderScreen.save(items), "Add Surcharge").toString());
		// Reacquired so that ordering restarts from the stored account with its surcharge, as a
		// later visit would.
		PopupAnswerer.answer(() -> Ordering.getInstance().startAccountOrdering(PersistenceManager.reacquire(order)));
		AccountItems reopened = (AccountItems) ScreenResource.getScreen();
		// An empty list means Pay showed no minimum-delivery prompt. A total of exactly 20.00
		// shows the 3.50 fee is on the order once, not twice.
		assertEquals("[]", PopupAnswerer.answer(() -> ((AccountItemsNav) reopened.getNavBar()).pay.emit(), "Add Surcharge").toString());
		assertEquals(new Price(20.00), reopened.getAccount().getTotal());
	}

	/**
	 * Attaches customer 1 and saves the order, returning the same object so calls can use it in
	 * place.
	 */
	private static Account saved(Account order) {
		order.setCustomer(PersistenceManager.getByID(1L, Customer.class), LoginManager.getEventContext());
		order.save();
		return order;
	}

	private static void press(String name) {
		button(phone.getNavBar(), name).doClick();
	}

	/** The caller ID buttons of the screen, line by line. */
	private static void lines(Container in, List<CallerIDButton> found) {
		// Walks the tree depth first in the order each container holds its children. The test
		// takes this as line order and indexes a line's button by its number minus one.
		for (Component c : in.getComponents()) {
			if (c instanceof CallerIDButton) {
				found.add((CallerIDButton) c);
			} else if (c instanceof Container) {
				lines((Container) c, found);
			}
		}
	}

	/** Calls sent from the caller ID emulator ring in on the unit: under the program's look-and-feel each line's button shows the caller's number and rings long enough to answer. */
	@Test
	void incomingCallsShowOnTheirLineButtons() throws Exception {
		TestDatabase.sql("INSERT INTO config_caller_id_unit (label, port, fk_config_terminal, first_line_number, number_of_lines) VALUES ('Phones', 'CallerID', 1, 1, 3)");
		new LaFSetupTask().runLocal();
		try {
			List<CallerIDButton> lines = new ArrayList<CallerIDButton>();
			List<CallerDisplayGuiPanel> emulator = new ArrayList<CallerDisplayGuiPanel>();
			PopupAnswerer.answer(() -> {
				lines(new PhoneSelection(true).getMainArea(), lines);
				emulator.add(new CallerDisplayGuiPanel());
			});
			for (String[] call : new String[][] { { "2", "Jordan", "041-555-0101" }, { "3", "Morgan", "95550102" } }) {
				PopupAnswerer.answer(() -> button(emulator.get(0), "Send " + call[1] + ", Line " + call[0]).doClick());
				CallerIDButton line = lines.get(Integer.parseInt(call[0]) - 1);
				// A line's button becomes enabled when its call arrives; the wait is at most 50
				// polls of 100 ms, about five seconds.
				for (int i = 0; i < 50 && !line.isEnabled(); i++) {
					Thread.sleep(100);
				}
				// The number is shown on the button's second row exactly as sent, dashes kept.
				assertEquals("<html>Line " + call[0] + "<br>" + call[2] + "<br>", line.getText());
			}
			Thread.sleep(2500);
			assertTrue(lines.get(1).isRinging(), "line 2 still rings");
		} finally {
			// Puts back the Metal look-and-feel on the event thread, so later tests do not run
			// under the program's own.
			PopupAnswerer.answer(() -> UIManager.setLookAndFeel(new MetalLookAndFeel()));
		}
	}
}
