// Stand-in for ordermate.database.misc.action.ActionFireOn, a framework enum: the event that fires a configured action.
package ordermate.database.misc.action;

public enum ActionFireOn {
	CustomerSet
}
