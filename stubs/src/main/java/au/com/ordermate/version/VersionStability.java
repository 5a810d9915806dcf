// Stand-in for au.com.ordermate.version.VersionStability: how far a release has been proven.
package au.com.ordermate.version;

public enum VersionStability {
	Stable
}
