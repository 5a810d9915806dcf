// Stand-in for ordermate.database.queries.tables.TableGroupQueries, a class of the missing framework.
package ordermate.database.queries.tables;

public class TableGroupQueries {
}
