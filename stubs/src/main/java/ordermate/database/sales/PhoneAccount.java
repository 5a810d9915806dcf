// Stand-in for ordermate.database.sales.PhoneAccount, a class of the missing framework.
package ordermate.database.sales;

public class PhoneAccount {
}
