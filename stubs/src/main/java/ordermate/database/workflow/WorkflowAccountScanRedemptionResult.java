// Stand-in for ordermate.database.workflow.WorkflowAccountScanRedemptionResult, a class of the missing framework.
package ordermate.database.workflow;

public class WorkflowAccountScanRedemptionResult {
}
