// Stand-in for au.com.ordermate.guicore.task.BasicTask, a class of the missing framework.
package au.com.ordermate.guicore.task;

public class BasicTask {
}
