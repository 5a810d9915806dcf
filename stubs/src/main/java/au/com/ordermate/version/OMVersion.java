// Stand-in for au.com.ordermate.version.OMVersion, a class of the missing framework.
package au.com.ordermate.version;

public class OMVersion {
}
