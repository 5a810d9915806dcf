// Stand-in for ordermate.internationalization.base.MonetaryObject: one coin or note of a currency, with its button icon and caption.
package ordermate.internationalization.base;

import java.math.BigDecimal;

public class MonetaryObject {
	private final BigDecimal value;
	private final String iconPath;

	public MonetaryObject(BigDecimal value, String iconPath) {
		this.value = value;
		this.iconPath = iconPath;
	}

	/** The icon's path below the provider's base path. */
	public String getIconPath() {
		return iconPath;
	}

	/** The value with two decimals, e.g. "0.05" (callers parse it back). */
	public String getIconCaption() {
		return value.setScale(2).toPlainString();
	}
}
