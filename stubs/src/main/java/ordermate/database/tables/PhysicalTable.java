// Stand-in for ordermate.database.tables.PhysicalTable, a class of the missing framework.
package ordermate.database.tables;

public class PhysicalTable {
}
