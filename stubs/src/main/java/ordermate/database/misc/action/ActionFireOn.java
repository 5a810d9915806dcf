// Stand-in for ordermate.database.misc.action.ActionFireOn, a class of the missing framework.
package ordermate.database.misc.action;

public class ActionFireOn {
}
