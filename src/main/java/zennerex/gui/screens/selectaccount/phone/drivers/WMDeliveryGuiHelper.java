package zennerex.gui.screens.selectaccount.phone.drivers;

import ordermate.database.Lockable;
import ordermate.gui.delivery.DeliveryGuiHelper;

import zennerex.gui.ZennerexGuiHandler;
import zennerex.gui.dialogs.UnlockDialog;

/**
 * Delivery GUI helper for Zennerex. Unlock attempts on locked deliveries go through the
 * UnlockDialog held here.
 */
public class WMDeliveryGuiHelper extends DeliveryGuiHelper
{
	//=========================================================================================
	// Attributes
	//=========================================================================================
	/** dialog used to unlock a locked delivery */
	UnlockDialog unlockDialog = new UnlockDialog();
	
	//=========================================================================================
	// Constructors
	//=========================================================================================
	/**
	 * Constructor. Creates {@link WMDeliveryGuiHelper} instance.
	 */
	public WMDeliveryGuiHelper()
	{
		// Each helper gets its own new ZennerexGuiHandler for the base class.
		super(new ZennerexGuiHandler());
	}
	
	//=========================================================================================
	// Interface
	//=========================================================================================
	protected boolean attemptUnlock(Lockable delivery)
	{
		// Returns the dialog's result: false when display returns false, otherwise true.
		if(!unlockDialog.display(delivery, "Delivery"))
			return false;
		return true;
	}

    //=====================================================
    // Setters/Getters Methods
    //=====================================================
	/**
	 * Gets {@link UnlockDialog}.
	 * 
	 * @return the unlockDialog
	 */
	public UnlockDialog getUnlockDialog()
	{
		return unlockDialog;
	}
}
