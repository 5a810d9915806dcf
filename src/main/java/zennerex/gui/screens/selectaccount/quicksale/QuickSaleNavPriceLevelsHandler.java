/*
 * Builds one navigation-bar button for each configured, active price level on this terminal and
 * keeps them in a map keyed by price level. Every button is created disabled;
 * setPossibleLevelsButtons later enables only the levels that are allowed and only if the
 * logged-in user may change price levels. When the bar reports a button action,
 * checkActionPerformed maps the source component back to its price level and emits it on the bar's
 * usePriceLevel signal.
 */
package zennerex.gui.screens.selectaccount.quicksale;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;

import ordermate.database.hardware.QuickSaleButtonId;
import ordermate.database.hardware.QuickSaleNavConfig;
import ordermate.database.hardware.QuickSaleNavInfo;
import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.PriceLevel;
import ordermate.database.users.AllPermissions;
import ordermate.gui.modify.security.StandardSecurityDecorator;

import zennerex.LoginManager;

class QuickSaleNavPriceLevelsHandler {

    /**
     * Filled only by buildPriceLevelButtons; a level seen twice in the config keeps the button
     * built last.
     */
    private Map<PriceLevel,StandardSecurityDecorator> priceLevelButtons = new HashMap<>();
    private QuickSaleNav navBar;

    public QuickSaleNavPriceLevelsHandler(QuickSaleNav navBar) {
        this.navBar = navBar;
    }

    /**
     * Reads the local terminal's nav config. A button is kept only if it is a specific-price-level
     * button, is active, has a price level, and that level's system state is "ACTIVE".
     */
    public void buildPriceLevelButtons() {
        Terminal terminal = Terminal.getLocalHost();
        QuickSaleNavConfig navConfig = terminal.getQuickSaleNavConfig();
        for (QuickSaleNavInfo button : navConfig.getNavButtons()) {
            if (QuickSaleButtonId.specificPriceLevel.equals(button.getButtonIdentifier()) && button.isActive() && button.getPriceLevel() != null && "ACTIVE".equals(button.getPriceLevel().getSystemState())) {
                StandardSecurityDecorator priceLevelSecurity = constructPermissionedButton(new ButtonParams(navBar).text(button.getButtonName()).name(button.getButtonName()).icon("/zennerex/images/price_level.png")
                        .buttonId(QuickSaleButtonId.specificPriceLevel).permission(AllPermissions.MANUALLY_CHANGE_PRICE_LEVEL));
                // Disabled until setPossibleLevelsButtons decides which levels apply.
                priceLevelSecurity.setEnabled(false);
                priceLevelButtons.put(button.getPriceLevel(), priceLevelSecurity);
            }
        }
    }

    /**
     * For example, with buttons for levels A and B, a set of {B} and a user holding the
     * permission, B is enabled and A disabled. Without the permission, both are disabled.
     */
    public void setPossibleLevelsButtons(Set<PriceLevel> priceLevels) {
        boolean currUserHasPermission = LoginManager.getInstance().hasPermission(AllPermissions.MANUALLY_CHANGE_PRICE_LEVEL);
        for (PriceLevel priceLevel : priceLevelButtons.keySet()) {
            priceLevelButtons.get(priceLevel).setEnabled(priceLevels.contains(priceLevel) && currUserHasPermission);
        }
    }

    /**
     * Returns null when the params carry no permission. The one caller here always sets a
     * permission.
     */
    private StandardSecurityDecorator constructPermissionedButton(ButtonParams builder) {
        AbstractButton button = builder.getButton();
        StandardSecurityDecorator securityDec = null;
        if (builder.getPermission() != null) {
            securityDec = new StandardSecurityDecorator(button, builder.getPermission());
            securityDec.setName(button.getName());
        }
        return securityDec;
    }

    public StandardSecurityDecorator getButtonForPriceLevel(PriceLevel priceLevel) {
        return priceLevelButtons.get(priceLevel);
    }

    /**
     * Compares the wrapped component, not the decorator, with the event source. The first match
     * emits its level with FALSE, and a source that matches nothing emits nothing.
     */
    public void checkActionPerformed(Object source) {
        for (PriceLevel priceLevel : priceLevelButtons.keySet()) {
            if (priceLevelButtons.get(priceLevel).getDecorateComponent().equals(source)) {
                navBar.usePriceLevel.emit(priceLevel, Boolean.FALSE);
                return;
            }
        }
    }
}
