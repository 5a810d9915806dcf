// Stand-in for ordermate.database.gui.GuiConfig, a class of the missing framework.
package ordermate.database.gui;

public class GuiConfig {
}
