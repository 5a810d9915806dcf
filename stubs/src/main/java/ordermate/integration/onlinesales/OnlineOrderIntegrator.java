// Stand-in for ordermate.integration.onlinesales.OnlineOrderIntegrator: keeps a third-party online ordering service in line with the POS (menu, tables), on when the system runs full online integration, and takes in the orders the service delivers. No service can be had here: a sync logs what it would send, and the orders come as files in the file-watcher folder of the default online settings (config_integration_online), one <sale> each (the format of tests/ordermate/jaxb/exporter/), taken once.
package ordermate.integration.onlinesales;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import au.com.ordermate.gui.GuiHandler;
import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PropertiedObject.Property;
import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.Price;
import ordermate.OrderMate;
import ordermate.database.EventContext;
import ordermate.database.finance.transactions.EftposTransaction;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.finance.transactions.FinanceUnit;
import ordermate.database.finance.transactions.WebTransaction;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.database.integration.online.OnlineIntegrationConfig;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.misc.SystemProperty;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.Customer;
import ordermate.database.sales.OnlineAccount;
import ordermate.database.sales.PhoneAccount;
import ordermate.database.sales.SalesItem;
import ordermate.database.tables.LogicalTable;
import ordermate.database.tables.PhysicalTable;
import ordermate.database.users.User;

public class OnlineOrderIntegrator {
	private static final OnlineOrderIntegrator INSTANCE = new OnlineOrderIntegrator();

	/** The customer's details an order carries, by their property names. */
	private static final Property<?>[] CUSTOMER_DETAILS = { Customer.Properties.FIRST_NAME, Customer.Properties.LAST_NAME,
			Customer.Properties.PRIMARY_PHONE_NUMBER, Customer.Properties.E_MAIL, Customer.Properties.HOUSE_NUMBER, Customer.Properties.STREET_NAME,
			Customer.Properties.STREET_TYPE, Customer.Properties.SUBURB, Customer.Properties.STATE, Customer.Properties.POSTCODE };

	public static OnlineOrderIntegrator getInstance() {
		return INSTANCE;
	}

	public boolean isThirdPartyOnlineOrderingEnabled() {
		return SystemProperty.getInstance().isOnlineIntegrationFull();
	}

	/** Sends the menu and/or the tables; with showResult the user is told what was sent. */
	public void syncThirdPartyOnlineMenu(GuiHandler handler, boolean syncMenu, boolean syncTables, boolean showResult) {
		StringBuilder sent = new StringBuilder();
		if (syncMenu) {
			sent.append(PersistenceManager.getObjectList(InventoryItem.class, Query.select(InventoryItem.class).toString()).size()).append(" menu items ");
		}
		if (syncTables) {
			sent.append(PersistenceManager.getObjectList(LogicalTable.class, Query.select(LogicalTable.class).toString()).size()).append(" tables");
		}
		OrderMate.LOG.info("Online ordering sync: " + sent);
		if (showResult) {
			handler.displayOkDialog("Online Ordering", "Sent to online ordering: " + sent);
		}
	}

	/** Makes each order file in the file-watcher folder (made if missing) an ONLINE account, then deletes the file. */
	public synchronized void importOrders() throws Exception {
		File folder = new File(OnlineIntegrationConfig.getDefaultInstance().getFileWatcherPath());
		folder.mkdirs();
		for (File file : folder.listFiles()) {
			OnlineAccount order = importOrder(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement());
			file.delete();
			OrderMate.LOG.info("Online order " + file.getName() + " taken in as account " + order.getID() + " (" + order.getAccountType() + ")");
		}
	}

