// Stand-in for ordermate.database.tables.LogicalTableState, a class of the missing framework.
package ordermate.database.tables;

public class LogicalTableState {
}
