/*
 * Extends the warn-zone approval by also assigning the delivery zone picked in a zone selection
 * panel. If the panel's save option is chosen, it also records the customer's street against that
 * zone. actionPerformed first runs the parent's flag-and-log step, then sets the zone on phone
 * accounts. It then hands the street directory write to a new background thread, so the caller
 * does not wait on persistence.
 */
package zennerex.gui.screens.ordering.saveaccount;

import au.com.ordermate.persistence.PersistenceManager;

import java.awt.event.ActionEvent;

import ordermate.database.delivery.DeliveryZone;
import ordermate.database.delivery.StreetDirectoryReference;
import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;
import ordermate.database.sales.CustomerSearch;
import ordermate.database.sales.PhoneAccount;

public class AssignZoneToDeliveryAction extends AllowDeliveryAction {

	private final ZennerexZoneSelectionPanel wzsp;

	public AssignZoneToDeliveryAction(Account account, Customer customer, ZennerexZoneSelectionPanel wzsp) {
		super(account, customer);
		this.wzsp = wzsp;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The parent runs first, so the warn-zone flag and the event log are in place before the
		// zone is assigned.
		super.actionPerformed(e);
		// The zone is read from the panel and set on the calling thread.
		if(account instanceof PhoneAccount){
			((PhoneAccount)account).setDeliveryZone(this.wzsp.getSelectedDeliveryZone());
		}
		saveAddressToStreetDirectoryRef();
	}

	private void saveAddressToStreetDirectoryRef() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// This runs on the worker thread, possibly after actionPerformed has returned, so
				// the panel's save option and selected zone are read at that later moment.
				if (AssignZoneToDeliveryAction.this.wzsp.isSaveOptionChosen()) {
					String streetName = customer.getStreetName();
					// The street type is converted to its abbreviation before use, so the lookup
					// and any new row use the same form.
					String streetType = CustomerSearch.convertStreetTypeToAbbreviation(customer.getStreetType());
					String suburb = customer.getSuburb();
					String postCode = customer.getPostcode();
					DeliveryZone zone = AssignZoneToDeliveryAction.this.wzsp.getSelectedDeliveryZone();

					StreetDirectoryReference streetDirectoryReference = null;
					// With no zone selected, no lookup is made and a new reference with a null
					// zone is created.
					if (zone != null) {
						streetDirectoryReference = StreetDirectoryReference.findStreetDirectoryWithZone(streetName, streetType, suburb, postCode, zone);
					}
					// A matching existing reference is saved again unchanged; otherwise a new
					// active reference is built from the customer's address.
					if (streetDirectoryReference == null) {
						streetDirectoryReference = new StreetDirectoryReference();
						streetDirectoryReference.setSystemState("ACTIVE");
						streetDirectoryReference.setStreetName(streetName);
						streetDirectoryReference.setStreetType(streetType);
						streetDirectoryReference.setSuburb(suburb);
						streetDirectoryReference.setPostcode(postCode);
						streetDirectoryReference.setZone(zone);

						PersistenceManager.save(streetDirectoryReference);
					} else {
						PersistenceManager.save(streetDirectoryReference);
					}
				}
			}
		};
		// A plain new thread for each action; an exception thrown by the save ends only that
		// thread.
		Thread t = new Thread(r);
		t.start();
	}
}
