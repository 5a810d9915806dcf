// Stand-in for ordermate.database.integration.online.PrintOnlyOnlineTerminalConfiguration, a class of the missing framework.
package ordermate.database.integration.online;

public class PrintOnlyOnlineTerminalConfiguration {
}
