// Stand-in for ordermate.startup.InitExecuteTaskLocalService: exports "ExecuteTask" over RMI, through which the server has this terminal run a task (named by its class, with a no-argument constructor).
package ordermate.startup;

import java.rmi.Remote;
import java.rmi.RemoteException;

import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.guicore.task.Task;
import au.com.ordermate.simplermi.SimpleRMI;

import ordermate.OrderMate;

public class InitExecuteTaskLocalService extends AbstractTask {
	public interface ExecuteTaskService extends Remote {
		/** Runs the task here; returns null when it ran, else what went wrong. */
		String executeTask(String taskClassName) throws RemoteException;
	}

	public String getName() {
		return "Starting the task service";
	}

	protected int getTotalSubTasks() {
		return 1;
	}

	protected void performTask() throws Exception {
		SimpleRMI.bind("ExecuteTask", new ExecuteTaskService() {
			public String executeTask(String taskClassName) {
				try {
					Task task = (Task) Class.forName(taskClassName).getDeclaredConstructor().newInstance();
					OrderMate.LOG.info("Running " + task.getName() + " for the server");
					task.runLocal();
					return null;
				} catch (Exception e) {
					OrderMate.LOG.error("Task " + taskClassName + " sent by the server failed", e);
					return e.toString();
				}
			}
		});
		emitProgress();
	}
}
