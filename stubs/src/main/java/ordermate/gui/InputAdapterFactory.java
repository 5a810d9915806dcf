// Stand-in for ordermate.gui.InputAdapterFactory, a class of the missing framework.
package ordermate.gui;

public class InputAdapterFactory {
}
