// Stand-in for ordermate.database.finance.tax.TaxCode, a class of the missing framework.
package ordermate.database.finance.tax;

public class TaxCode {
}
