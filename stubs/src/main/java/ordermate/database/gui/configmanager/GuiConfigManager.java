// Stand-in for ordermate.database.gui.configmanager.GuiConfigManager, a class of the missing framework.
package ordermate.database.gui.configmanager;

public class GuiConfigManager {
}
