/*
 * Seeds a fresh database with a credit transaction from terminal 1 on virtual EFTPOS 1, left
 * NOT_PROCESSED. It then runs the startup check locally and expects exactly one popup titled
 * Interrupted EFTPOS Transaction, with the transaction marked FAILED.
 */
package zennerex.startup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static zennerex.TestDatabase.sql;

import java.util.List;

import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.finance.transactions.EftposTransaction;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;

class CheckEftposForInterruptionTaskTest {

	/** A purchase this terminal sent to its EFTPOS unit and never heard back about is failed and reported on the waiter screen. */
	@Test
	void interruptedTransactionIsFailedAndReported() throws Exception {
		TestDatabase.open("eftposinterrupted");
		sql("INSERT INTO config_eftpos_virtual (id) VALUES (1)");
		// Id 931 lets the transaction be read back below; 12.50 is the amount paid.
		sql("INSERT INTO finance_transaction (id, txn_type, fk_config_terminal, fk_config_eftpos_virtual, transaction_status, paid) VALUES (931, 'CREDIT', 1, 1, 'NOT_PROCESSED', 12.50)");
		// The single popup is answered with true.
		List<String> shown = PopupAnswerer.answer(() -> new CheckEftposForInterruptionTask().runLocal(), true);
		assertEquals(1, shown.size());
		// Popup texts have the form title, colon, body, so splitting on ':' gives the title.
		assertEquals("Interrupted EFTPOS Transaction", shown.get(0).split(":")[0]);
		EftposTransaction txn = PersistenceManager.getByID(931L, EftposTransaction.class);
		assertEquals(EftposTransaction.TransactionStatus.FAILED, txn.getTransactionStatus());
	}
}
