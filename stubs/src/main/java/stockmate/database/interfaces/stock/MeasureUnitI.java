// Stand-in for stockmate.database.interfaces.stock.MeasureUnitI, a class of the missing framework.
package stockmate.database.interfaces.stock;

public class MeasureUnitI {
}
