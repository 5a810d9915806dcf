// Stand-in for ordermate.gui.StaticResponsiveIcon, a class of the missing framework.
package ordermate.gui;

public class StaticResponsiveIcon {
}
