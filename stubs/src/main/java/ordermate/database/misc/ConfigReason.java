// Stand-in for ordermate.database.misc.ConfigReason, a class of the missing framework.
package ordermate.database.misc;

public class ConfigReason {
}
