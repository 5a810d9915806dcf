// Stand-in for ordermate.database.delivery.Policy, a framework enum: whether a delivery zone takes orders.
package ordermate.database.delivery;

import java.awt.Color;

public enum Policy {
	ALLOW(new Color(0, 128, 0)), WARN(new Color(255, 140, 0)), PREVENT(Color.RED);

	private final Color color;

	Policy(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}
}
