// Stand-in for ordermate.services.sales.WorkflowBarcodeExecutable, a class of the missing framework.
package ordermate.services.sales;

public class WorkflowBarcodeExecutable {
}
