// Stand-in for ordermate.gui.button.MultiLineCustomButton, a class of the missing framework.
package ordermate.gui.button;

public class MultiLineCustomButton {
}
