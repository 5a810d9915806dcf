// Stand-in for ordermate.startup.ActionManagerTask, a class of the missing framework.
package ordermate.startup;

public class ActionManagerTask {
}
