// Stand-in for ordermate.database.sales.AccountState: whether an account is open or closed (column account_state).
package ordermate.database.sales;

public enum AccountState {
	OPEN, CLOSED
}
