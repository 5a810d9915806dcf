package zennerex.gui.customerdisplay;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import ordermate.OrderMate;
import ordermate.database.dbconstants.SystemState;
import ordermate.database.hardware.Terminal;
import ordermate.database.misc.customerdisplay.AbstractCustomerDisplay;
import ordermate.database.misc.customerdisplay.OrderCustomerDisplay;
import ordermate.database.misc.customerdisplay.QAndACustomerDisplay;
import ordermate.database.sales.Account;

/**
 * This 'Main' class starts up the frames for displaying / interacting with the
 * customer when they are using a vertimo.
 */
public class ZenneRexCustomerDisplay
{
	private static ZenneRexCustomerDisplay instance;
	private CustomerDisplayFrame frame;
	private List<AbstractCustomerDisplay> displays;

	public static ZenneRexCustomerDisplay getInstance()
	{
		return instance;
	}

	public static void dropInstance()
	{
		if (instance != null)
		{
			//Close the Customer Display Window
			instance.stopDialog();
			if (instance.getFrame() != null)
			{
				instance.getFrame().setVisible(false);
				instance.getFrame().dispose();
			}
			instance = null;
		}
	}

	private ZenneRexCustomerDisplay()
	{
		displays = new ArrayList<AbstractCustomerDisplay>();
		initialise();
	}

	public static void setup()
	{
		if (instance != null) throw new IllegalStateException("Cannot make two instances of the ZenneRexCustomerDisplay!");
		instance = new ZenneRexCustomerDisplay();
	}

	/**
	 * Start any active customer displays for this terminal.
	 */
	void initialise()
	{
		startDisplay(OrderCustomerDisplay.class);
		startDisplay(QAndACustomerDisplay.class);
	}

	private void startDisplay(Class<? extends AbstractCustomerDisplay> clazz)
	{
		AbstractCustomerDisplay display =
				(AbstractCustomerDisplay) PersistenceManager.getObject(clazz,
						Query.select(clazz).equals(AbstractCustomerDisplay.Properties.TERMINAL, Terminal.getLocalHost()).toString(),
						null);
		if (frame == null && display != null && SystemState.ACTIVE_STATE.equals(display.getSystemState()))
		{
			OrderMate.LOG.info("Starting ordering customer display.");
			frame = new CustomerDisplayFrame(display);
			displays.add(display);
		}
	}

	public static boolean isActive()
	{
		return instance != null
				&& !instance.displays.isEmpty()
				&& SystemState.ACTIVE_STATE.equals(instance.displays.get(0).getSystemState());
	}

	/**
	 * Called by some control to communicate with the customer display.
	 */
	public void accountChanged(Account theAccount)
	{
		if (frame != null)
		{
			frame.stopDialog();
			frame.setAccount(theAccount);
		}
	}

	public void displayDialog(String theMessage)
	{
		if (frame != null)
		{
			frame.displayDialog(theMessage);
		}
	}

	public void displayDialog(JComponent comp)
	{
		if (frame != null)
		{
			frame.displayDialog(comp);
		}
	}

	public void stopDialog()
	{
		if (frame != null)
		{
			frame.stopDialog();
		}
	}

	/**
	 * Post a message to the customer display frame.
	 */
	public void sendMessage()
	{
		if (frame != null)
		{
			String message = acquireMessage();
			if (message != null) frame.setMessage(message);
		}
	}

	/**
	 * Prompt the user for a message in a similar (though simplified) manner to
	 * that used by the
	 * {@link ordermate.database.misc.customerdisplay.CustomerDisplayMessage} on the
	 * {@link zennerex.gui.order.footer.MessageArea}.
	 *
	 * @return the message to send to the {@link CustomerDisplayFrame}
	 */
	private String acquireMessage()
	{
		CustomerMessageGetter getter = new CustomerMessageGetter(displays.get(0), frame.getAccount());
		return getter.getMessage();
	}

	public CustomerDisplayFrame getFrame()
	{
		return frame;
	}
}
