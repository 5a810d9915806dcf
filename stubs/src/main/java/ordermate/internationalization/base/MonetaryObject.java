// Stand-in for ordermate.internationalization.base.MonetaryObject, a class of the missing framework.
package ordermate.internationalization.base;

public class MonetaryObject {
}
