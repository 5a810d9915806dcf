// Stand-in for au.com.ordermate.gui.JHTMLToggleButton, a class of the missing framework.
package au.com.ordermate.gui;

public class JHTMLToggleButton {
}
