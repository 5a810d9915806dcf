// Stand-in for ordermate.gui.LaFClassRenderer, a class of the missing framework.
package ordermate.gui;

public class LaFClassRenderer {
}
