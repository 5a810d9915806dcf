// Stand-in for ordermate.gui.dialogs.ForcedChoiceOptionDialog, a class of the missing framework.
package ordermate.gui.dialogs;

public class ForcedChoiceOptionDialog {
}
