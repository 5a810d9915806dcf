// Stand-in for ordermate.database.hardware.TicketDataConfig, a framework enum: how a terminal asks for ticket data.
package ordermate.database.hardware;

public enum TicketDataConfig {
	TicketDataFirst, AccountTypeFirst, NoAccountTypePrompt
}
