/*
 * Builds the navigation bar shared by eftpos payment screens. The title comes from the subclass. A
 * note button fires noteUpdated. When the license enables eftpos integration, an offline eftpos
 * button fires doOfflineEftpos, and the OFFLINE_EFTPOS permission decorator guards it. Screens
 * connect to these two public signals.
 */
package zennerex.gui.screens.payment.eftpos;

import au.com.ordermate.util.image.IconLoader;

import javax.swing.JButton;

import ordermate.database.misc.license.LicenseType;
import ordermate.database.misc.license.PersistentLicenseManager;
import ordermate.database.users.AllPermissions;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.payment.AbstractTransactionNav;

public abstract class EftposTransactionNav extends AbstractTransactionNav {

    public final Signal doOfflineEftpos = Signals.createSignal();
    private StandardSecurityDecorator offlineEftpos;
    public final Signal noteUpdated = Signals.createSignal();
    private JButton noteButton;

    public EftposTransactionNav() {
        super(false);

        // getNavBarName runs during construction, before subclass field initializers, so its
        // result must not depend on subclass fields.
        setText(getNavBarName());

        removeLeft(getBackButton());
        addLeft(getBackButton());


        noteButton = constructButton(IconLoader.get("/zennerex/guikit/images/keyboard.png"),
                Internationalization.getLiteralFor("ADD_NOTE"), "Note", noteUpdated);
        addLeft(noteButton);

        if (isOfflineEftposEnabled()) {
            JButton offlineBut = constructButton(IconLoader.get("/zennerex/images/offlineEftpos.png"),
                    Internationalization.getLiteralFor("OFFLINE_EFTPOS"), "offlineEftpos", doOfflineEftpos);
            offlineEftpos = new StandardSecurityDecorator(offlineBut, AllPermissions.OFFLINE_EFTPOS);

            addLeft(offlineEftpos);
        }
    }

    /**
     * Read only in the constructor, so a license change has no effect on a nav bar already built.
     */
    protected boolean isOfflineEftposEnabled() {
        return PersistentLicenseManager.getInstance().getBoolean(LicenseType.EftposIntegrationEnabled);
    }

    protected abstract String getNavBarName();

    /**
     * Does nothing when the offline button was never created because the license flag was off.
     */
    protected void setEnableOfflineEftpos(boolean value) {
        if (offlineEftpos != null) {
            offlineEftpos.setEnabled(value);
        }
    }
}
