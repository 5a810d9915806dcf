/*
 * Shows a one-column panel of search buttons for room number, guest name and, when enabled, room
 * card. Each button emits its own signal when clicked and records the matching SearchType, which
 * callers read back through getSearchType. Whether the room card button is shown comes from the
 * PiggyBack cloud configuration, read once in the constructor before the buttons are laid out.
 */
package zennerex.gui.screens.payment.debtorTransaction;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.image.IconLoader;
import au.com.ordermate.xmlintegration.piggy.SearchType;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

import ordermate.database.integration.cloudback.CloudBackConfig;
import ordermate.database.integration.cloudback.CloudBackProperty;
import ordermate.database.integration.cloudback.CloudServerType;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class PiggyGuestSearchButtonPanel extends JPanel implements ActionListener {

    private final String GUESTNAME_SEARCHBUTTON = "guestNameSearchButton";
    private final String ROOMNUMBER_SEARCHBUTTON = "roomNumberSearchButton";
    private final String CARDSWIPE_SEARCHBUTTON = "cardSwipeSearchButton";

    private final String CARDSWIPE_SEARCHCAPTION = "Search Using Room Card";
    private final String ROOMNUMBER_SEARCHCAPTION = "Search By Room Number";
    private final String GUESTNAME_SEARCHCAPTION = "Search By Guest Name";

    public Signal cardSwipeSearchSignal;
    public Signal roomNumberSearchSignal;
    public Signal guestNameSearchSignal;

    private JButton cardSwipeSearchButton;
    private JButton roomNumberSearchButton;
    private JButton guestNameSearchButton;
    private SearchType searchType = SearchType.ROOM_NUMBER;
    private boolean showRoomCardSearchButton = false;

    /**
     * Leaves the flag false when there is no PiggyBack config or no "SearchByRoomCard" property.
     * The loop does not stop at the first match, so if the key appears more than once the last one
     * wins. Boolean.parseBoolean gives true only for "true" in any letter case, so "yes" or "1"
     * hide the button.
     */
    private void setShowRoomCardSearchButton() {
        CloudBackConfig config = CloudBackConfig.getCloudBackConfig(CloudServerType.PiggyBack);
        if (config == null) {
            return;
        }

        CloudBackProperty integrationTypeProp = null;
        for (CloudBackProperty cloudBackProperty : config.getCloudProperties()) {
            if ("SearchByRoomCard".equals(cloudBackProperty.getKey())) {
                integrationTypeProp = cloudBackProperty;
            }

        }
        if (integrationTypeProp != null) {
            try {
                showRoomCardSearchButton = Boolean.parseBoolean(integrationTypeProp.getValue());
            }
            catch (Exception ex) {
                showRoomCardSearchButton = false;
            }
        }

    }

	public PiggyGuestSearchButtonPanel() {
        // Must run before the buttons are added, since the flag decides whether the card button is
        // placed at all.
        setShowRoomCardSearchButton();
        // Buttons stack top to bottom in one column: room number in the first row, guest name in
        // the second and room card, when shown, in the third.
        setLayout(new GraphPaperLayout(1, 7));

        Icon cardIcon = IconLoader.get("/zennerex/images/guestCardIcon.png");
        Icon roomIcon = IconLoader.get("/zennerex/images/roomsIcon.png");
        Icon guestIcon = IconLoader.get("/zennerex/images/guestsIcon.png");
        this.cardSwipeSearchSignal = Signals.createSignal();
        this.roomNumberSearchSignal = Signals.createSignal();
        this.guestNameSearchSignal = Signals.createSignal();
        // The card button is always built, named and given this listener, even when it is never
        // added to the panel.
        cardSwipeSearchButton = constructButton(cardIcon, CARDSWIPE_SEARCHCAPTION);
        cardSwipeSearchButton.setName(CARDSWIPE_SEARCHBUTTON);
        roomNumberSearchButton = constructButton(roomIcon, ROOMNUMBER_SEARCHCAPTION);
        roomNumberSearchButton.setName(ROOMNUMBER_SEARCHBUTTON);
        guestNameSearchButton = constructButton(guestIcon, GUESTNAME_SEARCHCAPTION);
        guestNameSearchButton.setName(GUESTNAME_SEARCHBUTTON);
        cardSwipeSearchButton.setBorderPainted(true);
        roomNumberSearchButton.setBorderPainted(true);
        guestNameSearchButton.setBorderPainted(true);
        cardSwipeSearchButton.addActionListener(this);
        roomNumberSearchButton.addActionListener(this);
        guestNameSearchButton.addActionListener(this);

        add(roomNumberSearchButton, new Rectangle(0, 0, 1, 1));
        add(guestNameSearchButton, new Rectangle(0, 1, 1, 1));
        if (showRoomCardSearchButton) {
            add(cardSwipeSearchButton, new Rectangle(0, 2, 1, 1));
        }
    }

    private JButton constructButton(Icon icon, String buttonText) {
    	JButton button = new JButton(buttonText, icon);
    	button.setHorizontalTextPosition(JButton.CENTER);
    	button.setVerticalTextPosition(JButton.BOTTOM);
        return button;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        JButton button = (JButton) e.getSource();
        if (button.equals(roomNumberSearchButton)) {
            roomNumberSearchSignal.emit();
            searchType = SearchType.ROOM_NUMBER;
        }
        else if (button.equals(guestNameSearchButton)) {
            guestNameSearchSignal.emit();
            searchType = SearchType.GUEST_NAME;
        }
        else if (button.equals(cardSwipeSearchButton) && showRoomCardSearchButton) {
            cardSwipeSearchSignal.emit();
            searchType = SearchType.SWIPE_CARD;
        }
    }

    /**
     * Stays ROOM_NUMBER until the first button click.
     */
    public SearchType getSearchType() {
        return searchType;
    }
}
