// Stand-in for au.com.ordermate.version.OMVersion: a release number (major.minor.revision) with its stability and a build suffix.
package au.com.ordermate.version;

public class OMVersion {
	private final int major;
	private final int minor;
	private final int revision;
	private final VersionStability stability;
	private final String suffix;

	public OMVersion(int major, int minor, int revision, VersionStability stability, String suffix) {
		this.major = major;
		this.minor = minor;
		this.revision = revision;
		this.stability = stability;
		this.suffix = suffix;
	}

	/** "major.minor.revision", e.g. "4.0.6". */
	public String getRevision() {
		return major + "." + minor + "." + revision;
	}

	public String toString() {
		return getRevision() + suffix + " (" + stability + ")";
	}
}
