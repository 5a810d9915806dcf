/*
 * Shows the change to hand back as a popup of denomination icons with a total. showDenominations
 * lays out one icon per entry and adds up their values. renderNom looks up each entry's icon path
 * in a static map, which is filled once with eleven denominations.
 */
package zennerex.gui.screens.payment.cashtransaction;

import au.com.ordermate.util.Price;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.finance.Denomination;

import zennerex.guikit.dialogs.PopupWindow;

public class DenominationPopup {
	private static final Map<Denomination, String> iconMap = new HashMap<Denomination, String>();
	static {
		iconMap.put(Denomination.getFiveCents(), "/zennerex/images/fiveCents.png");
		iconMap.put(Denomination.getTenCents(), "/zennerex/images/tenCents.png");
		iconMap.put(Denomination.getTwentyCents(), "/zennerex/images/twentyCents.png");
		iconMap.put(Denomination.getFiftyCents(), "/zennerex/images/fiftyCents.png");
		iconMap.put(Denomination.getOneDollar(), "/zennerex/images/oneDollar.png");
		iconMap.put(Denomination.getTwoDollars(), "/zennerex/images/twoDollars.png");
		iconMap.put(Denomination.getFiveDollars(), "/zennerex/images/fiveDollars.png");
		iconMap.put(Denomination.getTenDollars(), "/zennerex/images/tenDollars.png");
		iconMap.put(Denomination.getTwentyDollars(), "/zennerex/images/twentyDollars.png");
		iconMap.put(Denomination.getFiftyDollars(), "/zennerex/images/fiftyDollars.png");
		iconMap.put(Denomination.getOneHundredDollars(), "/zennerex/images/hundredDollars.png");
	}

	/**
	 * Every entry counts, so duplicates give repeated icons: 10, 5 and 5 show three icons and a
	 * total of 20. Values are added as Prices rounded to 0.01, and the popup offers only OK.
	 */
	public void showDenominations(Collection<Denomination> deNoms) {
		JPanel holder = new JPanel();
		holder.setLayout(new FlowLayout(FlowLayout.LEFT, 20, 20));
		Price total = Price.ZERO_DOLLAR;
		for (Denomination nom : deNoms) {
			holder.add(renderNom(nom));
			total = total.add(new Price(nom.getValue(), 0.01));
		}
		PopupWindow popup = new PopupWindow();
		popup.setComponent(holder);
		popup.setText("Please give " + total.toString(true) + " in change");
		popup.setOkButtonVisible(true);
		popup.setCancelButtonVisible(false);
		popup.setPreferredSize(new Dimension(600, 320));
		popup.start();
	}

	private JComponent renderNom(Denomination nom) {
		JLabel label = new JLabel();
		// A denomination that is not one of the map's keys gives a null path to IconLoader.get.
		label.setIcon(IconLoader.get(iconMap.get(nom)));
		return label;
	}
}
