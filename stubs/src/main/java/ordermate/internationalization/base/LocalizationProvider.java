// Stand-in for ordermate.internationalization.base.LocalizationProvider: a locale (en-AU here) with the Australian coins and notes.
package ordermate.internationalization.base;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocalizationProvider {
	private static final String[] COINS = { "0.05", "fiveCents", "0.10", "tenCents", "0.20", "twentyCents", "0.50", "fiftyCents", "1.00", "oneDollar", "2.00", "twoDollars" };
	private static final String[] NOTES = { "5.00", "fiveDollars", "10.00", "tenDollars", "20.00", "twentyDollars", "50.00", "fiftyDollars", "100.00", "hundredDollars" };

	private final Locale locale;

	public LocalizationProvider(Locale locale) {
		this.locale = locale;
	}

	public Locale getLocale() {
		return locale;
	}

	public String getBasePathForIcons() {
		return "/zennerex/images/";
	}

	public List<MonetaryObject> getAllCoins() {
		return denominations(COINS);
	}

	public List<MonetaryObject> getAllNotes() {
		return denominations(NOTES);
	}

	private static List<MonetaryObject> denominations(String[] valuesAndIcons) {
		List<MonetaryObject> list = new ArrayList<MonetaryObject>();
		for (int i = 0; i < valuesAndIcons.length; i += 2) {
			list.add(new MonetaryObject(new BigDecimal(valuesAndIcons[i]), valuesAndIcons[i + 1] + ".png"));
		}
		return list;
	}
}
