// Stand-in for ordermate.gui.button.CustomButtonRenderer, a class of the missing framework.
package ordermate.gui.button;

public interface CustomButtonRenderer<T> {
}
