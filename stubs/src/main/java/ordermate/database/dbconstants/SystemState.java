// Stand-in for ordermate.database.dbconstants.SystemState: the values of an entity's system state column.
package ordermate.database.dbconstants;

public class SystemState {
	public static final String ACTIVE_STATE = "ACTIVE";
	public static final String DELETED_STATE = "DELETED";
}
