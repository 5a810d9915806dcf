// Stand-in for ordermate.database.hardware.TicketDataConfig, a class of the missing framework.
package ordermate.database.hardware;

public class TicketDataConfig {
}
