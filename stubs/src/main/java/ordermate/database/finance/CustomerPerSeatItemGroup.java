// Stand-in for ordermate.database.finance.CustomerPerSeatItemGroup, a class of the missing framework.
package ordermate.database.finance;

public class CustomerPerSeatItemGroup {
}
