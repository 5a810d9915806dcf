// Stand-in for ordermate.database.hardware.eftpos.EftposStatus, a class of the missing framework.
package ordermate.database.hardware.eftpos;

public class EftposStatus {
}
