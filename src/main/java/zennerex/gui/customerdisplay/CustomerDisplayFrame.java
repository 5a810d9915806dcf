/*
 * An undecorated window that fills a chosen screen and hosts the customer display panel built by
 * the factory. Construction first builds the panel, then sizes and shows the window, logs the area
 * sizes and starts the adverts. Account changes are passed on to the panel. A non-modal dialog can
 * be laid over the window, but only one at a time, because showing a new one first tears down the
 * old. Minimising the window makes it restore itself.
 */
package zennerex.gui.customerdisplay;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import ordermate.OrderMate;
import ordermate.database.misc.customerdisplay.AbstractCustomerDisplay;
import ordermate.database.sales.Account;

import zennerex.gui.screens.payment.eftpos.BlockingPanel;
import zennerex.guikit.dialogs.Dialogs;

/**
 * Shows the main customer display window.
 */
public class CustomerDisplayFrame extends JFrame implements WindowListener
{
	private AbstractCustomerDisplayPanel mainPanel;
	private final AbstractCustomerDisplay display;
	private Account currentAccount;
	private BlockingPanel messagePanel;

	private JDialog dialog;

	/**
	 * The order matters: dimension logging reads the frame size that setupGeometry sets, and
	 * onStart needs the panel that setupComponents creates.
	 */
	CustomerDisplayFrame(AbstractCustomerDisplay yourDisplay)
	{
		display = yourDisplay;

		setUndecorated(true);
		setupComponents();
		setupGeometry();
		CustomerDisplayDebugHelper.writeDimentionsToLogs(display, this);
		mainPanel.onStart();
		addWindowListener(this);
	}

	private void setupComponents()
	{
		String background = display.getResourceSet()
				.getResource("Main Background").getResourcePath();

		Image image = null;
		// With no path, or a failed load that is logged, the image stays null and the panel is
		// built without a background.
		if (background != null)
		{
			try
			{
				image = IconLoader.getImage(background);
			}
			catch (Exception ex)
			{
				OrderMate.LOG.warn("Cannot find the image for the background.", ex);
			}
		}

		final CustomerDisplayPanelFactory factory = new CustomerDisplayPanelFactory();
		mainPanel = factory.createPanel(image, display);
		getContentPane().add(mainPanel);
	}

	private void setupGeometry()
	{

		// The configured index is clamped to the last screen. With two screens and a preferred
		// index of 3, min(1, 3) picks screen 1. With a single screen, screen 0 is used whatever
		// the setting.
		int preferredDevice = display.getDefaultDevice();

		GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();

		GraphicsDevice myDevice = devices[0];

		if (devices.length > 1)
		{
			int device = Math.min(devices.length - 1, preferredDevice);

			myDevice = devices[device];
		}

		GraphicsConfiguration config = myDevice.getDefaultConfiguration();

		Rectangle bounds = config.getBounds();

		// In debug mode the window is fixed at 1024x768 at the screen's top-left corner instead of
		// covering the whole screen.
		if (Config.isDebuging())
		{
			setBounds(new Rectangle(bounds.x, bounds.y, 1024, 768));
		}
		else
		{
			setBounds(new Rectangle(bounds));
		}

		setVisible(true);
	}

	void setAccount(Account account)
	{
		currentAccount = account;

		mainPanel.accountChanged(account);

	}

	void displayDialog(String aMessage)
	{
		messagePanel = new BlockingPanel(Dialogs.createMessageLabel(aMessage));
		displayDialog(messagePanel);
	}

	/**
	 * Any previous dialog is closed first. The new one is non-modal, so the caller is not blocked,
	 * and it is centred on this frame after being sized to its content.
	 */
	void displayDialog(JComponent component)
	{
		stopDialog();

		dialog = new JDialog();
		dialog.setModal(false);

		dialog.setUndecorated(true);
		dialog.getContentPane().setLayout(new BorderLayout());

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new LineBorder(Color.DARK_GRAY, 3));
		panel.add(component, BorderLayout.CENTER);

		dialog.getContentPane().add(panel, BorderLayout.CENTER);

		dialog.setVisible(true);
		dialog.pack();

		dialog.setLocationRelativeTo(this);
	}

	/**
	 * Does nothing to the dialog when none is open. Teardown errors are logged, not thrown, and
	 * the message panel reference is cleared either way.
	 */
	void stopDialog()
	{
		try
		{
			if (dialog != null) { dialog.setVisible(false); dialog.dispose(); dialog = null; }
		}
		catch (Exception e) { OrderMate.LOG.error("Exception caught during dialog teardown, has it already been torn down?", e); }
		messagePanel = null;
	}

	Account getAccount()
	{
		return currentAccount;
	}

	void setMessage(String message)
	{
		mainPanel.setMessage(message, 0L);
	}


	@Override
	public void windowOpened(WindowEvent e)
	{
		// don't care
	}

	@Override
	public void windowClosing(WindowEvent e)
	{
		// don't care
	}

	@Override
	public void windowClosed(WindowEvent e)
	{
		// don't care
	}

	/**
	 * Minimising does not stick, because boing restores the frame.
	 */
	@Override
	public void windowIconified(WindowEvent e)
	{
		boing();
	}

	@Override
	public void windowDeiconified(WindowEvent e)
	{
		// don't care
	}

	@Override
	public void windowActivated(WindowEvent e)
	{
		// don't care
	}

	@Override
	public void windowDeactivated(WindowEvent e)
	{
		// don't care
	}

	/**
	 * The restore is queued on the event thread, so it runs after the current window event has
	 * finished.
	 */
	public void boing()
	{
		SwingUtilities.invokeLater(new Runnable()
		{

			@Override
			public void run()
			{
				setExtendedState(JFrame.NORMAL);
			}
		});
	}
}
