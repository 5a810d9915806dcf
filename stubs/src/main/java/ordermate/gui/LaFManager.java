// Stand-in for ordermate.gui.LaFManager, a class of the missing framework.
package ordermate.gui;

public class LaFManager {
}
