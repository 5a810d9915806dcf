// Stand-in for ordermate.database.finance.debtors.implementation.CustomerDebtor, a class of the missing framework.
package ordermate.database.finance.debtors.implementation;

public class CustomerDebtor {
}
