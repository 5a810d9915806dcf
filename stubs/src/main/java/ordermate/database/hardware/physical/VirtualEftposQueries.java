// Stand-in for ordermate.database.hardware.physical.VirtualEftposQueries, a class of the missing framework.
package ordermate.database.hardware.physical;

public class VirtualEftposQueries {
}
