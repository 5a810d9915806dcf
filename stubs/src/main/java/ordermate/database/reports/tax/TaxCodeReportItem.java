// Stand-in for ordermate.database.reports.tax.TaxCodeReportItem, a class of the missing framework.
package ordermate.database.reports.tax;

public class TaxCodeReportItem {
}
