// Stand-in for ordermate.gui.button.CustomButtonLabelGenerator, a class of the missing framework.
package ordermate.gui.button;

public interface CustomButtonLabelGenerator<T> {
}
