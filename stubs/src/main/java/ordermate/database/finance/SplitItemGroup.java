// Stand-in for ordermate.database.finance.SplitItemGroup, a class of the missing framework.
package ordermate.database.finance;

public class SplitItemGroup {
}
