package zennerex.gui.customerdisplay;

import au.com.ordermate.util.StringUtils;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Image;

import javax.swing.JPanel;

import ordermate.OrderMate;
import ordermate.database.misc.customerdisplay.AbstractCustomerDisplay;
import ordermate.database.misc.resource.ConfigResource;

/**
 * Extended by subclasses that are responsible for rendering the various
 * function that occur on the customer display;
 * <p/>
 * <UL>
 * <LI>Allowing the customer to acknowledge they are on standby.</LI>
 * <LI>Used to allow a customer to order their own drinks</LI>
 * <LI>Asking the customer what they want.</LI> </UL>
 */
public abstract class CustomerDisplayFunctionPanel<T extends AbstractCustomerDisplay>
		extends JPanel
{
	public CustomerDisplayFunctionPanel()
	{
		setupComponents();
	}

	/**
	 * Put the components into this panel.
	 */
	protected abstract void setupComponents();

	/**
	 * Set showing the proper display for the current order, including
	 * formatting and the like.
	 */
	public abstract void applyCustomerDisplay(T display);

	protected Image loadImage(AbstractCustomerDisplay display, String name)
	{
		ConfigResource background = display.getResourceSet().getResource(name);

		Image image = null;
		if (background != null &&
				!StringUtils.isEmpty(background.getResourcePath()))
		{
			try
			{
				image = IconLoader.getImage(background.getResourcePath());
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
		return image;
	}
}
