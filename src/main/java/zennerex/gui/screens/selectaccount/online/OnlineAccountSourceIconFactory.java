/*
 * Maps an online order source name to a partner logo path, with a default icon when the name
 * matches no known source.
 */
package zennerex.gui.screens.selectaccount.online;

import java.util.HashMap;
import java.util.Map;

import ordermate.database.integration.online.OnlineAccountSource;

public class OnlineAccountSourceIconFactory {
    /**
     * A source with no entry here gives null from getIconName rather than the default icon.
     */
    Map<OnlineAccountSource, String> iconMap=new HashMap<OnlineAccountSource, String>(){{
        put(OnlineAccountSource.EAT_NOW, "/zennerex/images/partners/EatNowSmall.png");
        put(OnlineAccountSource.I_TAKEAWAY, "/zennerex/images/partners/iTakeawaySmall.png");
        put(OnlineAccountSource.MENU_LOG, "/zennerex/images/partners/MenuLogSmall.png");
        put(OnlineAccountSource.MENU_MATE, "/zennerex/images/partners/MenuMateSmall.png");
        put(OnlineAccountSource.OPEN_ORDER, "/zennerex/images/partners/OpenOrderSmall.png");
    }};
    
    public String getIconName(String source){
        // source must be non-null; it is trimmed and lowercased first, so " MenuLog " is looked up
        // as "menulog".
        OnlineAccountSource src=OnlineAccountSource.getForName(source.trim().toLowerCase());
        if(src==null){
            return "/zennerex/images/omIcon.png";
        }
        return getIconName(src);
    }
    
    private String getIconName(OnlineAccountSource source){
        return iconMap.get(source);
    }
}
