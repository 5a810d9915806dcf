// Stand-in for ordermate.database.hardware.VirtualPrinter, a class of the missing framework.
package ordermate.database.hardware;

public class VirtualPrinter {
}
