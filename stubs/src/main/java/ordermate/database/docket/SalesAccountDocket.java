// Stand-in for ordermate.database.docket.SalesAccountDocket: a docket printed for an account (system_docket): its type, printer, number and text, kept for reprinting and kitchen timing.
package ordermate.database.docket;

import java.util.Date;

import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.hardware.VirtualPrinter;
import ordermate.database.sales.Account;

public class SalesAccountDocket extends PersistentObject {
	public static final String TABLE_NAME = "system_docket";

	public static class Properties {
		public static final Property<Account> ACCOUNT = new Property<Account>(SalesAccountDocket.class, "account", Account.class);
		/** PREP, RECEIPT, ... */
		public static final Property<String> DOCKET_TYPE = new Property<String>(SalesAccountDocket.class, "docketType", String.class);
		/** The printer the docket was first printed on. */
		public static final Property<VirtualPrinter> ORIGINAL_PRINTER = new Property<VirtualPrinter>(SalesAccountDocket.class, "originalPrinter",
				VirtualPrinter.class);
		/** The printer's docket number for it. */
		public static final Property<Integer> SEQUENCE_NUMBER = new Property<Integer>(SalesAccountDocket.class, "sequenceNumber", int.class);
		public static final Property<Date> CREATION_TIME = new Property<Date>(SalesAccountDocket.class, "creationTime", Date.class);
		public static final Property<String> DOCKET_TEXT = new Property<String>(SalesAccountDocket.class, "docketText", String.class);
		/** Kitchen screen timings of a prep docket, in milliseconds: held before release, live until bumped. */
		public static final Property<Long> HOLD_TIME = new Property<Long>(SalesAccountDocket.class, "holdTime", Long.class);
		public static final Property<Long> LIVE_TIME = new Property<Long>(SalesAccountDocket.class, "liveTime", Long.class);
	}

	SalesAccountDocket() {
	}

	public SalesAccountDocket(Account account, String type, VirtualPrinter printer, int sequenceNumber, String text) {
		set(Properties.ACCOUNT, account);
		set(Properties.DOCKET_TYPE, type);
		set(Properties.ORIGINAL_PRINTER, printer);
		set(Properties.SEQUENCE_NUMBER, sequenceNumber);
		set(Properties.CREATION_TIME, new Date());
		set(Properties.DOCKET_TEXT, text);
	}

	public Account getAccount() {
		return get(Properties.ACCOUNT);
	}

	public String getDocketType() {
		return get(Properties.DOCKET_TYPE);
	}

	public VirtualPrinter getOriginalPrinter() {
		return get(Properties.ORIGINAL_PRINTER);
	}

	public int getSequenceNumber() {
		return get(Properties.SEQUENCE_NUMBER);
	}

	public Date getCreationTime() {
		return get(Properties.CREATION_TIME);
	}

	public String getDocketText() {
		return get(Properties.DOCKET_TEXT);
	}

	/** Held on the kitchen screen for this long (milliseconds) before it is released. */
	public void setHoldTime(long holdTime) {
		set(Properties.HOLD_TIME, holdTime);
	}

	public String getLabel() {
		return getDocketType() + " #" + getSequenceNumber();
	}
}
