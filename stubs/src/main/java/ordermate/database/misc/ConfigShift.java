// Stand-in for ordermate.database.misc.ConfigShift, a class of the missing framework.
package ordermate.database.misc;

public class ConfigShift {
}
