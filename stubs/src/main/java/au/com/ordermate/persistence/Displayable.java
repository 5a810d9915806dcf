// Stand-in for au.com.ordermate.persistence.Displayable, a class of the missing framework.
package au.com.ordermate.persistence;

public class Displayable {
}
