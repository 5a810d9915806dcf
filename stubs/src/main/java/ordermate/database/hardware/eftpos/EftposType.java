// Stand-in for ordermate.database.hardware.eftpos.EftposType, a class of the missing framework.
package ordermate.database.hardware.eftpos;

public class EftposType {
}
