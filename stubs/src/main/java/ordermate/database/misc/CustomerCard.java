// Stand-in for ordermate.database.misc.CustomerCard, a class of the missing framework.
package ordermate.database.misc;

public class CustomerCard {
}
