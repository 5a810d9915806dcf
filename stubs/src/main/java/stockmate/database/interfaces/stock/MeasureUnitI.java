// Stand-in for stockmate.database.interfaces.stock.MeasureUnitI: a unit stock is measured in, as a multiple of its base unit.
package stockmate.database.interfaces.stock;

public interface MeasureUnitI {
	/** Base units in one of this unit (1000 for a litre when the base is the millilitre). */
	double getValue();
}
