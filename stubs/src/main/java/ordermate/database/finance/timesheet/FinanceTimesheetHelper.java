// Stand-in for ordermate.database.finance.timesheet.FinanceTimesheetHelper, a class of the missing framework.
package ordermate.database.finance.timesheet;

public class FinanceTimesheetHelper {
}
