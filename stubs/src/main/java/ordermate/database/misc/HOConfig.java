// Stand-in for ordermate.database.misc.HOConfig, a class of the missing framework.
package ordermate.database.misc;

public class HOConfig {
}
