package zennerex.guikit;

import javax.swing.JPanel;

/**
 * The strip across the top of the frame, above every screen. ScreenResource shows it with
 * showMenu and reports its height with getMenuHeight.
 */
public class ScreenResourceMenu extends JPanel {
}
