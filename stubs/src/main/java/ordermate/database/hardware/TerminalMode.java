// Stand-in for ordermate.database.hardware.TerminalMode, a class of the missing framework.
package ordermate.database.hardware;

public class TerminalMode {
}
