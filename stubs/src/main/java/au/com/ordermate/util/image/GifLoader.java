// Stand-in for au.com.ordermate.util.image.GifLoader, a class of the missing framework.
package au.com.ordermate.util.image;

public class GifLoader {
}
