// Stand-in for ordermate.database.gui.GuiConfigSet, a class of the missing framework.
package ordermate.database.gui;

public class GuiConfigSet {
}
