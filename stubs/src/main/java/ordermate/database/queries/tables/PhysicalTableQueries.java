// Stand-in for ordermate.database.queries.tables.PhysicalTableQueries, a class of the missing framework.
package ordermate.database.queries.tables;

public class PhysicalTableQueries {
}
