// Stand-in for ordermate.database.departments.Department, a class of the missing framework.
package ordermate.database.departments;

public class Department {
}
