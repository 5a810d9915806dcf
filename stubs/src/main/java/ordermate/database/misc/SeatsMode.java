// Stand-in for ordermate.database.misc.SeatsMode, a framework enum: how seats are used on table accounts.
package ordermate.database.misc;

public enum SeatsMode {
	Classic, FineDining
}
