/*
 * Turns raw input from swipe cards, proximity readers, fingerprint readers and barcode scanners
 * into typed signals that other code connects to by name. A single instance is built lazily by
 * getInstance: its constructor wires the inherited swipecard, proximity and fingerprint signals to
 * handler methods here, and getInstance also hooks screen changes so the inherited input buffer is
 * reset. Swipe data is tried in turn as a customer ID, a user, a customer card and a customer, and
 * falls to the unknown-card handler when neither card nor customer matches. Barcodes are
 * dispatched by the group name of their internal prefix, or passed to the superclass when they
 * have none.
 */
package zennerex;

import au.com.ordermate.OrderMateLog;
import au.com.ordermate.persistence.PersistenceManager;

import com.digitalpersona.onetouch.DPFPSample;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

import ordermate.OrderMate;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.ProximityReader;
import ordermate.database.integration.BarcodePrefix;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.misc.BarcodeUtils;
import ordermate.database.misc.CustomerCard;
import ordermate.database.misc.HOConfig;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.Customer;
import ordermate.database.sales.CustomerCardHelper;
import ordermate.database.users.User;
import ordermate.gui.InputAdapter;
import ordermate.gui.button.CustomButton;
import ordermate.gui.scroll.AbstractScrollPaneModel;
import ordermate.hom.synchronisation.LocalIdTranslator;
import ordermate.hom.synchronisation.customer.CustomerUpdateProcessor;
import ordermate.internationalization.Internationalization;
import ordermate.services.misc.CallMethod;
import ordermate.services.misc.CallMethodOnClassExecutable;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NotificationManager;
import zennerex.guikit.dialogs.OnePressPopupWindow;

public class ZenneRexInputAdapter extends InputAdapter {

	/**
	 * Emitted when swiped or proximity data resolves to a user.
	 */
	public final Signal<User, ?, ?, ?, ?> userInput = Signals.createSignal(User.class, "user");

	public final Signal<CustomerCard, ?, ?, ?, ?> customerCardInput = Signals.createSignal(CustomerCard.class, "card");

	public final Signal<Customer, ?, ?, ?, ?> customerInput = Signals.createSignal(Customer.class, "customer");

	/**
	 * Carries the account id decoded from a barcode whose internal prefix is in the Account group.
	 */
	public final Signal<Long, ?, ?, ?, ?> accountIDInput = Signals.createSignal(Long.class, "accountId");

	public final Signal<String, ?, ?, ?, ?> couponScanned = Signals.createSignal(String.class, "uniqueId");

	public final Signal<String, ?, ?, ?, ?> voucherScanned = Signals.createSignal(String.class, "voucherId");

	/**
	 * Carries the PLU and payload of a SalesItem barcode; it is emitted only when the payload
	 * parses to a non-null value.
	 */
	public final Signal<String, Double, ?, ?, ?> barcodedItemScanned = Signals.createSignal(String.class, "plu", Double.class, "payload");

	/**
	 * Re-emits non-null samples that arrive on fingerprintInput through gotFingerprint.
	 */
	public final Signal<DPFPSample, ?, ?, ?, ?> fingerprintSampled = Signals.createSignal(DPFPSample.class, "sample");

	private static ZenneRexInputAdapter adapter;

	/**
	 * Makes setupProximityReaders run its loop once; later calls do nothing, even if the
	 * terminal's reader list has changed.
	 */
	private boolean areProximitiesSetup = false;

	public Signal<DPFPSample, ?, ?, ?, ?> fingerprintInput = Signals.createSignal(DPFPSample.class, "sample");

	private UnknownCardSwipedHandler unknownCardHandler;

	/**
	 * Swiped data holding this marker at index 1, such as ";CID42", is read as a customer ID
	 * rather than a card number.
	 */
	static final String CUST_ID_PREFIX = "CID";

	private ZenneRexInputAdapter() {
		// Handlers are connected by method name, so renaming swipeCardInput, proximityInput or
		// gotFingerprint silently breaks the wiring.
		swipecardInput.connect(this, "swipeCardInput");
		proximityReaderInput.connect(this, "proximityInput");
		fingerprintInput.connect(this, "gotFingerprint");
		unknownCardHandler = new UnknownCardSwipedHandler();
	}

