// Stand-in for ordermate.database.misc.enums.PropertyIntegrationType, a class of the missing framework.
package ordermate.database.misc.enums;

public class PropertyIntegrationType {
}
