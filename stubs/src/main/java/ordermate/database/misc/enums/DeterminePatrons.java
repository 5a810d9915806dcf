// Stand-in for ordermate.database.misc.enums.DeterminePatrons, a framework enum: how the number of patrons on a table is determined.
package ordermate.database.misc.enums;

public enum DeterminePatrons {
	Gui, TableDefault, Item
}
