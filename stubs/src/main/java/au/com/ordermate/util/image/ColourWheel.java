// Stand-in for au.com.ordermate.util.image.ColourWheel, a class of the missing framework.
package au.com.ordermate.util.image;

public class ColourWheel {
}
