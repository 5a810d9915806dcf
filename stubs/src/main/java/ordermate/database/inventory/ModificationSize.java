// Stand-in for ordermate.database.inventory.ModificationSize: how much of an ingredient a plus or minus means, and the price factor for it.
package ordermate.database.inventory;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

import au.com.ordermate.persistence.Displayable;

public enum ModificationSize implements Displayable {
	NORMAL("Normal", 1.0), LIGHT("Light", 0.5), EXTRA("Extra", 1.5), DOUBLE("Double", 2.0);

	private final String label;
	private final double factor;

	ModificationSize(String label, double factor) {
		this.label = label;
		this.factor = factor;
	}

	/** The multiple of the ingredient's plus price charged for this size. */
	public double getFactor() {
		return factor;
	}

	public static List<ModificationSize> getAllAddTypes() {
		return Arrays.asList(NORMAL, LIGHT, EXTRA, DOUBLE);
	}

	/** A minus takes the ingredient out (normal) or leaves less of it (light). */
	public static List<ModificationSize> getAllRemoveTypes() {
		return Arrays.asList(NORMAL, LIGHT);
	}

	public static ModificationSize getDefaultSize() {
		return NORMAL;
	}

	public String getLabel() {
		return label;
	}

	public String getIcon() {
		return null;
	}

	public Color getBackgroundColor() {
		return null;
	}

	public Color getForegroundColor() {
		return null;
	}
}
