// Stand-in for ordermate.database.hardware.physical.VirtualEftpos, a class of the missing framework.
package ordermate.database.hardware.physical;

public class VirtualEftpos {
}
