// Stand-in for ordermate.database.misc.BusinessInfo, a class of the missing framework.
package ordermate.database.misc;

public class BusinessInfo {
}
