// Stand-in for ordermate.gui.model.NullableEventComboBoxModel, a class of the missing framework.
package ordermate.gui.model;

public class NullableEventComboBoxModel {
}
