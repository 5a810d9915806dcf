// Stand-in for ordermate.database.finance.Shift, a class of the missing framework.
package ordermate.database.finance;

public class Shift {
}
