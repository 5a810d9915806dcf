// Stand-in for ordermate.database.config.location.SalesLocation, a class of the missing framework.
package ordermate.database.config.location;

public class SalesLocation {
}
