package zennerex.gui.customerdisplay.advertising;

import ordermate.database.misc.resource.ConfigResource;

/**
 * Veto hook for AdvertisementBag: a resource is shown only if no registered filter rejects it.
 */
public interface AdFilter {

    /**
     * Takes a resource and returns true if the ad should NOT be displayed
     *
     * @param resource the advertisement resource to check
     * @return true if the resource should be skipped
     */
    boolean filterOut(ConfigResource resource);
}
