/*
 * Collects settings for one quick-sale nav button and turns them into a styled AbstractButton.
 * Each setter stores one value and returns the builder, so calls chain. getButton either asks the
 * nav bar to construct a button from the icon, text, name, insets and signal, or, when a button
 * was supplied, wires the signal to it. It then applies the font, border and a preferred size
 * taken from the local terminal's nav config. Permission and button id are only stored and read
 * back.
 */
package zennerex.gui.screens.selectaccount.quicksale;

import au.com.ordermate.util.image.IconLoader;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.border.BevelBorder;

import ordermate.database.hardware.QuickSaleButtonId;
import ordermate.database.hardware.QuickSaleNavConfig;
import ordermate.database.hardware.Terminal;
import ordermate.database.users.Permission;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;

import zennerex.guikit.ScreenResource;

/**
 * Builder class for button construction.
 *
 * 'AbstractButton button' overrides all other settings on the builder. a copy of the builder can be
 * deployed in order to construct multiple controls.
 **/
 class ButtonParams {
    /**
     * Builds buttons when none is supplied and supplies their insets.
     */
    private QuickSaleNav navBar;

    public ButtonParams(QuickSaleNav navBar) {
        this.navBar = navBar;
    }

    private String icon;
    private String text;
    private String name;
    private AbstractButton button;
    private Permission permission;
    private QuickSaleButtonId buttonId;
    private Signal signal;

    public ButtonParams signal(Signal sig) {
        this.signal = sig;
        return this;
    }

    /**
     * A supplied button makes icon, text and name unused by getButton.
     */
    public ButtonParams button(AbstractButton jbutton) {
        this.button = jbutton;
        return this;
    }

    /**
     * The built button is kept in the field, so a later call restyles and returns that same
     * instance.
     */
    public AbstractButton getButton() {
        QuickSaleNavConfig navConfig = Terminal.getLocalHost().getQuickSaleNavConfig();
        if (button == null) {
            button = navBar.constructButton(IconLoader.get(getIcon()), getText(), getName(), navBar.getButtonInsets(), getSignal());
        } else if (getSignal() != null) {
            final Signal sig = getSignal();
            // Emits the signal on every action event from the supplied button.
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    sig.emit();
                }
            });
        }

        button.setFont(OrderMateTheme.getSmallerFont());
        // Width is the configured button width in pixels. Height splits the nav height evenly by
        // rows per page with integer division, for example a 600-pixel nav with 4 rows gives 150.
        int width = Terminal.getLocalHost().getQuickSaleNavConfig().getButtonWidth().getPixelWidth();
        int minHeight = 75;
        int height = ScreenResource.getNavHeight() / navConfig.getRowsPerPage();
        button.setPreferredSize(new Dimension(width, height));
        button.setBorder(new BevelBorder(BevelBorder.RAISED));

        return button;
    }

    public Signal getSignal() {
        return signal;
    }

    public ButtonParams icon(String newIcon) {
        this.icon = newIcon;
        return this;
    }

    public ButtonParams name(String newName) {
        this.name = newName;
        return this;
    }

    public ButtonParams text(String newText) {
        this.text = newText;
        return this;
    }

    public ButtonParams permission(Permission perm) {
        this.permission = perm;
        return this;
    }

    public ButtonParams buttonId(QuickSaleButtonId id) {
        this.buttonId = id;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public String getName() {
        return name;
    }

    public Permission getPermission() {
        return permission;
    }

    public QuickSaleButtonId getButtonId() {
        return buttonId;
    }

}
