// Stand-in for ordermate.gui.AnimatedResponsiveIcon, a class of the missing framework.
package ordermate.gui;

public class AnimatedResponsiveIcon {
}
