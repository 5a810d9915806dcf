// Stand-in for au.com.ordermate.util.image.IconLoader, a class of the missing framework.
package au.com.ordermate.util.image;

public class IconLoader {
}
