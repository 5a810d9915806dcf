// Stand-in for ordermate.database.queries.tables.LogicalTableQueries, a class of the missing framework.
package ordermate.database.queries.tables;

public class LogicalTableQueries {
}
