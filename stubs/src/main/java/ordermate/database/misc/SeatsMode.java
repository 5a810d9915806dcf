// Stand-in for ordermate.database.misc.SeatsMode, a class of the missing framework.
package ordermate.database.misc;

public class SeatsMode {
}
