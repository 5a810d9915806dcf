// Stand-in for ordermate.database.integration.online.OnlineIntegrationETAHelper: sets an online order's ready time from the ETA setting.
package ordermate.database.integration.online;

import java.util.Date;

import ordermate.database.sales.OnlineAccount;

public class OnlineIntegrationETAHelper {

	/** Ready the setting's minutes from now. */
	public static void setEtaForAccount(OnlineAccount account, OnlineIntegrationETA eta) {
		account.setEta(new Date(System.currentTimeMillis() + eta.getCurrentETA() * 60000L));
	}
}
