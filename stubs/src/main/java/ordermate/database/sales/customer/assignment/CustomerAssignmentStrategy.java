// Stand-in for ordermate.database.sales.customer.assignment.CustomerAssignmentStrategy, a class of the missing framework.
package ordermate.database.sales.customer.assignment;

public class CustomerAssignmentStrategy {
}
