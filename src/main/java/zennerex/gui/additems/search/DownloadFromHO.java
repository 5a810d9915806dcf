/*
 * Searches Head Office for menu items by label and brings a chosen one into the local inventory.
 * start checks the text, then retrievePossibilities sends a REST search and wrangleResponse parses
 * the reply into PosMenuItems. The operator picks one by label through the GuiHandler, and
 * downloadChoice resolves it to an InventoryItem. Failures are reported through the handler and
 * end in null or an empty list.
 */
package zennerex.gui.additems.search;

import au.com.ordermate.gui.GuiHandler;
import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.StringUtils;
import au.com.ordermate.xmlintegration.system.posdatabase.PosMenuItem;

import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.UniformInterfaceException;
import com.sun.jersey.api.client.WebResource;

import java.util.ArrayList;
import java.util.List;

import ordermate.database.inventory.InventoryItem;
import ordermate.database.misc.HOConfig;
import ordermate.database.misc.StoreGroup;
import ordermate.database.misc.SystemCurrentInfo;
import ordermate.integration.webservice.RestHelper;
import ordermate.jaxb.exporter.handlers.online.sales.HOMenuResolverExecutable;

import zennerex.LoginManager;
import zennerex.ZenneRexUpdater;

class DownloadFromHO {

	private final GuiHandler handler;

	public DownloadFromHO(GuiHandler guiHandler) {
		this.handler = guiHandler;
	}

	public InventoryItem start(String searchValue) {
		//Check for search value
		if(searchValue == null || searchValue.length() < 1){
			handler.displayOkDialog("Criteria Too Short", "Search is too short. Please be more specific.");
			return null;		
		}
	
		List<PosMenuItem> found = retrievePossibilities(searchValue);
		if(found.isEmpty()) return null;
		
		List<String> names = new ArrayList<String>(found.size());
		
		for(PosMenuItem nextItem:found){
			names.add(nextItem.getLabel());
		}
		
		String choice = (String) handler.displayChoiceDialog("Please Select An Item", 
				"The following items have been found at Head Office.", names,null);
		if(choice != null){
			// The chosen label is mapped back by its first position in names, so when two items
			// share a label, the first one is downloaded.
			return downloadChoice(found.get(names.indexOf(choice)));
		}else{
			return null;
		}
	}


	/****Private Helper Methods****/

	private List<PosMenuItem> retrievePossibilities(String criteria) {
		RestHelper helper = new RestHelper();
		 
		WebResource resource = helper.getResource(
				HOConfig.getInstance().getServerLocation()+"integration/menu/searchitem");
		// The credentials are the store's id and name, taken from StoreGroup.
		resource = helper.addBasicAuth(resource, StoreGroup.getInstance().getStoreId().toString(), 
				StoreGroup.getInstance().getStoreName());
		resource = helper.addParameter(resource, "labellike", criteria);
		String response;
		try {
			// Client failures and non-success HTTP responses both end as a null response, which
			// wrangleResponse reports as Head Office being unreachable.
			response = resource.get(String.class);
		} catch (ClientHandlerException e) {
			response = null;
		} catch (UniformInterfaceException e) {
			response = null;
		}
		List<PosMenuItem> results = wrangleResponse(response);
		return results;
	}

	private List<PosMenuItem> wrangleResponse(String response) {
		List<PosMenuItem> result = new ArrayList<PosMenuItem>();
		if(response == null){
			handler.displayOkDialog("Cannot contact Head Office", "Head Office could not be contacted. Please check your network.");
		}else if(response.isEmpty()){
			handler.displayOkDialog("No Items","No items were found at Head Office that matched the criteria");
		}else{
			// "name=master_id\r\n"
			List<String> entries = StringUtils.splitToList(response, "\r\n");
			for(String nextEntry:entries){
				// Splitting at the last '=' lets labels contain '=': "Pie=Large=42" gives label
				// "Pie=Large" and id 42. Each line needs an '=' with a numeric id after it, or
				// substring or Long.valueOf throws.
				int index = nextEntry.lastIndexOf("=");
				PosMenuItem item = new PosMenuItem();
				item.setLabel(nextEntry.substring(0, index));
				item.setID(Long.valueOf(nextEntry.substring(index+1, nextEntry.length())));
				result.add(item);	
			}
		}
		return result;
	}

	private InventoryItem downloadChoice(PosMenuItem choice) {
		HOMenuResolverExecutable executable = new HOMenuResolverExecutable(choice.getID());
		// A non-null result from the Head Office resolver is returned directly, and no local
		// update runs.
		InventoryItem result = (InventoryItem) PersistenceManager.getServerConnection().runSync(executable);
		if(result != null){
			return result;
		}
		String reason = LoginManager.getInstance().getUser()+": Downloaded item.";
		SystemCurrentInfo.setMenuUpdate(reason);
		// The update task runs on the calling thread, so the local lookup below only happens after
		// it returns.
		ZenneRexUpdater.getInstance().getUpdateTask().run();
		
		
		// The downloaded item is found by its MASTER_ID matching the Head Office id that was
		// chosen.
		result = (InventoryItem) PersistenceManager.getObject(InventoryItem.class, 
				Query.select(InventoryItem.class).equals(InventoryItem.Properties.MASTER_ID, choice.getID()).toString());
		if(result == null){
			handler.displayOkDialog("Item Not Downloaded", "There was a problem downloading the item. Please try again.");
		}
		return result;
	}


}
