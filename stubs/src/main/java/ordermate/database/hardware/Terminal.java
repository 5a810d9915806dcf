// Stand-in for ordermate.database.hardware.Terminal, a class of the missing framework.
package ordermate.database.hardware;

public class Terminal {
}
