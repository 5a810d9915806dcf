// Stand-in for ordermate.gui.DisplayableString, a class of the missing framework.
package ordermate.gui;

public class DisplayableString {
}
