// Stand-in for au.com.ordermate.persistence.Executable, a class of the missing framework.
package au.com.ordermate.persistence;

public class Executable {
}
