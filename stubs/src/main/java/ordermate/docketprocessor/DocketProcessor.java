// Stand-in for ordermate.docketprocessor.DocketProcessor: lays out each docket the program prints (reports, skims, requisitions, reservations, reprints) as text and has each printer write it.
package ordermate.docketprocessor;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;

import ordermate.database.EventContext;
import ordermate.database.docket.FinanceTransactionDocket;
import ordermate.database.docket.SalesAccountDocket;
import ordermate.database.finance.Skim;
import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.finance.debtors.DebtorsSummary;
import ordermate.database.finance.reports.CashDrawerTakingsSummary;
import ordermate.database.finance.reports.RestaurantTakingsSummary;
import ordermate.database.finance.reports.SalesSummary;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.VirtualPrinter;
import ordermate.database.misc.TradingDay;
import ordermate.database.sales.Delivery;
import ordermate.database.sales.reservation.Reservation;
import ordermate.database.sales.reservation.ReservationsHelper;
import ordermate.database.stock.requisition.StockRequisition;
import ordermate.database.stock.requisition.StockRequisitionOrder;
import ordermate.database.users.User;

public class DocketProcessor {
	/** Prints the text on each printer; IOException when there is no printer to print on. */
	private static void print(Collection<VirtualPrinter> printers, String title, Object text) throws IOException {
		if (printers == null || printers.isEmpty()) {
			throw new IOException("No printer to print \"" + title + "\" on");
		}
		for (VirtualPrinter printer : printers) {
			printer.printDocket(title, text.toString());
		}
	}

	private static List<VirtualPrinter> localReceiptPrinters() {
		return Terminal.getLocalHost().getAvailableReceiptPrinters();
	}

	public static void printStockRequisitionDocket(StockRequisitionOrder order, List<VirtualPrinter> printers, EventContext context) throws IOException {
		DocketText text = new DocketText("Stock Requisition " + order.getLabel(), context.getTerminal(), context.getUser());
		text.line("Status: " + order.getStatus());
		if (order.getReason() != null) {
			text.line("Reason: " + order.getReason());
		}
		text.line("Items:");
		for (StockRequisition requisition : order.getRequisitions()) {
			text.line("  " + requisition.getDisplayableLabel());
		}
		print(printers, "Stock Requisition", text);
		order.setPrinted(true);
	}

	public static void printSkimDocket(Terminal terminal, Collection<VirtualPrinter> printers, List<Skim> skims) throws IOException {
		print(printers, "Skim", new DocketText("Skim", terminal, null).object(skims));
	}

	/** Prints the docket's text again on the printer it first went to (or this terminal's receipt printers). */
	public static void rePrintDocket(SalesAccountDocket docket) throws IOException {
		List<VirtualPrinter> printers = localReceiptPrinters();
		if (docket.getOriginalPrinter() != null) {
			printers.clear();
			printers.add(docket.getOriginalPrinter());
		}
		print(printers, "REPRINT " + docket.getLabel(), "*** REPRINT ***\n" + docket.getDocketText());
	}

	public static void rePrintDocket(FinanceTransactionDocket docket) throws IOException {
		print(localReceiptPrinters(), "REPRINT payment docket", "*** REPRINT ***\n" + docket.getDocketText());
	}

	public static void printTakingsDocket(User user, Terminal terminal, RestaurantTakingsSummary summary, List<CashDrawerTakingsSummary> drawers, List<VirtualPrinter> printers)
			throws IOException {
		print(printers, "Takings", new DocketText("Takings", terminal, user).object(summary).object(drawers));
	}

	public static void printSalesDocket(User user, Terminal terminal, List<VirtualPrinter> printers, SalesSummary summary) throws IOException {
		print(printers, "Sales", new DocketText("Sales", terminal, user).object(summary));
	}

