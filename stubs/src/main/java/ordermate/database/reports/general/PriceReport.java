// Stand-in for ordermate.database.reports.general.PriceReport, a class of the missing framework.
package ordermate.database.reports.general;

public class PriceReport {
}
