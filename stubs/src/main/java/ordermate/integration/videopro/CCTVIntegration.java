// Stand-in for ordermate.integration.videopro.CCTVIntegration: sends text overlays of till events (no sales, payments) to the terminal's CCTV camera. No camera system can be had here: each overlay is logged with its camera.
package ordermate.integration.videopro;

import java.util.Set;

import ordermate.OrderMate;
import ordermate.database.Payable;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.hardware.Terminal;
import ordermate.database.users.User;

public class CCTVIntegration {
	public static void showNoSale(String reason, User user, Terminal terminal) {
		overlay(terminal, "NO SALE (" + reason + ") by " + user.getLabel());
	}

	public static void showPayoff(Payable payable, Set<FinanceTransaction> transactions, User user, Terminal terminal) {
		StringBuilder text = new StringBuilder("PAYMENT ").append(payable.getLabel()).append(" total ").append(payable.getTotal()).append(" by ")
				.append(user.getLabel());
		for (FinanceTransaction txn : transactions) {
			text.append(" | ").append(txn.getSubType() == null ? "?" : txn.getSubType().getName()).append(' ').append(txn.getPaid());
			if (txn.getChange() != null && !txn.getChange().isZero()) {
				text.append(" change ").append(txn.getChange());
			}
		}
		overlay(terminal, text.toString());
	}

	private static void overlay(Terminal terminal, String text) {
		OrderMate.LOG.info("CCTV " + (terminal.getCCTVCamera() == null ? "(no camera)" : terminal.getCCTVCamera()) + " [" + terminal.getName() + "]: " + text);
	}
}
