// Stand-in for ordermate.database.finance.Skim, a class of the missing framework.
package ordermate.database.finance;

public class Skim {
}