	/** The report's figures: the takings summary of the cash drawers, account sales and labour reports gives only theirs. */
	public static void printZennerexReport(EventContext context, ZennerexReportType type, List<VirtualPrinter> printers, List<Object> params) throws IOException {
		DocketText text = new DocketText(type.getLabel() + " Report", context.getTerminal(), context.getUser());
		if (ZennerexReportType.AllCashdrawers.equals(type)) {
			text.drawers((RestaurantTakingsSummary) params.get(0));
		} else if (ZennerexReportType.AccountSales.equals(type)) {
			text.accounts((RestaurantTakingsSummary) params.get(0));
		} else if (ZennerexReportType.Labour.equals(type)) {
			text.labour((RestaurantTakingsSummary) params.get(0));
		} else {
			text.object(params);
		}
		print(printers, type.getLabel() + " Report", text);
	}

	/** The day's unallocated reservations, by time. */
	public static void printReservationsDocket(Terminal terminal, Collection<VirtualPrinter> printers, Date day) throws IOException {
		DocketText text = new DocketText("Unallocated reservations " + new SimpleDateFormat("EEE dd/MM/yyyy").format(day), terminal, null);
		for (Reservation r : ReservationsHelper.getReservationsForDay(day, true)) {
			text.line(r.getTimeString() + "  " + r.getCustomerName() + "  x" + r.getNumPatrons() + (r.getComments() == null ? "" : "  " + r.getComments()));
		}
		print(printers, "Reservations", text);
	}

	public static void printSimpleDocket(String text) throws IOException {
		printSimpleDocket(text, localReceiptPrinters());
	}

	public static void printSimpleDocket(String text, List<VirtualPrinter> printers) throws IOException {
		print(printers, "Docket", layout(text));
	}

	/** Lays out the printer's codes that start a line: "[!]" a heading, "[><]" a centred line, "[||]label|value" the label with its value at the end of the line. */
	private static DocketText layout(String text) {
		DocketText docket = new DocketText();
		for (String line : text.split("\r?\n")) {
			if (line.startsWith("[><]")) {
				docket.centred(line.substring(4));
			} else if (line.startsWith("[||]")) {
				String[] columns = line.substring(4).split("\\|", 2);
				docket.row(columns[0], columns[1]);
			} else {
				docket.line(line.startsWith("[!]") ? line.substring(3) : line);
			}
		}
		return docket;
	}

	public static void printSimpleDocketWithHeader(String text) throws IOException {
		print(localReceiptPrinters(), "Docket", new DocketText("", Terminal.getLocalHost(), null).line(text));
	}

	/** The driver's deliveries over the trading days from..to. */
	public static void printDriverySummaryDocket(User driver, TradingDay from, TradingDay to, List<VirtualPrinter> printers, EventContext context) throws IOException {
		List<Delivery> deliveries = PersistenceManager.getObjectList(Delivery.class, "SELECT d.* FROM " + Delivery.TABLE_NAME
				+ " d JOIN finance_shift s ON d.fk_finance_shift = s.id WHERE d.fk_driver = ? AND s.fk_finance_trading_day BETWEEN ? AND ? ORDER BY d.creation_time",
				driver.getID(), from.getID(), to.getID());
		DocketText text = new DocketText("Driver summary: " + driver.getLabel(), context.getTerminal(), context.getUser());
		text.line(from.getLabel() + (from.equals(to) ? "" : " - " + to.getLabel())).line(deliveries.size() + " deliveries").line("");
		for (Delivery delivery : deliveries) {
			text.line(delivery.getLabel());
		}
		print(printers, "Driver summary", text);
	}

	/** As the summary report shows it: each debtor with an amount, then the totals and the amounts by age. */
	public static void printDebtorSummary(List debtors, List<VirtualPrinter> printers) throws IOException {
		DocketText text = new DocketText("Debtor summary", Terminal.getLocalHost(), null);
		for (Object each : debtors) {
			AbstractDebtor debtor = (AbstractDebtor) each;
			if (debtor.hasAmount()) {
				text.row(debtor.getLabel() + (debtor.hasOverdue() ? " (overdue)" : ""), debtor.getAmountOutstanding());
			}
		}
		DebtorsSummary summary = DebtorsSummary.summarize(debtors);
		text.line("").row("Total", summary.getOutstanding()).row("Total overdue", summary.getOverdue()).line("");
		text.row("Current", summary.getCurrent()).row("30 days", summary.getThirtyDays()).row("60 days", summary.getSixtyDays()).row("Plus 60 days", summary.getSixtyPlusDays());
		print(printers, "Debtors", text);
	}
}
