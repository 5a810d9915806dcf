/*
 * Names two kinds of advertisement content: still images and animations.
 */
package zennerex.gui.customerdisplay.advertising;

public enum AdvertisementType {

    Image,
    Animation
}
