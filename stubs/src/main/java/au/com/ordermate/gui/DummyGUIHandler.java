// Stand-in for au.com.ordermate.gui.DummyGUIHandler, a class of the missing framework.
package au.com.ordermate.gui;

public class DummyGUIHandler {
}
