// Stand-in for au.com.ordermate.version.VersionStability, a class of the missing framework.
package au.com.ordermate.version;

public class VersionStability {
}
