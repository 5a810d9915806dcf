// Part of the ordermate.startup stand-in: what the coupon and voucher services exported over RMI offer the server, a message shown through the program's GuiHandler.
package ordermate.startup;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteGuiHandler extends Remote {
	void displayOkDialog(String title, String message) throws RemoteException;
}
