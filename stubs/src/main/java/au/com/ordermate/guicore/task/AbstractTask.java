// Stand-in for au.com.ordermate.guicore.task.AbstractTask, a class of the missing framework.
package au.com.ordermate.guicore.task;

public class AbstractTask {
}
