// Stand-in for au.com.ordermate.guicore.task.Task, a class of the missing framework.
package au.com.ordermate.guicore.task;

public class Task {
}
