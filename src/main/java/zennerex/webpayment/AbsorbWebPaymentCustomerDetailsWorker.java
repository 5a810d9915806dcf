/*
 * Links a customer identity returned by a web payment to an Account. It uses the account's own
 * customer, or one found by external web id, or a new one built from the web details. It then
 * refreshes that customer's image and web id and puts the customer on the account. A dialog
 * reports any change in the total. Payables that are not Accounts are left alone.
 */
package zennerex.webpayment;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;

import java.util.Arrays;

import ordermate.database.EventContext;
import ordermate.database.Payable;
import ordermate.database.integration.webpayment.WebPaymentCustomer;
import ordermate.database.misc.resource.ConfigSmallImage;
import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;

import zennerex.guikit.dialogs.Dialogs;

public class AbsorbWebPaymentCustomerDetailsWorker {

	
	/**
	 * Takes the details of a customer returned by a third party and applies them to the payable.
	 * This could be an existing customer, or it could be a new customer with basic information.
	 * @param payable The payable that requires customer details
	 * @param webCustomer The customer details returned
	 * @param context The event context used when changing the account's customer
	 */
	public void absorb(Payable payable,WebPaymentCustomer webCustomer,EventContext context){
		
		if(payable instanceof Account){
			Account acc = (Account) payable;
			Customer customer = acc.getCustomer();
			
			
			String extCustomerID = webCustomer.getExtCustId();
			// The account's existing customer wins. A lookup by external id happens only when the
			// account has none and an id was supplied.
			if(customer == null && extCustomerID != null){
				customer = PersistenceManager.getObject(Customer.class,Query.select(Customer.class).equals(Customer.Properties.EXT_WEB_ID, extCustomerID).toString());
			}
			// createNewCustomer can return null, and then neither the customer nor the account is
			// changed.
			if(customer == null){
				customer = createNewCustomer(webCustomer);
			}
			if(customer != null){
				updateCustomer(customer,webCustomer.getImage(),extCustomerID);
				updateAccountCustomer(acc,customer,context);
			}
		}
	}

	private Customer createNewCustomer(WebPaymentCustomer webCustomer) {
		Customer newCustomer = new Customer();
		String fullName = webCustomer.getLabel();
		// The label must split on single spaces into exactly two parts: "Alex B" gives first name
		// "Alex" and last name "B". "Alex" or "Alex Lee B" returns null and saves nothing.
		String [] split = fullName.split(" ");
		if(split.length != 2){
			return null;
		}
		else {
			String first = split[0];
			String initial = split[1];
			newCustomer.setFirstName(first);
			newCustomer.setLastName(initial);
			newCustomer.setExtWebId(webCustomer.getExtCustId());
			newCustomer.setCategory(webCustomer.getLocation().getIntegration().getDefaultCustomerCategory());
		}
		newCustomer.save();
		return newCustomer;
	}

	private void updateCustomer(Customer customer,
			ConfigSmallImage configImage,String extCustomerId) {
		// A customer already linked to a different web id is left untouched, and so is its image.
		if(customer.getExtWebId() == null || customer.getExtWebId().equals(extCustomerId)){
			ConfigSmallImage image = customer.getImage();
			if(configImage != null){
				// A customer without an image gets a saved copy of the supplied one. An existing
				// image only takes the new picture when the supplied image actually has one.
				if(image == null){
					image = new ConfigSmallImage(configImage);
					image.save();
				}
				else if(configImage.getImage() != null){
					image.setImage(configImage.getImage());
					image.save();
				}
			}
			// The customer's image is replaced when it had none or when the bytes differ. When it
			// had none and nothing was supplied, it is set to null.
			if(customer.getImage() == null || !Arrays.equals(customer.getImage().getImageData(),image.getImageData())){
				customer.setImage(image);
			}
			if(customer.getExtWebId() == null){
				customer.setExtWebId(extCustomerId);
			}
			customer.save();
		}
	}
	
	private void updateAccountCustomer(Account account,Customer customer,EventContext context) {
		// The total is read before the customer changes, because setting a customer can reprice
		// the account. The dialog shows both amounts.
		Price oldTotal = account.getTotal();
		account.setCustomer(customer,context);
		if(!account.getTotal().equals(oldTotal)){
			Dialogs.displayOkDialog("Changing the customer on this account has caused a price change from "+oldTotal+" to "+account.getTotal(),"Price Change");
		}
	}
	
	
}
