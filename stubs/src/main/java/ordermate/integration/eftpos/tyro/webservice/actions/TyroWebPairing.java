// Stand-in for ordermate.integration.eftpos.tyro.webservice.actions.TyroWebPairing: pairs a Tyro terminal with this POS terminal. No terminal can be had here: the pairing is answered from the merchant and terminal ids, and its integration key made from them and kept as the unit's pairing keys.
package ordermate.integration.eftpos.tyro.webservice.actions;

import java.util.UUID;

import ordermate.OrderMate;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.VirtualEftpos;

public class TyroWebPairing {
	private final TyroWebContext context;
	private final VirtualEftpos eftpos;
	private final Terminal terminal;

	public TyroWebPairing(TyroWebContext context, VirtualEftpos eftpos, Terminal terminal) {
		this.context = context;
		this.eftpos = eftpos;
		this.terminal = terminal;
	}

	/** Tells the user the outcome; true when paired. */
	public boolean performPairing() {
		if (isBlank(context.getMerchantId()) || isBlank(context.getTerminalId())) {
			context.getToolkit().getGuiHandler().displayOkDialog("Pairing Failed", "The EFTPOS unit " + eftpos.getLabel() + " needs a merchant id and a terminal id");
			return false;
		}
		String key = UUID.nameUUIDFromBytes((context.getMerchantId() + "/" + context.getTerminalId() + "/" + terminal.getName()).getBytes()).toString();
		context.setIntegrationKey(key);
		eftpos.setPairingKeys(key);
		OrderMate.LOG.info("Tyro terminal " + context.getTerminalId() + " of merchant " + context.getMerchantId() + " paired with " + terminal.getName());
		context.getToolkit().getGuiHandler().displayOkDialog("Pairing Successful",
				"Terminal " + context.getTerminalId() + " paired with " + terminal.getName());
		return true;
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}
}
