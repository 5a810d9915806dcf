// Stand-in for au.com.ordermate.gui.GuiHandler, a class of the missing framework.
package au.com.ordermate.gui;

public interface GuiHandler {
}
