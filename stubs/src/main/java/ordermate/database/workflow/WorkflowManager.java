// Stand-in for ordermate.database.workflow.WorkflowManager: the server's keeper of the workflow triggers, called by name after a trigger override.
package ordermate.database.workflow;

public class WorkflowManager {
	private static final WorkflowManager INSTANCE = new WorkflowManager();

	public static WorkflowManager getInstance() {
		return INSTANCE;
	}

	/** Takes up changed trigger settings: triggers are read from the database whenever they are evaluated, so nothing held needs refreshing. */
	public void updateWorkflowTriggers() {
	}
}
