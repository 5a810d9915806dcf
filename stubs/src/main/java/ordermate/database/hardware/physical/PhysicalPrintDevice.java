// Stand-in for ordermate.database.hardware.physical.PhysicalPrintDevice, a class of the missing framework.
package ordermate.database.hardware.physical;

public class PhysicalPrintDevice {
}
