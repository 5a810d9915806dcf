package zennerex.gui.customerdisplay;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;

import javax.swing.JComponent;

import ordermate.database.misc.customerdisplay.AbstractCustomerDisplay;
import ordermate.database.sales.Account;

import zennerex.gui.customerdisplay.advertising.AdvertisementManager;
import zennerex.gui.customerdisplay.advertising.CustomerDisplayAdvertisementManager;
import zennerex.gui.customerdisplay.advertising.ImagedPanel;
import zennerex.upsell.UpsellManager;

/**
 * The panel that contains all the subcomponents used when displaying stuff on
 * the customer's screen in ZenneRex.
 * <p/>
 * This panel shows an image in the background - with sub panels on top of it
 * for the actual info.
 */
public abstract class AbstractCustomerDisplayPanel<T extends AbstractCustomerDisplay>
		extends ImagedPanel
{
	private JComponent mainAdvertPanel;
	private JComponent southPanel;
	private MessagePanel LabelPanel;
	private CustomerDisplayFunctionPanel<T> functionPanel;
	AdvertisementManager adMan;
	protected T display;

	public AbstractCustomerDisplayPanel(
			Image yourBackground, T yourDisplay)
	{
		super(yourBackground);
		display = yourDisplay;
		setLayout(new BorderLayout());
		setOpaque(false);

		setupComponents();
	}

	/***************************************************************************
	 * Set up the sub components of the panel: function, list, advertisements.
	 **************************************************************************/
	protected void setupComponents()
	{
		// create the function panel. This could be the
		// ordering screen or the feedback screen.
		functionPanel = createFunctionPanel();
		functionPanel.applyCustomerDisplay(display);
		functionPanel.setVisible(false);

		// set up the adverts in the big panel.
		adMan = new CustomerDisplayAdvertisementManager(display);
		if (useMainAdverts())
		{
			mainAdvertPanel = adMan.getAdvertPanel();
			add(mainAdvertPanel, BorderLayout.CENTER);
			add(functionPanel, BorderLayout.EAST);
			if (UpsellManager.getInstance() != null)
			{
				UpsellManager.getInstance().upsellSuggested.connect(adMan, "gotUpsell");
			}
		}
		else
		{
			add(functionPanel, BorderLayout.CENTER);
		}

		CustomerDisplayDebugHelper.renderBorders(functionPanel, Color.GREEN);

		southPanel = adMan.getBannerPanel();
		southPanel.setPreferredSize(new Dimension(100, display.getBannerHeight()));
		southPanel.setVisible(display.isBannerVisible());

		CustomerDisplayDebugHelper.renderBorders(southPanel, Color.GREEN);

		add(southPanel, BorderLayout.SOUTH);

		LabelPanel = new MessagePanel();
		LabelPanel.setPreferredSize(new Dimension(100, display.getMessageHeight()));
		LabelPanel.setMessage(display.getStandbyMessage()
				.getMessage(), 0L);
		LabelPanel.setVisible(display.isMessageVisible());
		CustomerDisplayDebugHelper.renderBorders(LabelPanel, Color.GREEN);

		add(LabelPanel, BorderLayout.NORTH);
		LabelPanel.applyCustomerDisplay(display);
	}

	/**
	 * Should we insert the "main advertisements" panel into the middle of the
	 * display?
	 */
	protected boolean useMainAdverts()
	{
		return true;
	}

	public void onStart()
	{
		adMan.start();
	}

	/**
	 * The AdvertisementsManager that manages cycling.
	 */
	AdvertisementManager getAdvertisingManager()
	{
		return adMan;
	}

	public void setMessage(String value, long delay)
	{
		LabelPanel.setMessage(value, delay);
	}

	/***************************************************************************
	 * Override to make the correct function panel.
	 **************************************************************************/
	protected abstract CustomerDisplayFunctionPanel<T> createFunctionPanel();

	/***************************************************************************
	 * Override to know when the account changes.
	 **************************************************************************/
	protected abstract void accountChanged(Account theAccount);

	protected JComponent getBanner()
	{
		return southPanel;
	}

	protected MessagePanel getMessage()
	{
		return LabelPanel;
	}


}
