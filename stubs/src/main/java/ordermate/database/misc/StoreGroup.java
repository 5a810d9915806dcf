// Stand-in for ordermate.database.misc.StoreGroup, a class of the missing framework.
package ordermate.database.misc;

public class StoreGroup {
}
