// Stand-in for ordermate.database.misc.ApplicationType, a class of the missing framework.
package ordermate.database.misc;

public class ApplicationType {
}
