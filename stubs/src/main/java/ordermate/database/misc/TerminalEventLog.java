// Stand-in for ordermate.database.misc.TerminalEventLog, a class of the missing framework.
package ordermate.database.misc;

public class TerminalEventLog {
}
