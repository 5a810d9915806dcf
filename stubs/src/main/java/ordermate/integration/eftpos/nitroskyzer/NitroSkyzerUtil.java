// Stand-in for ordermate.integration.eftpos.nitroskyzer.NitroSkyzerUtil: opens the control panel of a NitroSkyzer EFTPOS unit. No unit can be had here: the panel shows the unit's settings.
package ordermate.integration.eftpos.nitroskyzer;

import javax.swing.JOptionPane;

import ordermate.database.hardware.physical.VirtualEftpos;

public class NitroSkyzerUtil {
	public void showControlPanel(VirtualEftpos eftpos) {
		String text = "Unit: " + eftpos.getLabel() + "\nTerminal ID: " + eftpos.getTerminalId() + "\nMerchant ID: " + eftpos.getMerchantId()
				+ "\nAddress: " + eftpos.getIpAddress() + "\nOnline: " + (eftpos.isOnline() ? "yes" : "no");
		JOptionPane.showMessageDialog(null, text, "NitroSkyzer Control Panel", JOptionPane.INFORMATION_MESSAGE);
	}
}
