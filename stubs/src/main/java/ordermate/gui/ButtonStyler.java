// Stand-in for ordermate.gui.ButtonStyler, a class of the missing framework.
package ordermate.gui;

public interface ButtonStyler {
}
