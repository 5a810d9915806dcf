// Stand-in for ordermate.database.gui.TerminalTypes, a class of the missing framework.
package ordermate.database.gui;

public class TerminalTypes {
}
