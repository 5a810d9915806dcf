// Stand-in for ordermate.database.sales.customer.assignment.CustomerAssignmentContext, a class of the missing framework.
package ordermate.database.sales.customer.assignment;

public class CustomerAssignmentContext {
}
