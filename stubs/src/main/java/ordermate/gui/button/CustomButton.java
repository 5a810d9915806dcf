// Stand-in for ordermate.gui.button.CustomButton: a touch button that carries a displayable and shows its label, colours and icon.
package ordermate.gui.button;

import javax.swing.JButton;

import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.util.image.IconLoader;

public class CustomButton<T extends Displayable> extends JButton {

	private T data;
	private CustomButtonLabelGenerator<T> labelGenerator;
	private boolean showIcon = true;
	private boolean showBackgroundColor = true;

	public CustomButton() {
		this(null, null);
	}

	public CustomButton(T data) {
		this(data, null);
	}

	public CustomButton(T data, CustomButtonLabelGenerator<T> labelGenerator) {
		this.labelGenerator = labelGenerator;
		setData(data);
	}

	/** The data carried; for a renderer, the object it dresses the button for. */
	@SuppressWarnings("unchecked")
	public T getData() {
		return data instanceof CustomButtonRenderer ? (T) ((CustomButtonRenderer) data).getData() : data;
	}

	/** Carries data and shows it: its label (or the generator's text), colours and icon. */
	public void setData(T data) {
		this.data = data;
		showData(this, data, labelGenerator, showIcon, showBackgroundColor);
	}

	public void showIcon(boolean show) {
		showIcon = show;
		setData(data);
	}

	public void showBackgroundColor(boolean show) {
		showBackgroundColor = show;
		setData(data);
	}

	/** Shows a displayable on a button; shared with CustomToggleButton. */
	static <T extends Displayable> void showData(javax.swing.AbstractButton button, T data, CustomButtonLabelGenerator<T> generator, boolean icon, boolean background) {
		if (data == null) {
			button.setText("");
			button.setIcon(null);
			return;
		}
		button.setText(generator != null ? generator.getLabelText(data) : data.getLabel());
		if (background && data.getBackgroundColor() != null) {
			button.setBackground(data.getBackgroundColor());
		}
		if (data.getForegroundColor() != null) {
			button.setForeground(data.getForegroundColor());
		}
		button.setIcon(icon && data.getIcon() != null ? IconLoader.get(data.getIcon()) : null);
	}
}
