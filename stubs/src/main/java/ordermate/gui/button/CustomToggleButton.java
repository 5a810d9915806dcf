// Stand-in for ordermate.gui.button.CustomToggleButton, a class of the missing framework.
package ordermate.gui.button;

public class CustomToggleButton<T> {
}
