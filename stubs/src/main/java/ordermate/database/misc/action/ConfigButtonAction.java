// Stand-in for ordermate.database.misc.action.ConfigButtonAction, a class of the missing framework.
package ordermate.database.misc.action;

public class ConfigButtonAction {
}
