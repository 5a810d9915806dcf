// Stand-in for ordermate.database.misc.ApplicationType, a framework enum: the application a system password is for.
package ordermate.database.misc;

public enum ApplicationType {
	ZenneRex
}
