// Stand-in for ordermate.database.misc.SystemProperty, a class of the missing framework.
package ordermate.database.misc;

public class SystemProperty {
}
