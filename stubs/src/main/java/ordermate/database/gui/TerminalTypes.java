// Stand-in for ordermate.database.gui.TerminalTypes, a framework enum: the kind of terminal a GUI configuration set is for.
package ordermate.database.gui;

public enum TerminalTypes {
	ZenneRex
}
