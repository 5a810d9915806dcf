// Stand-in for ordermate.database.hardware.TerminalLocation, a class of the missing framework.
package ordermate.database.hardware;

public class TerminalLocation {
}
