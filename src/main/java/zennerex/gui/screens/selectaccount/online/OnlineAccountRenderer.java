/*
 * Renders online account buttons by delegating to a PhoneAccountRenderer subclass. That subclass
 * adds the order source and saved total to the label and builds an icon from a source logo plus an
 * order-type icon. Each button set up here is kept as a weak key. A Swing timer flips its
 * background between green and red every 500 ms while its account is unacknowledged or has no ETA,
 * and clears the color once both are set. The timer stops itself when no buttons remain and is
 * restarted by setupComponent.
 */
package zennerex.gui.screens.selectaccount.online;

import au.com.ordermate.gui.CompositeIconGenerator;
import au.com.ordermate.util.StringUtils;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.ImageIcon;
import javax.swing.Timer;

import ordermate.OrderMate;
import ordermate.database.sales.OnlineAccount;
import ordermate.database.sales.PhoneAccount;
import ordermate.gui.button.CustomButton;
import ordermate.gui.scroll.renderer.DisplayableRenderer;

import zennerex.gui.screens.selectaccount.phone.PhoneAccountRenderer;

public class OnlineAccountRenderer extends DisplayableRenderer {

    /**
     * getIcon casts to OnlineAccount, so any object with a source that reaches setupComponent must
     * be an OnlineAccount.
     */
    private final PhoneAccountRenderer renderer = new PhoneAccountRenderer() {

        @Override
        protected void insertHTML(StringBuilder SB, PhoneAccount account) {
            super.insertHTML(SB, account);
            // The external origin is preferred and the source is the fallback; if both are empty
            // the extra line reads "Total" followed by the saved total.
            String source = account.getExtOrigin();
            if (StringUtils.isEmpty(source)) {
                source = account.getSource();
            }

            SB.append("<br>");
            if (StringUtils.isEmpty(source)) {
                source = "Total";
            }                                    
            SB.append(source).append(" ").append(account.getSavedTotal().toString(true));
        }

        @Override
        protected ImageIcon getIcon(PhoneAccount account) {
            String source = ((OnlineAccount) account).getSource();
            // With no source, only the parent's icon is used and no composite is built.
            if(source == null || source.isEmpty()){
                return super.getIcon(account);
            }

            int ICON_SIZE = 25;
            String typeIcon;            
            // Type icon precedence: a logical table wins, then deliverable, and otherwise the
            // phone icon.
            if(((OnlineAccount) account).getLogicalTable()!=null){
                typeIcon="/zennerex/images/tableMicro.png";
            }else if(account.isDeliverable()){
                typeIcon="/zennerex/images/house-small.png";
            }else{
                typeIcon="/zennerex/images/phone-small.png";
            }
            
            // The factory also trims and lowercases, so this lowercase step does not change the
            // lookup result.
            source = source.toLowerCase();
            String sourceIcon=null;
            OnlineAccountSourceIconFactory factory=new OnlineAccountSourceIconFactory();
            sourceIcon=factory.getIconName(source);
            
            CompositeIconGenerator generator = new CompositeIconGenerator(ICON_SIZE,1);
            generator.setIconHeight(ICON_SIZE);
            // Null here means the name matched a source with no map entry in the factory; the
            // composite then holds only the type icon.
            if (sourceIcon == null) {
                OrderMate.LOG.warn("Cannot apply Icon for unknown online source:" + source);
            } else {
                generator.addIcon(sourceIcon);
            }
            generator.addIcon(typeIcon);
            return IconLoader.get(generator.generateIcon());                        
        }
    };
    /**
     * Weak Hash map of created buttons
     */
    private final WeakHashMap<CustomButton<OnlineAccount>, ?> createdButtons = new WeakHashMap<CustomButton<OnlineAccount>, Object>();
    /**
     * Flashing colors
     */
    private static final Color TOGGLE_ON = new Color(0, 255, 0), TOGGLE_OFF = new Color(255, 0, 0);
    /**
     * Flashing timer, stopped while no buttons remain and started again when one is set up
     */
    private final Timer timer;

    public OnlineAccountRenderer() {
        /* Background timer flashing buttons of accounts that are unacknowledged or have no ETA */
        // Timer, fliping the color flopping variable, every half a second
        timer = new Timer(500, new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                // Iterates over a copy because a WeakHashMap can drop entries at any time, and
                // setupComponent adds entries.
                final Set<CustomButton<OnlineAccount>> buttonSet = new HashSet<CustomButton<OnlineAccount>>(createdButtons.keySet());
                if (buttonSet.isEmpty()) {
                    ((Timer) e.getSource()).stop();
                    return;
                }
                for (final CustomButton<OnlineAccount> button : buttonSet) {
                    OnlineAccount account = button.getData();
                    if (!account.isAcknowledged() || account.getEta() == null) {
                        // Compares by identity with the two constants, so a button with any other
                        // background turns green on the first tick.
                        Color color = button.getBackground() == TOGGLE_ON ? TOGGLE_OFF : TOGGLE_ON;
                        button.setBackground(color);
                    } else if (button.getBackground() == TOGGLE_ON || button.getBackground() == TOGGLE_OFF) {
                        button.setBackground(null);
                    }

                }
            }
        });
        // javax.swing.Timer fires on the event dispatch thread, so the button changes here happen
        // on that thread.
        timer.start();
    }

    @Override
    public void setupComponent(Component component, Object object, int index) {
        renderer.setupComponent(component, object, index);
        @SuppressWarnings("unchecked")
        final CustomButton<OnlineAccount> button = (CustomButton<OnlineAccount>) component;
        // Setting up the same button again only overwrites its entry, so each button is flashed
        // once per tick.
        createdButtons.put(button, null);
        if (!timer.isRunning()) {
            timer.start();
        }
    }
}
