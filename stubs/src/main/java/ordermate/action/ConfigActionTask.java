// Stand-in for ordermate.action.ConfigActionTask, a class of the missing framework.
package ordermate.action;

public class ConfigActionTask {
}
