// Stand-in for ordermate.database.hardware.eftpos.EftposRequest, a class of the missing framework.
package ordermate.database.hardware.eftpos;

public class EftposRequest {
}