	/**
	 * The sale's account: its type from accountType (a *_TABLE type at the physical table extWebTableID) or else the delivery flag;
	 * its customer found by extWebId or made from the details; its items (unit, qty) at the menu's price; due at dateDue, else when
	 * ordered; its payments (amount, paymentType, cashdrawerName), or when it is paid and lists none, one online payment of its total.
	 */
	private OnlineAccount importOrder(Element sale) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		EventContext context = new EventContext(Terminal.getLocalHost(), User.getSystemUser());
		PhysicalTable table = null;
		AccountType type = Boolean.parseBoolean(sale.getAttribute("delivery")) ? AccountType.onlineDeliveryType : AccountType.onlinePickupType;
		if (sale.getAttribute("accountType").endsWith("_TABLE")) {
			type = AccountType.onlineTableType;
			table = sale.hasAttribute("extWebTableID") ? PersistenceManager.getByID(Long.valueOf(sale.getAttribute("extWebTableID")), PhysicalTable.class) : null;
		}
		OnlineAccount order = new OnlineAccount(context, type);
		order.setPropertyValue(OnlineAccount.Properties.LOGICAL_TABLE, table == null ? null : table.getLogicalTable());
		order.setPropertyValue(PhoneAccount.Properties.EXT_ORIGIN, sale.getAttribute("extOrigin"));
		order.setComment(sale.getAttribute("comment"));
		Date due = format.parse(sale.hasAttribute("dateDue") ? sale.getAttribute("dateDue") : sale.getAttribute("orderDate"));
		order.setDateDue(due);
		order.setTimeDue(due);

		Element details = (Element) sale.getElementsByTagName("customer").item(0);
		Customer customer = PersistenceManager.getObject(Customer.class, "SELECT * FROM " + Customer.TABLE_NAME + " WHERE ext_web_id = ?",
				details.getAttribute("extWebId"));
		if (customer == null) {
			customer = new Customer();
			customer.setPropertyValue(Customer.Properties.EXT_WEB_ID, details.getAttribute("extWebId"));
			for (Property<?> detail : CUSTOMER_DETAILS) {
				customer.setPropertyValue(detail, details.getAttribute(detail.getName()));
			}
			customer.save();
		}
		order.setCustomer(customer, context);

		NodeList items = sale.getElementsByTagName("item");
		for (int i = 0; i < items.getLength(); i++) {
			Element line = (Element) items.item(i);
			InventoryItemUnit unit = PersistenceManager.getByID(Long.valueOf(line.getAttribute("unit")), InventoryItemUnit.class);
			SalesItem item = new SalesItem(context.getTerminal(), context.getUser());
			item.setQuantity(new SalesQuantity(line.getAttribute("qty")), context);
			item.createComponent(unit, unit.getActiveUnitPriceLevel(context, new Date(), order));
			order.addItem(item);
		}

		boolean paid = Boolean.parseBoolean(sale.getAttribute("isPaid"));
		order.setPropertyValue(OnlineAccount.Properties.EXT_PAID_FLAG, paid);
		NodeList payments = sale.getElementsByTagName("payment");
		boolean listed = false;
		for (int i = 0; i < payments.getLength(); i++) {
			Element payment = (Element) payments.item(i);
			if (payment.hasAttribute("amount")) {
				FinanceUnit unit = FinanceUnit.getUnitForName(payment.getAttribute("paymentType"));
				CashDrawer drawer = PersistenceManager.getObject(CashDrawer.class, "SELECT * FROM " + CashDrawer.TABLE_NAME + " WHERE label = ?",
						payment.getAttribute("cashdrawerName"));
				order.addFinanceTransaction(onlinePayment(context, new Price(payment.getAttribute("amount")), drawer, unit, sale));
				listed = true;
			}
		}
		if (paid && !listed) {
			order.addFinanceTransaction(onlinePayment(context, new Price(sale.getAttribute("total")), null, null, sale));
		}
		order.save();
		return order;
	}

	/** A payment taken by the online service, in its unit (the default web unit if none). */
	private static FinanceTransaction onlinePayment(EventContext context, Price amount, CashDrawer drawer, FinanceUnit unit, Element sale) {
		WebTransaction txn = new WebTransaction(context.getUser(), context.getTerminal(), amount, Price.ZERO_DOLLAR, drawer,
				unit == null ? FinanceUnit.getDefaultUnitFor(FinanceUnit.WEB_TYPE) : unit, context.getTerminal().getShift());
		txn.setTransactionStatus(EftposTransaction.TransactionStatus.PROCESSED);
		txn.setSource(sale.getAttribute("extOrigin"));
		txn.setTransactionReference(sale.getAttribute("extHRef"));
		return txn;
	}
}
