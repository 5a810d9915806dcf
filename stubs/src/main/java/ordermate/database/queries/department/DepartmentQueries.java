// Stand-in for ordermate.database.queries.department.DepartmentQueries, a class of the missing framework.
package ordermate.database.queries.department;

public class DepartmentQueries {
}
