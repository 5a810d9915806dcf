/*
 * Holds the resources of one advert set and hands them out in round-robin order, skipping any that
 * a registered AdFilter rejects. The cursor lastResource survives initialiseBag and is reset only
 * when it falls outside the new list.
 */
package zennerex.gui.customerdisplay.advertising;

import java.util.ArrayList;
import java.util.List;

import ordermate.database.misc.resource.ConfigResource;
import ordermate.database.misc.resource.ConfigResourceSet;

public class AdvertisementBag {

    private List<ConfigResource> resources;
    private final List<AdFilter> filters;
    /**
     * Starts at 0, so the first call returns index 1. With three resources the calls return 1, 2,
     * 0, 1 and so on.
     */
    private int lastResource = 0;

    AdvertisementBag() {
        resources = new ArrayList<ConfigResource>();
        filters = new ArrayList<AdFilter>();
    }

    public ConfigResource getAnotherResource() {
        if (resources.isEmpty()) {
            return null;
        }

        if (!filters.isEmpty()) {
            // The loop ends once the cursor comes back here. With 3 resources and lastKnown 1 it
            // tries 2, 0 and then 1, so the last resource handed out can be returned again.
            int lastKnown = lastResource;
            boolean alright;
            do {
                alright = true;
                lastResource = (lastResource + 1) % resources.size();
                for (AdFilter filter : filters) {
                    if (filter.filterOut(resources.get(lastResource))) {
                        alright = false;
                        break;
                    }
                }
            } while (!alright && lastResource != lastKnown);
            // went all the way around without finding an allowed resource
            if (!alright) {
                return null;
            } else {
                return resources.get(lastResource);
            }
        } else {
            // Without filters every resource is returned in turn.
            lastResource = (lastResource + 1) % resources.size();
            return resources.get(lastResource);
        }
    }

    public void initialiseBag(ConfigResourceSet set) {
        resources.clear();
        // A null set leaves the bag empty, so getAnotherResource returns null.
        if (set != null) {
            resources.addAll(set.getResources());
        }
        if (lastResource >= resources.size()) {
            lastResource = 0;
        }
    }

    /**
     * Duplicates are detected by equals, so the same filter never runs twice.
     */
    public void addFilter(AdFilter adFilter) {
        if (!filters.contains(adFilter)) {
            filters.add(adFilter);
        }
    }
}
