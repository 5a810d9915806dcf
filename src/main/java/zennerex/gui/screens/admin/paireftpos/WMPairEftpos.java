/*
 * Pairs one integrated EFTPOS unit with this terminal. start queries the active virtual units of
 * the three pairable types. It stops with a notice if there are none, uses the only one directly,
 * or lets the user pick. It then hands the unit and the local terminal to doPairing. doPairing
 * branches on the unit's type. One type pairs on a background thread. The other two prompt for a
 * pairing code and report the result in a dialog. Any other type is refused.
 */
package zennerex.gui.screens.admin.paireftpos;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.StringUtils;
import au.com.ordermate.xmlintegration.linklycloud.LinklyPairRequest;
import au.com.ordermate.xmlintegration.linklycloud.LinklyPairResponse;

import java.util.List;

import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.eftpos.EftposRequest;
import ordermate.database.hardware.eftpos.EftposType;
import ordermate.database.hardware.physical.VirtualEftpos;
import ordermate.database.misc.BusinessInfo;
import ordermate.integration.eftpos.linklycloud.LinklyIntegrationProcessor;
import ordermate.integration.eftpos.linklycloud.LinklyRequestBuilder;
import ordermate.integration.eftpos.manager.EftposToolkit;
import ordermate.integration.eftpos.smartpay.SmartpayIntegrationProcessor;
import ordermate.integration.eftpos.smartpay.request.SmartpayRequest;
import ordermate.integration.eftpos.smartpay.response.SmartpayPairResponse;
import ordermate.integration.eftpos.tyro.webservice.actions.TyroWebContext;
import ordermate.integration.eftpos.tyro.webservice.actions.TyroWebPairing;

import zennerex.gui.ZennerexGuiHandler;
import zennerex.guikit.dialogs.Dialogs;

public class WMPairEftpos {

	
	public void start(){
		// The grouped OR limits the type to the three branches doPairing handles, and active()
		// excludes inactive units.
		List<VirtualEftpos> eftposes = 
				PersistenceManager.getObjectList(VirtualEftpos.class, 
						Query.select(VirtualEftpos.class)
						.group()
							.equals(VirtualEftpos.Properties.EFTPOS_TYPE, EftposType.TYROWEB)
							.or()
							.equals(VirtualEftpos.Properties.EFTPOS_TYPE, EftposType.SMARTPAY)
							.or()
							.equals(VirtualEftpos.Properties.EFTPOS_TYPE, EftposType.LINKLYCLOUD)
						.endGroup()
						.active(VirtualEftpos.class)
						.toString());
		
		if (eftposes.isEmpty()){
			Dialogs.displayOkDialog(	"There are no integrated, pairable eftpos units", "No Pairable Eftpos");
			return;
		}
		
		VirtualEftpos theChosenOne = null;
		// With exactly one candidate no prompt is shown; with several, a cancelled selection
		// returns null and pairing is abandoned.
		if (eftposes.size() == 1){
			theChosenOne = eftposes.get(0);
		}else{
			theChosenOne = (VirtualEftpos)Dialogs.displaySelectionDialog("Please choose Eftpos to Pair", eftposes);
			if (theChosenOne == null){
				return;		
			}
		}
		
		
		doPairing(theChosenOne, Terminal.getLocalHost());
	}
	
	private void doPairing(final VirtualEftpos eftpos, Terminal terminal){
		// Constants are on the left of equals, so a unit with a null type falls through to the
		// final "Cannot Pair" branch instead of failing.
		if (EftposType.TYROWEB.equals(eftpos.getEftposType())){
			EftposToolkit toolkit = new EftposToolkit(new ZennerexGuiHandler(), null, null);
			
			TyroWebContext context = new TyroWebContext(toolkit, 
														(EftposRequest)null, eftpos.getIpAddress(), 
														eftpos.getMerchantId(), eftpos.getTerminalId(), null, false);
			
			final TyroWebPairing tyroPairing = new TyroWebPairing(context, eftpos, terminal);
			// Pairing runs off the calling thread so the GUI is not blocked; the unit is saved
			// only after performPairing returns, and no completion dialog is shown from here.
			Runnable runner = new Runnable() {
				
				@Override
				public void run() {
					tyroPairing.performPairing();
					eftpos.save();
				}
			};
			new Thread(runner).start();
			
		}else if (EftposType.SMARTPAY.equals(eftpos.getEftposType())){
			String pairingCode = Dialogs.getString("Pairing Code: ");
			// A cancelled or blank pairing code aborts before any request is sent.
			if (pairingCode == null || pairingCode.trim().isEmpty()) return;
			SmartpayRequest pReq = new SmartpayRequest();
			pReq.setPOSBusinessName(BusinessInfo.getInstance().getName());
			pReq.setPOSRegisterName(terminal.getName());
			pReq.setPOSVendorName("OrderMate");
			pReq.setPOSRegisterID(eftpos.getMerchantId());
			SmartpayPairResponse res = SmartpayIntegrationProcessor.getInstance().doPair(pReq, pairingCode, eftpos.getIpAddress());
			// A null response means no details are available, so a generic message is shown;
			// otherwise the response's own error text is displayed.
			if (res == null || res.getError() != null){
				Dialogs.displayOkDialog(res != null ? res.getError() :"Unknown Error, Check Logs", "Pairing Failed");
			}else{
				Dialogs.displayOkDialog("EFTPOS Paired", "Pairing Successful");
			}
			
		}else if (EftposType.LINKLYCLOUD.equals(eftpos.getEftposType())){
			
			// This type needs stored username and password before a code is even asked for.
			if (eftpos.getPairUsername() == null || eftpos.getPairPassword() == null){
				Dialogs.displayOkDialog("Please Confirm User + Pwd In EFTPOS Settings", "Pairing Not Allowed");
				return;
			}
			String pairingCode = Dialogs.getString("Pairing Code: ");
			if (pairingCode == null || pairingCode.trim().isEmpty()) return;
			LinklyPairRequest pReq = LinklyRequestBuilder.createPairRequest(eftpos.getPairUsername(), eftpos.getPairPassword(), pairingCode);
			LinklyPairResponse res = LinklyIntegrationProcessor.getInstance().doPair(pReq, eftpos.isTesting());
			// Success is judged solely by a non-empty secret, which is stored as the unit's
			// pairing keys and saved; on failure nothing is stored.
			if (res == null || StringUtils.isEmpty(res.getSecret())){
				Dialogs.displayOkDialog("Error pairing pinpad to POS, please confirm config", "Pairing Failed");
			}else{
				eftpos.setPairingKeys(res.getSecret());
				eftpos.save();
				Dialogs.displayOkDialog("EFTPOS Paired", "Pairing Successful");
			}
			
		}else{
			Dialogs.displayOkDialog("The pairing for this type of eftpos cannot be performed: " + eftpos.getEftposType(), "Cannot Pair");
		}
		
		
	}
}
