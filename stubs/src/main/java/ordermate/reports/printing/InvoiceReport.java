// Stand-in for ordermate.reports.printing.InvoiceReport, a class of the missing framework.
package ordermate.reports.printing;

public class InvoiceReport {
}
