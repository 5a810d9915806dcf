// Stand-in for ordermate.database.finance.debtors.AbstractDebtor, a class of the missing framework.
package ordermate.database.finance.debtors;

public class AbstractDebtor {
}
