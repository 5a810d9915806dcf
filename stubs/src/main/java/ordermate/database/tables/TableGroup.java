// Stand-in for ordermate.database.tables.TableGroup, a class of the missing framework.
package ordermate.database.tables;

public class TableGroup {
}
