// Stand-in for ordermate.gui.FieldPanelBuilder, a class of the missing framework.
package ordermate.gui;

public class FieldPanelBuilder {
}
