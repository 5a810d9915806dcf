/*
 * Screen for topping up a gift voucher. It listens to the panel's signals to track the chargeable
 * amount and expiry date, and enables the OK button once a positive amount arrives. Creating the
 * transaction sends a top-up request through VoucherAdministratorRMI inside a progress dialog. On
 * approval, the returned transaction replaces the temporary one on the account and the voucher is
 * given the account's assigned customer. The transaction is returned only when active and
 * authorised; otherwise null is returned, with a dialog when the request is refused.
 */
package zennerex.gui.screens.ordering.giftvoucher.topup;

import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.guicore.task.Task;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;

import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComponent;

import ordermate.OrderMate;
import ordermate.database.finance.giftvoucher.GiftVoucher;
import ordermate.database.finance.giftvoucher.GiftVoucherTransaction;
import ordermate.database.finance.giftvoucher.VoucherResponse;
import ordermate.database.finance.transactions.VoucherTransactionHelper;
import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;
import ordermate.database.sales.customer.assignment.CustomerAssignmentContext;
import ordermate.database.sales.customer.assignment.CustomerAssignmentHelper;
import ordermate.integration.voucher.VoucherAdministratorRMI;

import zennerex.LoginManager;
import zennerex.gui.screens.payment.AbstractTransactionNav;
import zennerex.gui.screens.payment.AbstractVoucherTransactionScreen;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.ProgressDialog;

public class TopupVoucherScreen extends AbstractVoucherTransactionScreen
{

	private TopupVoucherPanel gui;
	private Account currentAccount;
	private GiftVoucher giftVoucher;
	private TopupVoucherNav nav;
	private VoucherResponse response;
	private Price chargeable;
	private Date expiryDateTime;

	public TopupVoucherScreen( GiftVoucher voucher, Account account )
	{
		// Seven default presets: 5, 10, 15, 20, 30, 50 and 70.
		this(voucher, account, new Price("5"), new Price("10"), new Price("15"), new Price("20"), new Price("30"), new Price("50"), new Price("70"));
	}
	
	public TopupVoucherScreen( GiftVoucher voucher, Account account, Price...quickTopupPrices )
	{
		giftVoucher = voucher;
		currentAccount = account;
		// The expiry defaults to the helper's value for this voucher and is passed to the panel;
		// gotExpiryDate replaces it later.
		expiryDateTime = VoucherTransactionHelper.getInstance().returnExpiryDateForVoucher(voucher);
		
		gui = new TopupVoucherPanel(voucher, expiryDateTime, quickTopupPrices);
		// Slots are bound by method name strings, so renames must be matched here.
		gui.chargeableUpdated.connect(this, "gotChargeableAmount");
		gui.expiryDateUpdate.connect(this,"gotExpiryDate");
		setupNav();
	
	}

	@Override
	protected GiftVoucherTransaction createVoucherTransaction()
	{
		// The task runs inside the progress dialog, so its result comes back through this
		// reference, and the response through a field.
		final AtomicReference<GiftVoucherTransaction> txnRef = new AtomicReference<GiftVoucherTransaction>();

		Task task = new AbstractTask()
		{

			public String getName()
			{
				return "Topping up Voucher";
			}

			protected void performTask() throws Exception
			{
				GiftVoucherTransaction newTransaction = new GiftVoucherTransaction(chargeable, giftVoucher, null, null, currentAccount, LoginManager.getEventContext());
				newTransaction.setExpiryDate(expiryDateTime);
				newTransaction.setExpiryTime(expiryDateTime);
				
				newTransaction.setAccount(currentAccount);

				response = null;
				try
				{
					response = VoucherAdministratorRMI.getInstance().topupVoucher(newTransaction, LoginManager.getEventContext());
				}
				catch (Exception e)
				{
					// The temporary transaction is taken off the account both when the call throws
					// and when it returns.
					currentAccount.removeVoucherTransaction(newTransaction);
					throw e;
				}
								
				currentAccount.removeVoucherTransaction(newTransaction);
					
				if (response != null)
				{
					if (response.isApproved())
					{
						GiftVoucherTransaction txn = response.getTxn();
						currentAccount.removeVoucherTransaction(newTransaction);
						// Only the server's approved transaction is kept on the account, in place
						// of the temporary one.
						currentAccount.addVoucherTransaction(txn);
						assignCustomerToVoucher(txn);
						
						// An approved transaction that is not both active and authorised stays on
						// the account, but the method then returns null.
						if (txn.isActive() && txn.isAuthorised())
						{
							txnRef.set(txn);
						}
					
					}
					else
					{
						OrderMate.LOG.error("Cannot Topup Voucher: " + response.getError()
								+ (response.getDescription() == null ? "No reason" : response.getDescription()));
					}

				}

			}

			@Override
			protected int getTotalSubTasks()
			{
				return 1;
			}
		};

		ProgressDialog.doProgressDialog(task);

		// A refusal is shown after the dialog closes. The description is preferred, and the
		// error's explanation is used when the description is null.
		if (response != null && !response.isApproved())
		{
			Dialogs.displayOkDialog("Cannot Topup Voucher",
					response.getDescription() == null ? response.getError().getExplanation() : response.getDescription());

		}

		return txnRef.get();
	}

	@Override
	protected boolean mayCreateTransaction()
	{
		// Reads the chargeable toggle's text rather than the stored field, and requires it to be
		// strictly above zero.
		return gui.getChargeableAmount().greaterThan(Price.ZERO_NO_ROUND);
	}

	@Override
	public JComponent getMainArea()
	{
		return gui;
	}

	@Override
	public AbstractTransactionNav createNavBar()
	{
		nav = new TopupVoucherNav(false);

		return nav;

	}

	void gotChargeableAmount( Price value )
	{
		chargeable = value;
		// A positive amount enables OK; other amounts leave the button as it is, and
		// mayCreateTransaction still checks the panel.
		if(value.greaterThan(Price.ZERO_NO_ROUND))
		{
			nav.setOkButtonEnabled(true);
		}

	}
	
	void gotExpiryDate( Date expiryDate )
	{
		expiryDateTime = expiryDate;		
	}

	private void assignCustomerToVoucher( GiftVoucherTransaction txn )
	{
		CustomerAssignmentContext context = new CustomerAssignmentContext(null, currentAccount, -2, LoginManager.getEventContext());
		
		// When the helper finds a customer for the current account, that customer is set on the
		// voucher and the voucher is saved.
		Customer customer = new CustomerAssignmentHelper().getAssignedCustomer(context);
		
		if(customer != null)
		{
			txn.getGiftVoucher().setCustomer(customer);
			PersistenceManager.save(txn.getGiftVoucher());
			
		}
		
	}

	


}
