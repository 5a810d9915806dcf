// Stand-in for ordermate.database.hardware.physical.scales.ScalesStatus, a class of the missing framework.
package ordermate.database.hardware.physical.scales;

public class ScalesStatus {
}
