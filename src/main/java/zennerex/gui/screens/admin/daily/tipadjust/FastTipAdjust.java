/*
 * Runs an interactive loop for adjusting tips on card transactions. The user enters a reference,
 * the matching active credit transaction is looked up, and a tip amount is entered. The
 * transaction's payoff group is then locked before the EFTPOS controller performs the adjustment.
 * When the controller reports it has finished, the transaction is saved and the group unlocked.
 * The loop ends when the reference dialog is closed, after which the controller listener is
 * removed.
 */
package zennerex.gui.screens.admin.daily.tipadjust;

import au.com.ordermate.oquery.ObjectQuery;
import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.finance.transactions.CreditTransaction;
import ordermate.database.finance.transactions.EftposTransaction;
import ordermate.database.sales.ItemGroup;
import ordermate.internationalization.Internationalization;

import zennerex.LoginManager;
import zennerex.gui.screens.payment.eftpos.EftposController;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.KeypadDialog;

public class FastTipAdjust
{
	private EftposController	controller;
	private ItemGroup currentGroup;

	public void start()
	{
		this.controller = new EftposController();
		this.controller.eftposFinished.connect(this, "gotAdjustDone");

		// The value starts non-null so the loop runs at least once; closing the reference dialog
		// returns null and ends it.
		String tipAuth = "";
		while (tipAuth != null)
		{
			tipAuth = getReferenceString();
			if (tipAuth != null)
			{
				EftposTransaction txn = resolveReference(tipAuth);
				if (txn != null)
				{
					Price tipValue = doPrice(txn);
					if (tipValue != null)
					{
						doAdjust(txn, tipValue);
					}
				}
				else
				{
					Dialogs.displayOkDialog(tipAuth + " doesn't match any known transaction.", "Unknown Reference");
				}
			}
		}

		this.controller.eftposFinished.disconnect(this);
		this.controller = null;
	}
	
	private String getReferenceString()
	{
		KeypadDialog dialog = new KeypadDialog();
		dialog.setMaxChars(10);
		dialog.setUnits("Reference Number: ");
		if (Dialogs.displayDialog(dialog, "Enter Reference Number", "OK", "Close", true, true, true))
		{
			return dialog.getValueAsString();
		}
		else
		{
			return null;
		}
	}
	
	private EftposTransaction resolveReference(String tipAuth)
	{
		// The entered text is matched against the tip reference of active credit transactions
		// only, and the result is cast to EftposTransaction.
		ObjectQuery query = Query.select(CreditTransaction.class).equals(CreditTransaction.Properties.TIP_REFERENCE, tipAuth)
			.active(CreditTransaction.class);
		return (EftposTransaction)PersistenceManager.getObject(CreditTransaction.class, query.toString(), null);
	}
	
	private Price doPrice(EftposTransaction txn)
	{
		JPanel holder = new JPanel(new BorderLayout());
		KeypadDialog dialog = new KeypadDialog();
		dialog.setup(true);
		
		StringBuilder SB = new StringBuilder("<html>Transaction:");
		SB.append(txn.getCreationTime()).append("<br>Reference:").append(txn.getTipReference()).append("<br>Bill Amount:").append(txn.getPaid());
		holder.add(new JLabel(SB.toString()), BorderLayout.NORTH);
		
		dialog.setUnits("Tip Amount: " + Internationalization.getLiteralFor("DOLLAR_SIGN"));
		holder.add(dialog, BorderLayout.CENTER);
	
		if (Dialogs.displayDialog(holder, "Enter Tip Amount", "OK", "Close", true, true, true))
		{
			return new Price(dialog.getValueAsPrice());
		}
		else
		{
			return null;
		}
	}
	
	private void doAdjust(EftposTransaction txn, Price tipValue)
	{
		// currentGroup is shared with gotAdjustDone, which unlocks it; if the lock fails, the
		// controller is not called on this path.
		currentGroup = txn.getPayoffGroup();
		if (!currentGroup.lock(LoginManager.getInstance().getUser()))
		{
			Dialogs.displayOkDialog("Account is in use by " + currentGroup.getUser() + ". Cannot adjust the tip.", "Cannot lock account");
			return;
		}
		controller.performTipAdjust(txn, tipValue);
	}
	
	/**
	 * Called through the eftposFinished signal connected in start; it relies on currentGroup
	 * having been set by the doAdjust call that began this adjustment.
	 */
	public void gotAdjustDone(EftposTransaction txn)
	{
		txn.saveChild();
		currentGroup.unlock();
	}
}
