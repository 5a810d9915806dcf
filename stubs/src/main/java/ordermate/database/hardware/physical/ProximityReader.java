// Stand-in for ordermate.database.hardware.physical.ProximityReader, a class of the missing framework.
package ordermate.database.hardware.physical;

public class ProximityReader {
}
