// Stand-in for ordermate.action.ActionManager, a class of the missing framework.
package ordermate.action;

public class ActionManager {
}
