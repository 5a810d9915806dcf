// Stand-in for au.com.ordermate.guicore.task.ProgressLogger, a class of the missing framework.
package au.com.ordermate.guicore.task;

public class ProgressLogger {
}
