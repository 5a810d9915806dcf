// Stand-in for ordermate.gui.CaptureKeyboard, a class of the missing framework.
package ordermate.gui;

public class CaptureKeyboard {
}
