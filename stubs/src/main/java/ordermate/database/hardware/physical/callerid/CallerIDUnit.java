// Stand-in for ordermate.database.hardware.physical.callerid.CallerIDUnit, a class of the missing framework.
package ordermate.database.hardware.physical.callerid;

public class CallerIDUnit {
}
