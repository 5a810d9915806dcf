// Stand-in for ordermate.gui.OMRepaintManager, a class of the missing framework.
package ordermate.gui;

public class OMRepaintManager {
}
