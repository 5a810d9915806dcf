// Stand-in for ordermate.gui.SaveAccount, a class of the missing framework.
package ordermate.gui;

public class SaveAccount {
}
