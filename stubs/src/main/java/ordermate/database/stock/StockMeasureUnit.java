// Stand-in for a framework type: the units stock is counted in, each a multiple of its base unit (each, millilitre, gram).
package ordermate.database.stock;

import stockmate.database.interfaces.stock.MeasureUnitI;

public enum StockMeasureUnit implements MeasureUnitI {
	EACH("each", 1), DOZEN("dozen", 12), ML("ml", 1), LITRE("L", 1000), G("g", 1), KG("kg", 1000);

	private final String label;
	private final double value;

	StockMeasureUnit(String label, double value) {
		this.label = label;
		this.value = value;
	}

	public double getValue() {
		return value;
	}

	public String toString() {
		return label;
	}
}