	public void setupProximityReaders() {
		if (!areProximitiesSetup) {
			OrderMateLog.LOG.info("Setting up Proximity Readers for Terminal:" + Terminal.getLocalHost());
			List proximityReaders = Terminal.getLocalHost().getAvailableProximityReaders();
			for (Iterator iterator = proximityReaders.iterator(); iterator.hasNext();) {
				ProximityReader current = (ProximityReader) iterator.next();
				current.getData.connect(this, "gotProximityReader");
			}
			areProximitiesSetup = true;
		}

	}

	/**
	 * Order matters: a customer ID swipe returns before any user lookup, and a user match returns
	 * before cards are checked. A card and a customer can both match the same data, and then both
	 * signals fire.
	 */
	public void swipeCardInput(String data) {
		if (isInputParsingEnabled()) {
			if (data != null && data.indexOf(CUST_ID_PREFIX) == 1) {
				Customer customerByID = getCustomerByID(data);
				if (customerByID != null) {
					customerInput.emit(customerByID);
				}
				// Returns even when no customer was found, so a customer ID swipe never falls
				// through to user or card lookups.
				return;
			}
			User theUser = User.getUserBySwipecard(data);
			if (theUser != null) {
				userInput.emit(theUser);
				return;
			}

			// The card lookup and the customer lookup both run, and neither returns early.
			CustomerCardHelper helper = new CustomerCardHelper();
			CustomerCard card = helper.getCardByCardId(data);
			if (card != null) {
				customerCardInput.emit(card);
			}

			Customer theCustomer = Customer.getCustomerByCard(data);
			if (theCustomer != null) {
				customerInput.emit(theCustomer);
			}
			if (theCustomer == null && card == null) {
				// neither a card nor a customer matched the swiped data
				unknownCardHandler.handleUnknownCard(helper.replaceCardMarker(data));
			}
		}
	}

	/**
	 * Looks up the user for the proximity data later on the event dispatch
	 * thread and emits it on userInput when found.
	 */

	public void proximityInput(final String data) {
		if (isInputParsingEnabled()) {

			Runnable readData = new Runnable() {

				public void run() {

					User theUser = User.getUserByProximityBand(data);

					if (theUser != null) {
						userInput.emit(theUser);
					}
				}
			};

			// The user lookup is deferred to the event dispatch thread, so this method returns at
			// once. isInputParsingEnabled is checked when the data arrives, not when the lookup
			// runs.
			SwingUtilities.invokeLater(readData);
		}
	}

	void gotFingerprint(DPFPSample sample) {
		if (sample != null) {
			fingerprintSampled.emit(sample);
		}
	}

	/**
	 * Returns null when the local terminal is not set up, when no unit matches, or when nothing is
	 * chosen. With three matching units, a popup of three buttons is shown, and the chosen
	 * button's data becomes the result.
	 */
	public InventoryItemUnit parseBarcodeString(String data, AccountType accountType) {

		if (!Terminal.isLocalHostSetup()) {
			return null;
		}

		String barcodeData = BarcodeUtils.stripBarcodeDelimiter(data);

		Collection<InventoryItemUnit> units = InventoryItemUnit.getUnitsByBarcode(barcodeData, accountType, Terminal.getLocalHost());

		InventoryItemUnit theUnit = null;
		if (units != null) {
			if (units.size() > 1) {
				OnePressPopupWindow windowSelection = new OnePressPopupWindow(
						Internationalization.getLiteralFor("SELECT_CORRECT_ITEM"), AbstractScrollPaneModel.constructButtons(units), 1,
						units.size());

				CustomButton selected = (CustomButton) windowSelection.start();

				if (selected != null) {
					theUnit = (InventoryItemUnit) selected.getData();
				}
			} else if (units.size() == 1) {
				theUnit = units.iterator().next();
			}
		}

		return theUnit;
	}

	@Override
	protected void emitBarcode(String input) {
		// Scans that arrive with no logged-in user are dropped without any signal.
		if (LoginManager.getInstance().hasUser()) {

			String data = BarcodeUtils.stripBarcodeDelimiter(input);

			if(data.isEmpty())return;

			// A prefix whose group name matches none of the four branches is ignored; only data
			// with no internal prefix reaches the superclass.
			BarcodePrefix internalPrefix = BarcodeUtils.getInternalPrefix(data);

			if (internalPrefix != null) {
				if (BarcodeUtils.BarcodePrefixGroup.Account.name().equals(internalPrefix.getName())) {
					emitAccount(data, internalPrefix);
				} else if (BarcodeUtils.BarcodePrefixGroup.SalesItem.name().equals(internalPrefix.getName())) {
					emitBarcodedItemScanned(data, internalPrefix);
				} else if (BarcodeUtils.BarcodePrefixGroup.Coupon.name().equals(internalPrefix.getName())) {
					emitCouponScanned(data);
				} else if (BarcodeUtils.BarcodePrefixGroup.GiftVoucher.name().equals(internalPrefix.getName())) {
					emitVoucherScanned(data);
				}
			} else {
				// The superclass receives the stripped data, not the raw input.
				super.emitBarcode(data);
			}

		}
	}

