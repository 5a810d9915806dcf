// Stand-in for ordermate.database.misc.TradingDay, a class of the missing framework.
package ordermate.database.misc;

public class TradingDay {
}
