// Stand-in for ordermate.database.finance.timesheet.FinanceTimesheet, a class of the missing framework.
package ordermate.database.finance.timesheet;

public class FinanceTimesheet {
}
