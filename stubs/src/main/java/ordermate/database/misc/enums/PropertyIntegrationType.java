// Stand-in for ordermate.database.misc.enums.PropertyIntegrationType, a framework enum: the property management system integrated with.
package ordermate.database.misc.enums;

public enum PropertyIntegrationType {
	NONE, PIGGY
}
