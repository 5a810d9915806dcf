// Stand-in for ordermate.gui.DecoratorLocation, a class of the missing framework.
package ordermate.gui;

public class DecoratorLocation {
}
