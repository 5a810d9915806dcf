// Stand-in for au.com.ordermate.util.file.FileUtils, a class of the missing framework.
package au.com.ordermate.util.file;

public class FileUtils {
}
