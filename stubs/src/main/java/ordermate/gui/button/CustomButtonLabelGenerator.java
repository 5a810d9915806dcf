// Stand-in for ordermate.gui.button.CustomButtonLabelGenerator: makes a CustomButton's text from its data, in place of the data's label.
package ordermate.gui.button;

public interface CustomButtonLabelGenerator<T> {

	String getLabelText(T data);
}