	private void emitAccount(String data, BarcodePrefix prefix) {

		// Skips the prefix and drops the final character: with a two-character prefix and seven
		// characters of data, characters 2 to 5 form the id.
		String idString = data.substring(prefix.getPrefix().length(), data.length() - 1);
		try {

			Long value = Long.valueOf(idString);
			OrderMate.LOG.info("Got barcoded account id:" + value.toString());
			accountIDInput.emit(value);
		} catch (NumberFormatException ex) {
			// A non-numeric id is logged and no account is emitted.
			OrderMate.LOG.info("Malformed barcode input:" + data, ex);
		}
	}

	private void emitBarcodedItemScanned(String dataString, BarcodePrefix prefix) {
		OrderMate.LOG.info("Got barcoded item scanned:" + dataString);

		try {

			String plu = BarcodeUtils.getPLUFromInternalBarcode(dataString, prefix);
			Double payload = BarcodeUtils.getPayloadFromInternalBarcode(dataString, prefix);

			if (payload != null) {
				OrderMate.LOG.info("PLU:" + plu + " Payload:" + payload);

				barcodedItemScanned.emit(plu, payload);
			}
		} catch (Exception ex) {
			OrderMate.LOG.warn("Malformed Barcode input " + dataString, ex);
		}

	}

	private void emitCouponScanned(String dataString) {
		OrderMate.LOG.info("Got Coupon scanned:" + dataString);

		couponScanned.emit(dataString);
	}

	private void emitVoucherScanned(String dataString) {
		OrderMate.LOG.info("Got Voucher scanned:" + dataString);

		voucherScanned.emit(dataString);
	}

	/**
	 * The screen-change connection is made only when the instance is first created, so it is not
	 * repeated on later calls.
	 */
	public static ZenneRexInputAdapter getInstance() {

		if (adapter == null) {
			adapter = new ZenneRexInputAdapter();
			NotificationManager.getInstance().notifyScreenChanged.connect(adapter, "gotScreenChanged");
		}

		return adapter;
	}

	public void enableUnknownCardHandler(boolean enabled) {
		unknownCardHandler.setAllowAddNewCustomer(enabled);
	}

	public UnknownCardSwipedHandler getUnknownCardHandler() {
		return unknownCardHandler;
	}

	/**
	 * Takes the text after the marker (";CID42" gives "42"), converts it to a local id, and loads
	 * the customer locally. Only when that finds nothing and head office multisite customers are
	 * configured does it fall back to a synchronous head office call. Any failure, including a
	 * non-numeric id, is logged and yields null.
	 */
	private Customer getCustomerByID(String swipedData) {
		try {
			String id = swipedData.substring(swipedData.indexOf(CUST_ID_PREFIX) + CUST_ID_PREFIX.length());
			LocalIdTranslator idTrans = new LocalIdTranslator();
			long localId = idTrans.convertToLocalId(Long.valueOf(id));

			Customer customerByID = (Customer) PersistenceManager.getByID(localId, Customer.class);
			if (customerByID == null && HOConfig.getInstance().isConfigured()
					&& HOConfig.getInstance().isMultisiteCustomers()) {
				// try and fetch from ho if customer is not known locally and
				// multisite customers are configured
				CallMethodOnClassExecutable callMethodExe = new CallMethodOnClassExecutable(CustomerUpdateProcessor.class.getCanonicalName(),
						new CallMethod[] { new CallMethod("fetchCustomerFromHO", new Serializable[] {
								Long.valueOf(localId) })
						});
				customerByID = (Customer) PersistenceManager.getInstance().getServerConnection().runSync(callMethodExe);
			}
			return customerByID;

		} catch (Exception ex) {
			OrderMate.LOG.error("Error occurred while retrieving Customer by ID.", ex);
		}
		return null;
	}

	public void gotScreenChanged(AbstractScreen newScreen) {
		// Uses the static instance, which is this same object because the constructor is only
		// called from getInstance.
		adapter.resetInputBuffer();
	}
}
