// Stand-in for ordermate.database.config.Quantity, a class of the missing framework.
package ordermate.database.config;

public class Quantity {
}
