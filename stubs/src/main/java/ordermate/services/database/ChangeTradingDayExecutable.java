// Stand-in for ordermate.services.database.ChangeTradingDayExecutable, a class of the missing framework.
package ordermate.services.database;

public class ChangeTradingDayExecutable {
}
