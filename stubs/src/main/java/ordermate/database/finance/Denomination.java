// Stand-in for ordermate.database.finance.Denomination, a class of the missing framework.
package ordermate.database.finance;

public class Denomination {
}
