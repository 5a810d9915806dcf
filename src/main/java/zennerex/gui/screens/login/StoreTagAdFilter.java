package zennerex.gui.screens.login;

import au.com.ordermate.simplermi.SimpleRMI;

import java.util.Map;

import ordermate.OrderMate;
import ordermate.database.hardware.Terminal;
import ordermate.database.misc.resource.ConfigResource;
import ordermate.services.store.StoreTaggerI;

import zennerex.gui.customerdisplay.advertising.AdFilter;

/**
 * Hides customer-display ads for a payment provider when the store's tags flag that provider. An
 * ad is dropped when has_tyro or has_oolio is Boolean.TRUE and its label contains the matching
 * name in lower case. The tags are loaded once through SimpleRMI from the server terminal's
 * StoreTagger on port 11100. If that lookup fails or returns no tagger, nothing is filtered and
 * the lookup is tried again on the next call.
 */
public class StoreTagAdFilter implements AdFilter {
    private static final String TYRO = "tyro";
    private static final String OOLIO = "oolio";

    private Map<String, Object> tags;

    @Override
    public boolean filterOut(ConfigResource toFilter) {
        checkTags();
        if (tags != null) {
            // Boolean.TRUE.equals treats a missing or non-Boolean tag as false; the label is
            // lower-cased to match the lower-case constants.
            if (Boolean.TRUE.equals(tags.get("has_tyro")) && toFilter.getLabel().toLowerCase().contains(TYRO)) {
                return true;
            }
            if (Boolean.TRUE.equals(tags.get("has_oolio")) && toFilter.getLabel().toLowerCase().contains(OOLIO)) {
                return true;
            }
        }

        return false;
    }

    private void checkTags() {
        if (tags == null) {
            try {
                // A failed lookup leaves tags null, so the next filterOut call tries again.
                final StoreTaggerI tagger = (StoreTaggerI) SimpleRMI.getObject(Terminal.getServerMateTerminal().getAddress(), "StoreTagger", 11100);
                if (tagger != null) {
                    tags = tagger.getTags();
                }
            } catch (Exception ex) {
                OrderMate.LOG.error("Cannot get Store Tagger.", ex);
            }
        }
    }
}
