// Stand-in for au.com.ordermate.util.file.FileUtils: file system helpers.
package au.com.ordermate.util.file;

public class FileUtils {
	/** The JVM's temporary folder. */
	public static String getTempDir() {
		return System.getProperty("java.io.tmpdir");
	}
}
