// Stand-in for ordermate.database.delivery.Policy, a class of the missing framework.
package ordermate.database.delivery;

public class Policy {
}
