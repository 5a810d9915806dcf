/*
 * Turns a CustomButton into a small panel of labels laid out with BorderLayout: a title, an
 * optional middle line, and a bottom strip holding a text label and the icon. Text and icon calls
 * go to these labels instead of the button's own, and setExtraText rearranges them after each
 * update. setName only stores a prefix; updateInnerName joins it with the visible texts to form
 * the component name that is actually set.
 */
package zennerex.gui.displayitems.accountitems;

import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.util.StringUtils;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ordermate.gui.button.CustomButton;

/**
 * Extends CustomButton and add extra middle and bottom labels
 * 
 * 
 * @param <T>
 *            type of data in panel
 */
public class PanelCustomButton<T extends Displayable> extends CustomButton<T> {

	/**
	 * Middle label text
	 */
	private JLabel middle;

	/**
	 * Bottom panel.
	 */
	private JPanel bottomPanel;

	/**
	 * Bottom label.
	 */
	private JLabel bottomLabel;

	/**
	 * Icon Label .
	 */
	private JLabel iconLabel;

	/**
	 * Title label.
	 */
	private JLabel title;

	private String innerNamePrefix;

	/**
	 * Iconless button.
	 */
	public PanelCustomButton() {
		this(null);
	}

	/**
	 * CustomButton constructor.
	 *
	 * @param displayable
	 *            displayable
	 */
	public PanelCustomButton(T displayable) {
		super(displayable);
		// The title starts with the displayable's label, or empty when it is null.
		title = new JLabel(displayable == null ? null : displayable.getLabel());
		bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.getInsets().set(0, 0, 0, 0);
		bottomPanel.setOpaque(false);
		bottomLabel = new JLabel();
		bottomLabel.setName("bottomLabel"); //$NON-NLS-1$
		bottomLabel.getInsets().set(0, 0, 0, 0);
		iconLabel = new JLabel();
		iconLabel.setName("iconLabel"); //$NON-NLS-1$
		iconLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		iconLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		iconLabel.getInsets().set(0, 0, 0, 0);
		bottomPanel.add(bottomLabel, BorderLayout.CENTER);
		bottomPanel.add(iconLabel, BorderLayout.EAST);
		iconLabel.setIcon(getIcon());
		setLayout(new BorderLayout(0, 0));
		add(title, BorderLayout.CENTER);
	}

	/**
	 * The title fills the centre when there is no middle text; otherwise it moves north and the
	 * middle label takes the centre. The bottom strip is added only if the icon label has an icon
	 * or the bottom text is non-null, and an empty string still counts as text.
	 */
	public void setExtraText(String middleText, String bottomText) {
		remove(title);
		remove(bottomPanel);
		if (StringUtils.isEmpty(middleText)) {
			add(title, BorderLayout.CENTER);
			this.setMiddleText(null);
		}
		else {
			add(title, BorderLayout.NORTH);
			this.setMiddleText(middleText);
		}
		bottomLabel.setText(bottomText);
		if (iconLabel.getIcon() != null || bottomLabel.getText() != null) { 
			add(bottomPanel, BorderLayout.SOUTH);
		}
		updateInnerName();
	}

	@Override
	public void setIcon(Icon defaultIcon) {
		// iconLabel is still null if this runs from the superclass constructor, so early icons go
		// to the button face. Afterwards the face is cleared and the icon label shows the icon.
		if (iconLabel == null) {
			super.setIcon(defaultIcon);
		}
		else {
			super.setIcon(null);
			iconLabel.setIcon(defaultIcon);
		}
	}

	@Override
	public void setText(String value) {
		// The button's own text stays null; title is null while the superclass constructor runs.
		super.setText(null);
		if (title != null) {
			title.setText(value);
		}
	}

	@Override
	public void setData(T toSet) {
		super.setData(toSet);
		// Clears the title, so callers must set the text again afterwards, as updateLabel does.
		setText(null);
	}

	/**
	 * Set the middle label information.
	 * 
	 * @param middleInfo
	 *            info text
	 */
	private void setMiddleText(String middleInfo) {
		// Each call replaces the previous middle label rather than updating it.
		if (middle != null) {
			remove(middle);
			middle = null;
		}
		if (middleInfo != null) {
			middle = new JLabel(middleInfo);
			middle.setVerticalAlignment(JLabel.TOP);
			add(middle, BorderLayout.CENTER);
		}
	}

	@Override
	public void setName(String innerName) {
		// The real component name is assigned only by updateInnerName, which setExtraText calls.
		this.innerNamePrefix = innerName;
	}

	public void updateInnerName() {
		// Example: prefix "itemButton", title "Soup", no middle label and bottom text "x2" give
		// "itemButton: Soup\nx2". A null title text appends "null".
		StringBuilder innerName = new StringBuilder((this.innerNamePrefix == null) ? "" : this.innerNamePrefix).append(": "); //$NON-NLS-1$ //$NON-NLS-2$
		innerName.append(this.title.getText()).append("\n"); //$NON-NLS-1$
		if (this.middle != null)
		 { innerName.append(this.middle.getText()).append("\n"); } //$NON-NLS-1$
		if (this.bottomLabel.getText() != null) {
			innerName.append(this.bottomLabel.getText());
		}
		super.setName(innerName.toString());
	}
}
