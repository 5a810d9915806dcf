// Stand-in for ordermate.gui.InputAdapter, a class of the missing framework.
package ordermate.gui;

public class InputAdapter {
}
