// Stand-in for ordermate.database.finance.reports.RestaurantTakingsSummary, a class of the missing framework.
package ordermate.database.finance.reports;

public class RestaurantTakingsSummary {
}
