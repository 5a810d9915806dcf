// Stand-in for ordermate.database.misc.SystemVersionHistory, a class of the missing framework.
package ordermate.database.misc;

public class SystemVersionHistory {
}
