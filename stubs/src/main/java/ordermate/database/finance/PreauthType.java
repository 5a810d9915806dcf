// Stand-in for ordermate.database.finance.PreauthType, a class of the missing framework.
package ordermate.database.finance;

public class PreauthType {
}
