// Stand-in for au.com.ordermate.guicore.task.AbstractTask: the base that tasks extend (getName, getTotalSubTasks, performTask calling emitProgress).
package au.com.ordermate.guicore.task;

public abstract class AbstractTask extends Task {
}
