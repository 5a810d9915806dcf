// Stand-in for ordermate.gui.MultiLineLabel, a class of the missing framework.
package ordermate.gui;

public class MultiLineLabel {
}
