// Stand-in for ordermate.database.config.ExperimentalFeatureHelper: the experimental features the code tests by name, off unless set up.
package ordermate.database.config;

public class ExperimentalFeatureHelper {
	private static boolean isOn(String name) {
		ExperimentalFeature feature = ExperimentalFeature.find(name);
		return feature != null && feature.getBooleanValue(false);
	}

	/** Refunds of any amount on the cash and EFTPOS screens. */
	public static boolean isWMCustomRefundEnabled() {
		return isOn("WM Custom Refund");
	}

	/** Combo items listed as separate lines, as older versions did. */
	public static boolean isWMShowComboItemsInOldWay() {
		return isOn("WM Show Combo Items In Old Way");
	}
}
