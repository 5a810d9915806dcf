// Stand-in for ordermate.startup.PriceInternationalizationTask: makes the money locale (Internationalization's active one) the default, so prices and numbers format in its currency.
package ordermate.startup;

import java.text.NumberFormat;
import java.util.Locale;

import au.com.ordermate.guicore.task.AbstractTask;

import ordermate.OrderMate;
import ordermate.internationalization.Internationalization;

public class PriceInternationalizationTask extends AbstractTask {
	public String getName() {
		return "Setting the currency";
	}

	protected int getTotalSubTasks() {
		return 1;
	}

	protected void performTask() throws Exception {
		Locale locale = Internationalization.getActiveResourceBundleForMoney().getLocale();
		Locale.setDefault(Locale.Category.FORMAT, locale);
		OrderMate.LOG.info("Prices in " + locale + ", e.g. " + NumberFormat.getCurrencyInstance(locale).format(12.5));
		emitProgress();
	}
}
