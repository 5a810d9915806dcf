// Stand-in for ordermate.gui.DisplayableObjectWrapper, a class of the missing framework.
package ordermate.gui;

public class DisplayableObjectWrapper<T> {
}
