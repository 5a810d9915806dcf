// Stand-in for ordermate.database.hardware.GTL, a class of the missing framework.
package ordermate.database.hardware;

public class GTL {
}
