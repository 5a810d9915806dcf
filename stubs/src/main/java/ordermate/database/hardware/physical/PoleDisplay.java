// Stand-in for ordermate.database.hardware.physical.PoleDisplay, a class of the missing framework.
package ordermate.database.hardware.physical;

public class PoleDisplay {
}
