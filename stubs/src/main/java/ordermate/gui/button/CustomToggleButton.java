// Stand-in for ordermate.gui.button.CustomToggleButton: a touch toggle button that carries a displayable and shows its label, colours and icon.
package ordermate.gui.button;

import javax.swing.JToggleButton;

import au.com.ordermate.persistence.Displayable;

public class CustomToggleButton<T extends Displayable> extends JToggleButton {

	private T data;
	private final CustomButtonLabelGenerator<T> labelGenerator;

	public CustomToggleButton() {
		this(null, null);
	}

	public CustomToggleButton(T data) {
		this(data, null);
	}

	public CustomToggleButton(T data, CustomButtonLabelGenerator<T> labelGenerator) {
		this.labelGenerator = labelGenerator;
		setData(data);
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
		CustomButton.showData(this, data, labelGenerator, true, true);
	}
}
