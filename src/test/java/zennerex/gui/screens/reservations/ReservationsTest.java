/*
 * Runs the reservations screen on one terminal database, started once and shared by every test. It
 * covers today's covers and the printed docket, confirming a booked reservation, and booking for a
 * picked customer, for a walk-in, and with the reservation diary on. Bookings go through book,
 * which reads back the single reservation matched by one property and deletes it. That keeps
 * today's seeded count as the first test expects, whatever order the tests run in.
 */
package zennerex.gui.screens.reservations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.gui.screens.payment.PayTerminal.button;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.sales.Customer;
import ordermate.gui.button.CustomButton;
import ordermate.database.sales.reservation.Reservation;
import zennerex.PopupAnswerer;
import zennerex.gui.screens.customer.search.CustomerSearch;
import zennerex.gui.screens.payment.PayTerminal;
import zennerex.gui.screens.reservations.addreservation.AddReservation;
import zennerex.guikit.ScreenResource;

class ReservationsTest {

	/**
	 * Started once in terminal; most tests call resume on it before acting.
	 */
	private static Reservations reservations;

	@BeforeAll
	static void terminal() throws Exception {
		PayTerminal.start("reservations");
		reservations = new Reservations();
		PopupAnswerer.answer(() -> reservations.start());
	}

	/** Today's reservation (4 covers, no table) is counted in the nav bar and printed as unallocated. */
	@Test
	void todaysCoversAreTotalledAndTheUnallocatedReservationsPrinted() throws Exception {
		PopupAnswerer.answer(() -> reservations.resume());
		// The first label found in the nav bar holds the total, ending in the 4 covers of today's
		// reservation.
		JLabel covers = zennerex.gui.screens.admin.AdminTestSupport.find(reservations.getNavBar(), JLabel.class);
		assertTrue(covers.getText().trim().startsWith("Total ") && covers.getText().endsWith(": 4"), covers.getText());

		File[] before = new File("printed/Receipt Printer").listFiles();
		PopupAnswerer.answer(() -> button("printsReservations").doClick());
		// listFiles gives null when the folder does not exist yet, so one file is then expected;
		// otherwise one more than before. The last file in sorted order is read as the docket.
		File[] after = new File("printed/Receipt Printer").listFiles();
		Arrays.sort(after);
		assertEquals(before == null ? 1 : before.length + 1, after.length);
		String docket = new String(Files.readAllBytes(after[after.length - 1].toPath()));
		assertTrue(docket.contains("Ms Jane Citizen"), docket);
	}

	@Test
	void confirmingABookedReservationSavesItConfirmed() throws Exception {
		Reservation booked = PersistenceManager.getByID(1L, Reservation.class);
		// Opens the edit for reservation 1, which starts booked; confirm raises one question,
		// answered true.
		PopupAnswerer.answer(() -> reservations.gotReservationEdit(booked));
		List<String> shown = PopupAnswerer.answer(() -> button("confirm").doClick(), true);
		assertEquals(Arrays.asList("Confirm Reservation?: | Confirm this reservation?"), shown);
		assertEquals("CONFIRMED", String.valueOf(PersistenceManager.reacquire(booked).getReservationState()));
		assertSame(reservations, ScreenResource.getScreen());
	}

	/** Add Reservation asks for the customer (a modal search), then books the reservation for them. */
	@Test
	void aReservationIsBookedForTheCustomerPicked() throws Exception {
		PopupAnswerer.answer(() -> reservations.resume());
		// Pressed later on the event thread, since the press does not return until a customer is
		// picked in the modal search; the test polls for that screen meanwhile.
		SwingUtilities.invokeLater(() -> button("addReservation").doClick()); // stays in the customer search until a pick
		Customer john = PersistenceManager.getByID(2L, Customer.class);
		// Waits up to 100 × 50 ms, 5 seconds, for the search to show.
		for (int i = 0; i < 100 && !(ScreenResource.getScreen() instanceof CustomerSearch); i++) {
			Thread.sleep(50);
		}
		PopupAnswerer.answer(() -> pick(ScreenResource.getScreen().getMainArea(), john));
		for (int i = 0; i < 100 && !(ScreenResource.getScreen() instanceof AddReservation); i++) {
			Thread.sleep(50);
		}
		// The booking is found by its customer and should hold the 2 covers keyed.
		Reservation booked = book("2", Reservation.Properties.CUSTOMER, john);
		assertEquals(2, booked.getNumPatrons());
	}

	/** Walk-In books a reservation with no customer, as a walk in. */
	@Test
	void aWalkInIsBookedWithNoCustomer() throws Exception {
		PopupAnswerer.answer(() -> reservations.resume());
		PopupAnswerer.answer(() -> button("addWalkIn").doClick());
		// A walk-in has no customer to search by, so it is found by its 3 covers.
		assertEquals("Walk In", book("3", Reservation.Properties.NUM_PATRONS, 3).getCustomerName());
	}

	/** With the reservation diary on, a walk-in's section comes from its table: the table picked, both are shown for the booking. */
	@Test
	void withTheDiaryOnAWalkInTakesTheTablePickedAndItsSection() throws Exception {
		PersistenceManager.executeUpdate("UPDATE config_integration_reservation_diary SET enabled = TRUE", new Object[0]);
		// The finally turns the diary off again, so the other tests book without it.
		try {
			PopupAnswerer.answer(() -> reservations.resume());
			PopupAnswerer.answer(() -> button("addWalkIn").doClick());
			// The table popup is answered with table 3's HTML text. The table and section buttons
			// then read 3 and Restaurant.
			PopupAnswerer.answer(() -> button("table").doClick(), "<html><b>3</b></html>");
			assertEquals("3 Restaurant", button("table").getText() + " " + button("section").getText());
		} finally {
			PersistenceManager.executeUpdate("UPDATE config_integration_reservation_diary SET enabled = FALSE", new Object[0]);
		}
	}

	/** The covers and the Restaurant section given, then OK: the one reservation booked so (deleted again), back on the list. */
	private static <T> Reservation book(String covers, Reservation.Property<T> bookedBy, T value) throws Exception {
		// C clears the patrons field before the covers are keyed, then OK.
		PopupAnswerer.answer(() -> button("patrons").doClick(), "C," + covers + ",OK");
		PopupAnswerer.answer(() -> button("section").doClick(), "Restaurant");
		PopupAnswerer.answer(() -> button("ok").doClick());
		// Exactly one reservation must match; a booking left behind by an earlier call would make
		// the count two.
		List<Reservation> booked = PersistenceManager.getObjectList(Reservation.class, Query.select(Reservation.class).equals(bookedBy, value).toString());
		assertEquals(1, booked.size());
		booked.get(0).delete(); // today's covers stay those of the seed for the other test
		assertSame(reservations, ScreenResource.getScreen());
		return booked.get(0);
	}

	/**
	 * Walks every nested component and clicks each custom button holding the customer; it does not
	 * stop at the first click.
	 */
	private static void pick(Container in, Customer customer) {
		for (Component c : in.getComponents()) {
			if (c instanceof CustomButton && customer.equals(((CustomButton) c).getData())) {
				((CustomButton) c).doClick();
			} else if (c instanceof Container) {
				pick((Container) c, customer);
			}
		}
	}
}
