/*
 * A strip that shows one line of message text, typed out a character at a time, over an optional
 * background image. The constructor sets up the padded layout and a default 18pt bold font.
 * applyCustomerDisplay then swaps in the configured background, colour and font, and setMessage
 * hands text and a delay to the label.
 */
package zennerex.gui.customerdisplay;

import au.com.ordermate.util.image.IconLoader;

import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.border.EmptyBorder;

import ordermate.OrderMate;
import ordermate.database.misc.customerdisplay.AbstractCustomerDisplay;
import ordermate.database.misc.resource.ConfigResource;

import zennerex.gui.customerdisplay.advertising.ImagedPanel;
import zennerex.guikit.components.TypewriterLabel;

/**
 * A label panel for the customer display.
 */
class MessagePanel extends ImagedPanel
{
	/**
	 * The character interval given to the typewriter label.
	 */
	public static final long TYPEWRITER_SPEED = 80L;

	private static final int TOP_PAD = 30;
	private static final int BOTTOM_PAD = 30;
	private static final int LEFT_PAD = 20;
	private static final int RIGHT_PAD = 20;

	private TypewriterLabel messageLabel;

	MessagePanel()
	{
		super(null);
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		messageLabel = new TypewriterLabel();
		messageLabel.setAlignmentY(TypewriterLabel.CENTER_ALIGNMENT);
		messageLabel.setFont(new Font("SansSerif", Font.BOLD, 18));
		messageLabel.setCharacterInterval(TYPEWRITER_SPEED);

		// This strut comes on top of the border's left inset, so the text starts 40 in from the
		// left edge (20 + 20).
		add(Box.createHorizontalStrut(LEFT_PAD));
		add(messageLabel);

		setBorder(new EmptyBorder(new Insets(TOP_PAD, LEFT_PAD, BOTTOM_PAD, RIGHT_PAD)));
	}

	/**
	 * If the resource or its path is missing, or the image fails to load (which is logged), the
	 * current background is kept. The colour and font from the settings are applied in every case,
	 * replacing the default font.
	 */
	void applyCustomerDisplay(AbstractCustomerDisplay display)
	{
		ConfigResource background = display.getResourceSet().getResource("Message Background");

		if (background != null && background.getResourcePath() != null)
		{
			try
			{
				Image image = IconLoader.getImage(background.getResourcePath());
				setBackgroundImage(image);
			}
			catch (IconLoader.IconNotFoundException ex)
			{
				OrderMate.LOG.warn("Cannot load background image, file bad:" + background.getResourcePath(), ex);
			}
			catch (NullPointerException ex)
			{
				OrderMate.LOG.warn("Cannot load background image, file bad:" + background.getResourcePath(), ex);
			}
		}

		messageLabel.setForeground(display.getMessageAttributes().getColour());
		messageLabel.setFont(display.getMessageAttributes().generateFont());
	}

	void setMessage(String message, long delay)
	{
		messageLabel.setText(message, delay);
	}

}
