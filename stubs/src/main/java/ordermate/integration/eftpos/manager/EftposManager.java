// Stand-in for ordermate.integration.eftpos.manager.EftposManager: runs requests on the integrated EFTPOS unit of a cash drawer (web payment requests go to the web payment service, which approves them). No unit can be had here: the stand-in unit approves each purchase, refund, cash out, tip adjustment and pre-authorisation for the amount asked, unless the customer cancels it, and keeps the receipt of each purchase it approves as the payment's docket: each line of eftpos.txt in the device input folder (device.input.folder) is the key pressed for the next request, CANCEL cancelling it (any other line, or none, goes ahead).
package ordermate.integration.eftpos.manager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;
import ordermate.OrderMate;
import ordermate.database.finance.PreauthType;
import ordermate.database.finance.transactions.EftposTransaction;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.finance.transactions.FinanceUnit;
import ordermate.database.finance.transactions.PreauthTransaction;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.eftpos.EftposRequest;
import ordermate.database.hardware.eftpos.EftposStatus;
import ordermate.database.hardware.eftpos.WebPaymentRequest;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.database.hardware.physical.VirtualEftpos;
import ordermate.integration.eftpos.EftposLogger;
import ordermate.integration.eftpos.EftposResult;

public class EftposManager {
	/** The choices offered on an existing pre-authorisation (as the payment screens name them). */
	private static final List<String> PREAUTH_CHOICES = Arrays.asList("Settle", "Topup", "Partial Cancel", "Extend", "Verify", "Void");
	private static EftposManager instance;
	private final EftposToolkit toolkit;
	private long sequence = System.currentTimeMillis() / 1000;

	private EftposManager(EftposToolkit toolkit) {
		this.toolkit = toolkit;
	}

	public static synchronized void init(EftposToolkit toolkit) {
		instance = new EftposManager(toolkit);
	}

	public static synchronized EftposManager getInstance() {
		if (instance == null) {
			instance = new EftposManager(null);
		}
		return instance;
	}

	/** Transactions this terminal sent to a unit and never heard back about (the program stopped) are marked failed and reported. */
	public void performStartupTasks() {
		Terminal local = Terminal.getLocalHost();
		if (local == null) {
			return;
		}
		List<EftposTransaction> pending = PersistenceManager.getObjectList(EftposTransaction.class,
				Query.select(EftposTransaction.class).equals(EftposTransaction.Properties.TRANSACTION_STATUS, EftposTransaction.TransactionStatus.NOT_PROCESSED)
						.not().isNull(EftposTransaction.Properties.VIRTUAL_EFTPOS).equals(FinanceTransaction.Properties.TERMINAL, local).toString());
		for (EftposTransaction txn : pending) {
			txn.setTransactionStatus(EftposTransaction.TransactionStatus.FAILED);
			txn.save();
			OrderMate.LOG.warn("Interrupted EFTPOS transaction " + txn.getID() + " of " + txn.getPaid() + " marked as failed");
			if (toolkit != null && toolkit.getPaymentUI() != null) {
				toolkit.getPaymentUI().showMessage("Interrupted EFTPOS Transaction",
						"The EFTPOS transaction of " + txn.getPaid() + " was interrupted and has not been completed. Please check the EFTPOS unit.");
			}
		}
	}

	/** The integrated unit attached to the cash drawer; null when it has none. */
	public VirtualEftpos getEftposForCashDrawer(CashDrawer drawer, Terminal terminal) {
		if (drawer == null) {
			return null;
		}
		return PersistenceManager.getObject(VirtualEftpos.class,
				Query.select(VirtualEftpos.class).equals(VirtualEftpos.Properties.CASH_DRAWER, drawer).toString());
	}

	public List<String> getSupportedPreAuthTransactions(PreauthTransaction txn) {
		return new ArrayList<String>(PREAUTH_CHOICES);
	}

	/** The id of the unit that should answer the request. */
	public String getEftposTerminalID(EftposRequest request) {
		VirtualEftpos unit = getUnit(request);
		return unit == null ? null : unit.getTerminalId();
	}

	public EftposResult performTransaction(EftposRequest request) {
		if (request instanceof WebPaymentRequest) {
			// Taken by the web payment service (PayPal) from the customer's account, not on a unit.
			return approve(request, null, "WEB-" + (++sequence));
		}
		EftposTransaction txn = request.getTransaction();
		VirtualEftpos unit = getUnit(request);
		if (unit == null) {
			txn.setTransactionStatus(EftposTransaction.TransactionStatus.NOT_CONNECTED);
			return new EftposResult(request, EftposStatus.ERROR, null, Price.ZERO_DOLLAR, Price.ZERO_DOLLAR, Price.ZERO_DOLLAR, Price.ZERO_DOLLAR,
					"No integrated EFTPOS unit is attached to this cash drawer");
		}
		EftposLogger.logMessage(describe(request) + " of " + amountOf(request) + " sent to " + unit.getLabel());
		if (customerCancels()) {
			txn.setTransactionStatus(EftposTransaction.TransactionStatus.PROCESSED);
			EftposResult result = new EftposResult(request, EftposStatus.CANCELLED, txn.getSubType(), Price.ZERO_DOLLAR, Price.ZERO_DOLLAR,
					Price.ZERO_DOLLAR, Price.ZERO_DOLLAR, null);
			result.setTerminalID(unit.getTerminalId());
			return result;
		}
		return approve(request, unit, nextReference(unit));
	}

	/** Recorded without the unit (it is offline): approved for the amount asked. */
	public EftposResult performOfflineTransaction(EftposRequest request) {
		EftposLogger.logMessage("Offline " + describe(request) + " of " + amountOf(request));
		return approve(request, getUnit(request), "OFFLINE-" + (++sequence));
	}

