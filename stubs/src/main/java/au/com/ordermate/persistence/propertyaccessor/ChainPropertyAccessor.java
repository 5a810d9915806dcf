// Stand-in for au.com.ordermate.persistence.propertyaccessor.ChainPropertyAccessor, a class of the missing framework.
package au.com.ordermate.persistence.propertyaccessor;

public class ChainPropertyAccessor {
}
