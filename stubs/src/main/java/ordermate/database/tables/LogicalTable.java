// Stand-in for ordermate.database.tables.LogicalTable, a class of the missing framework.
package ordermate.database.tables;

public class LogicalTable {
}
