// Stand-in for au.com.ordermate.gui.GraphPaperLayout, a class of the missing framework.
package au.com.ordermate.gui;

public class GraphPaperLayout {
}
