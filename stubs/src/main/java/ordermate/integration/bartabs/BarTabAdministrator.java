// Stand-in for ordermate.integration.bartabs.BarTabAdministrator, a class of the missing framework.
package ordermate.integration.bartabs;

public class BarTabAdministrator {
}
