// Stand-in for ordermate.database.misc.enums.DeterminePatrons, a class of the missing framework.
package ordermate.database.misc.enums;

public class DeterminePatrons {
}
