// Stand-in for ordermate.database.sales.customer.assignment.CustomerAssignmentHelper, a class of the missing framework.
package ordermate.database.sales.customer.assignment;

public class CustomerAssignmentHelper {
}
