// Stand-in for ordermate.database.hardware.physical.callerid.Call, a class of the missing framework.
package ordermate.database.hardware.physical.callerid;

public class Call {
}
