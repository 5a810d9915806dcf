// Stand-in for ordermate.database.finance.SkimTransaction, a class of the missing framework.
package ordermate.database.finance;

public class SkimTransaction {
}
