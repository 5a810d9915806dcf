// Stand-in for ordermate.database.RequiredFields: an object that tells whether required properties are filled in.
package ordermate.database;

import java.util.List;

import au.com.ordermate.persistence.PropertiedObject.Property;

/** Every PropertiedObject already has both methods (value set, text not blank). */
public interface RequiredFields {
	boolean getMeetsRequirement(Property property);

	boolean getMeetsRequirements(List<Property> properties);
}
