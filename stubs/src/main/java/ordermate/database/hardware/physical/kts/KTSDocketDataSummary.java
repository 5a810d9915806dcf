// Stand-in for ordermate.database.hardware.physical.kts.KTSDocketDataSummary, a class of the missing framework.
package ordermate.database.hardware.physical.kts;

public class KTSDocketDataSummary {
}
