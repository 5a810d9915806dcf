// Stand-in for ordermate.database.dbconstants.SystemState, a class of the missing framework.
package ordermate.database.dbconstants;

public class SystemState {
}
