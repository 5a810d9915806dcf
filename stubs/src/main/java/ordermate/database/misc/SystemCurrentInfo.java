// Stand-in for ordermate.database.misc.SystemCurrentInfo, a class of the missing framework.
package ordermate.database.misc;

public class SystemCurrentInfo {
}
