// Stand-in for ordermate.database.gui.FontAttributes, a class of the missing framework.
package ordermate.database.gui;

public class FontAttributes {
}
