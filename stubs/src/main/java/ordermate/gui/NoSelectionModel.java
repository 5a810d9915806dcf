// Stand-in for ordermate.gui.NoSelectionModel, a class of the missing framework.
package ordermate.gui;

public class NoSelectionModel {
}