	/** Holds, changes or takes payment from a hold on the card; the unit must be online. Approved requests are saved. */
	public PreauthResult performPreauthorisation(PreauthRequest request) {
		PreauthTransaction txn = request.getTxn();
		VirtualEftpos unit = getEftposForCashDrawer(txn.getCashDrawer(), txn.getTerminal());
		if (unit == null) {
			return new PreauthResult(request, EftposStatus.ERROR, "No integrated EFTPOS unit is attached to this cash drawer", null);
		}
		if (!unit.isOnline()) {
			return new PreauthResult(request, EftposStatus.DECLINED, "Preauthorisations need an online EFTPOS unit (" + unit.getLabel() + ")", null);
		}
		if (customerCancels()) {
			return new PreauthResult(request, EftposStatus.CANCELLED, "The preauthorisation was cancelled on the EFTPOS unit", null);
		}
		String reference = nextReference(unit);
		EftposLogger.logMessage("Preauth " + txn.getType() + " of " + txn.getAmount() + " approved as " + reference);
		txn.setVirtualEftpos(unit);
		txn.setTransactionStatus(EftposTransaction.TransactionStatus.PROCESSED);
		txn.setTransactionReference(reference);
		if (PreauthType.CONSUMPTION.equals(txn.getType())) {
			request.getItemGroup().addFinanceTransaction(txn);
		}
		txn.save();
		return new PreauthResult(request, EftposStatus.APPROVED, null, reference);
	}

	private EftposResult approve(EftposRequest request, VirtualEftpos unit, String reference) {
		EftposTransaction txn = request.getTransaction();
		txn.setTransactionStatus(EftposTransaction.TransactionStatus.PROCESSED);
		if (unit != null && txn.getVirtualEftpos() == null) {
			txn.setVirtualEftpos(unit);
		}
		if (!request.isReversal() && !request.isTippingAdjustment() && request.isUpdateOriginalDetails()) {
			txn.setTransactionReference(reference);
			if (unit != null) {
				txn.addDocket(receipt(unit, txn, reference));
			}
			if (txn.getSubType() != null && FinanceUnit.CREDIT_TYPE.name().equals(txn.getSubType().getType()) && txn.getPaid().greaterThan(Price.ZERO)) {
				txn.setTipReference(reference);
			}
		}
		if (request.isReversal()) {
			txn.setReversed();
		}
		Price paid = request.isReversal() ? amountOf(request).negate() : txn.getPaid();
		EftposResult result = new EftposResult(request, EftposStatus.APPROVED, txn.getSubType(), paid, txn.getTip(), txn.getCashOut(), txn.getSurcharge(),
				null);
		result.setTerminalID(unit == null ? null : unit.getTerminalId());
		return result;
	}

	/** The receipt the unit prints for a purchase it approved. */
	private static String receipt(VirtualEftpos unit, EftposTransaction txn, String reference) {
		return unit.getLabel() + "\nTID " + unit.getTerminalId() + "  MID " + unit.getMerchantId() + "\n"
				+ new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()) + "\n" + (txn.getSubType() == null ? "CARD" : txn.getSubType().getLabel())
				+ " PURCHASE " + txn.getPaid() + "\nTIP " + txn.getTip() + "\nCASH OUT " + txn.getCashOut() + "\nTOTAL " + amountOf(txn)
				+ "\nAPPROVED  REF " + reference + "\n";
	}

	/** Takes the next key the customer pressed from the pinpad's input file: true for CANCEL. */
	private synchronized boolean customerCancels() {
		String folder = Config.getStringValue("device.input.folder");
		File keys = folder == null ? null : new File(folder, "eftpos.txt");
		if (keys == null || !keys.isFile()) {
			return false;
		}
		try {
			List<String> lines = new ArrayList<String>(Files.readAllLines(keys.toPath(), StandardCharsets.UTF_8));
			if (lines.isEmpty()) {
				return false;
			}
			String key = lines.remove(0).trim();
			Files.write(keys.toPath(), lines, StandardCharsets.UTF_8);
			return "CANCEL".equalsIgnoreCase(key);
		} catch (IOException ex) {
			OrderMate.LOG.warn("Cannot read the EFTPOS keys from " + keys, ex);
			return false;
		}
	}

	private VirtualEftpos getUnit(EftposRequest request) {
		EftposTransaction txn = request.getTransaction();
		if (txn.getVirtualEftpos() != null && request.getCashDrawerToUse() == null) {
			return txn.getVirtualEftpos();
		}
		CashDrawer drawer = request.getCashDrawerToUse() != null ? request.getCashDrawerToUse() : txn.getCashDrawer();
		Terminal terminal = request.getTerminalToUse() != null ? request.getTerminalToUse() : txn.getTerminal();
		return getEftposForCashDrawer(drawer, terminal);
	}

	private static Price amountOf(EftposRequest request) {
		EftposTransaction txn = request.getTransaction();
		if (request.isTippingAdjustment()) {
			return txn.getTip();
		}
		if (request.isReversal() && request.getReversalAmount() != null) {
			return request.getReversalAmount();
		}
		return amountOf(txn);
	}

	private static Price amountOf(EftposTransaction txn) {
		return txn.getPaid().add(txn.getTip()).add(txn.getCashOut());
	}

	private static String describe(EftposRequest request) {
		if (request.isTippingAdjustment()) {
			return "Tip adjustment";
		}
		return request.isReversal() ? "Refund" : "Purchase";
	}

	private synchronized String nextReference(VirtualEftpos unit) {
		return (unit.getTerminalId() == null ? "" : unit.getTerminalId()) + (++sequence);
	}
}
