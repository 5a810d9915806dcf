// Stand-in for ordermate.gui.AlphaButton, a class of the missing framework.
package ordermate.gui;

public class AlphaButton {
}
