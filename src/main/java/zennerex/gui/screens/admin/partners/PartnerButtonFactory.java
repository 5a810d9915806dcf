/*
 * Builds the buttons shown on the partners admin screen. The constructor registers a fixed set of
 * partners in a LinkedHashMap, using PartnerBuilder for each. Callers read getKeySet and call
 * constructPartnerButton per key. A partner with a hyperlink gets a button that opens the browser,
 * wrapped in a permission check. Any other partner gets a button that opens an OK dialog. That
 * dialog shows either a full-size description image, scaled down to fit the screen, or the logo
 * above a scrolling list of description lines split on <br>.
 */
package zennerex.gui.screens.admin.partners;

import au.com.ordermate.gui.GuiHandler;
import au.com.ordermate.util.image.IconLoader;
import au.com.ordermate.util.image.ImageHelper;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.OrderMate;
import ordermate.database.users.AllPermissions;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.TextScrollPaneModel;

import zennerex.guikit.ScreenResource;

public class PartnerButtonFactory {
	/**
	 * Fraction of the screen a description image may occupy; for a 1024x768 screen larger images
	 * are fitted into 870x652, since (int)870.4 and (int)652.8.
	 */
	private static final double DIALOG_FACTOR = 0.85;
	
	private final GuiHandler handler;
	/**
	 * Insertion order is kept, so getKeySet, and thus the button order, follows registration
	 * order; re-registering a key replaces its partner without moving it.
	 */
	private final Map<String, Partner> partnerCache;
	
	public PartnerButtonFactory(GuiHandler handler) {
		this.handler = handler;
		this.partnerCache = new LinkedHashMap<String, Partner>();
		addDefaultsToCache();
	}
	
	/**
	 * Add default partners
	 */
	private void addDefaultsToCache(){
		// Description texts use <br> as their line separator, because
		// createPartnersTextScrollPanePanel splits on it to make one scroll-list line per piece.
		StringBuilder sb = new StringBuilder();
		/** Details for the Book a restaurant Pty Ltd description*/
		sb.append("<br><br>bookarestaurant.com, Australian designed & developed, is an advanced restaurant booking <br>")
		.append("website catering for future and last-minute restaurant reservations. The search engine <br>")
		.append("website allows restaurateurs to advertise available tables and special offers instantly. More <br>")
		.append("than 2000 restaurants ranging from fine dining establishments, restaurant and hotel chains to <br>")
		.append("the more casual restaurants across Australia are listed with bookarestaurant.com.<br>")
		
		.append("The parent company, Analytical Systems, was established in 1983 and is a world leader in <br>")
		.append("providing computer software solutions. The Australian developed ResPAK software was <br>")
		.append("first installed in 1994, providing reservation, table and guest management software to over <br>")
		.append("2500 restaurants in over 40 different countries around the globe. bookarestaurant.com is a <br>")
		.append("division of Analytical Systems Pty Ltd and is based in Melbourne, Australia.<br><br>")
		.append("<h3><b>www.bookarestaurant.com</b></h3>");
		PartnerBuilder builder = new PartnerBuilder("/zennerex/images/partners/BookARestaurantLogo.png")
		.setDescription(sb.toString()).setImageLong();
		registerPartner("bookARestaurant", builder.constructPartner());
		
		/** MyGuestlist Description of the partner */
		sb = new StringBuilder();
		sb.append("<br><br><h3><b>Website: www.myguestlist.com.au</b></h3><br>")
		.append("<h3><b>Phone (03) 5550 0100</b></h3><br><br>")
		.append("MyGuestlist is the world's most popular online marketing tool for the hospitality industry. <br>")
		.append("Used globally by bars, nightclubs, restaurants, lounges and pubs, it is the most <br>")
		.append("popular one-stop-shop for your E-Newsletters, SMS, Reservations & Bookings, Database <br>")
		.append("management, Social Media Marketing, Ticketing, Mobile apps and Data capture. Designed <br>")
		.append("by ex-venue owners, the tool has no lock-in contracts, minimum periods or hassles in <br>")
		.append("starting up.");
		builder = new PartnerBuilder("/zennerex/images/partners/MyGuesListLogo.png")
		.setDescription(sb.toString()).setImageLong();
		registerPartner("myGuestlist", builder.constructPartner());

		/** ResPak Partner details */
		sb = new StringBuilder();
		sb.append("<br><br>ResPAK is globally recognised as a market leader, offering powerful and intuitive features, <br>")
		.append("whilst maintaining speed and ease. of use for both front and back of house staff. Seamlessly <br>")
		.append("integrating Reservation & Table Management with a powerful Guest Database, ResPAK provides <br>")
		.append("enormous improvements to operational efficiency, table yield and personalised guest service. <br><br>")
		.append("ResPAK also provides powerful reporting and analysis capabilities, offering not only daily <br>")
		.append("reports, but critical outlet trend analysis - providing the restaurant manager with the <br>")
		.append("tools they need to maximise profit.<br><br>")
		.append("With system users, and implementation experience within over 40 countries and every global <br>")
		.append("region, combined with over 28 years of Specialised Hospitality Software experience, we offer <br>")
		.append("you the highest degree of market knowledge, professional service & innovative and reliable <br>")
		.append("applications which are rarely equalled by others.<br><br>")
		.append("<h3><b>www.respak.com</b></h3>");
		builder = new PartnerBuilder("/zennerex/images/partners/ResPAKLogo.png")
		.setDescription(sb.toString()).setImageLong();
		registerPartner("resPak", builder.constructPartner());
		
		// These partners carry a description image instead of text, so their dialog shows only
		// that image.
		builder = new PartnerBuilder("/zennerex/images/partners/ZwiftLogo.png")
		.setDescriptionImage("/zennerex/images/partners/ZwiftDetails.jpg").setImageSquare();
		registerPartner("zwift", builder.constructPartner());
		
		builder = new PartnerBuilder("/zennerex/images/partners/eatNowLogo.png")
		.setDescriptionImage("/zennerex/images/partners/eatNowDetails.jpg").setImageSquare();
		registerPartner("eatNow", builder.constructPartner());
		
		/** Ross Partner details */
		sb = new StringBuilder();
		sb.append("<br><br>The ROSS system is the centre piece of your workforce management plan. Comprising <br>")
		.append("six cloud-based modules like payroll and time & attendance based around a core of efficient <br>")
		.append("and effective rostering, ROSS helps any business with a pool of casual and full-time staff. ROSS <br>")
		.append("takes into account KPI targets, awards, penalties and staff availability to empower your <br>")
		.append("front-line managers to complete rosters on-time and on-budget so you know what your wage <br>")
		.append("costs will be before the week starts - <a href=\"http://www.theaustralian.com.au/australian-it/it-business/diner-chain-tastes-success-in-battle-with-spreadsheets-subway/story-e6frganx-1225912074542\">saving $85,000 a year!</a> <br>")
		.append("Your payroll staff will love ROSS too, as approved actual hours worked can be exported to many <br>")
		.append("payroll systems <http://rosterwithross.com/payroll> . Over 15,000 staff are rostered by ROSS <br>")
		.append("each week; visit <a href=\"http://rosterwithross.com\">rosterwithross.com</a> and try ROSS free today!");
		
		builder = new PartnerBuilder("/zennerex/images/partners/rossLogo.png")
		.setDescription(sb.toString()).setImageSquare();
		registerPartner("ross", builder.constructPartner());
		
		// setHyperlink runs after setDescriptionImage and clears it, so this partner ends up as a
		// browser link rather than an image dialog.
		builder = new PartnerBuilder("/zennerex/images/partners/StorePlay.png")
		.setDescriptionImage("/zennerex/images/partners/StorePlay.png")
		.setHyperlink("http://storeplay.com.au?c=ORDERMATE").setImageSquare();
		
		registerPartner("storeplay", builder.constructPartner());
		
		addOneShiftPartner();
	}
	
	/**
	 * Partners who would like to be added to list must call this method or their button will not appear
	 * @param partnerKey
	 * @param toAddToCache
	 */
	public void registerPartner(String partnerKey, Partner toAddToCache){
		// A partner not registered here has no key in getKeySet and gets no button; an existing
		// key is overwritten.
		partnerCache.put(partnerKey, toAddToCache);
	}
	
	/**
	 * Returns the map's live key view, so partners registered later show up in it as well.
	 */
	public Set<String> getKeySet(){
		return partnerCache.keySet();
	}
	
	/**
	 * Returns a component rather than a JButton because hyperlink buttons are wrapped in a
	 * security decorator.
	 */
	public JComponent constructPartnerButton(String partnerKey){
		Partner partner = partnerCache.get(partnerKey);
		
		// An unknown key is logged and yields a blank button with no action, so the caller never
		// receives null.
		if (partner == null){
			OrderMate.LOG.error("Could not find the Partner date for the key: " + partnerKey);
			return new JButton();
		}
		
		JButton button = constructButton(partner);
		JComponent toReturn = null;
		// A hyperlink takes precedence; the button is gated by the permission to launch external
		// web links.
		if (partner.getHyperlinkDestination() != null){
			setButtonTargetToUrl(partner, button);
			toReturn = new StandardSecurityDecorator(button, AllPermissions.LAUNCH_EXTERNAL_WEB_LINKS);
		}else{
			setButtonTargetToDialog(partner, button);
			toReturn = button;
		}
		
		return toReturn;
	}
	
	/**
	 * Sets the button target to the dialog generated by a partner record
	 * @param partner
	 * @param button
	 */
	private void setButtonTargetToDialog(Partner partner, JButton button){
		// The dialog panel is built once, when the button is created, and the same panel instance
		// is shown on every click.
		final JPanel panel = constructButtonPanel(partner);
		button.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				handler.displayOkDialog(panel, "");	
			}
		});
	}
	
	/**
	 * Sets the button target to a url referenced by the partner passed in
	 * @param partner
	 * @param button
	 */
	private void setButtonTargetToUrl(Partner partner, JButton button){
		
		// When Desktop is unsupported no listener is added, so the returned button does nothing
		// when pressed.
		if (!Desktop.isDesktopSupported()){
			OrderMate.LOG.warn("Desktop class is not supported by this OS, therefore a hyperlink that launches the browser cannot be constructed.");
			return;
		}
		
		final String url = partner.getHyperlinkDestination();
		
		button.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Both a malformed URL and a browse failure land in the catch and are only
					// logged.
					Desktop.getDesktop().browse(new URI(url));
				} catch (Exception ex) {
					OrderMate.LOG.error("Failed to launch URL in browser; this action may not be supported.", ex);
				}
				
			}
		});
	}
	
	private JButton constructButton(Partner partner){
		ImageIcon image = IconLoader.get(partner.getImageName());
		ImageHelper ih = new ImageHelper();
		
		JButton button;
		// A non-positive maximum on either side means the icon is used at its natural size;
		// otherwise it is fitted to the width and height limits.
		if (partner.getMaxWidth() <= 0 ||partner.getMaxHeight() <= 0){
			button = new JButton(image);
		}else{
			button = new JButton(new ImageIcon(ih.fitImageTo(image.getImage(), partner.getMaxWidth(), partner.getMaxHeight())));
		}
		button.setMargin(new Insets(0, 0, 0, 0));
		
		return button;
	}
	
	/**
	 * A load failure is swallowed and returns null, which constructButtonPanel reads as "no
	 * description image". Scaling happens only when a screen size is available and the image
	 * exceeds DIALOG_FACTOR of the screen in either dimension.
	 */
	public ImageIcon constructImageDescription(String desc){
		ImageIcon imageDescription = null;
		
		try{
			imageDescription = IconLoader.get(desc);
		}catch(Exception e){/*Not important*/}
		
		Dimension screen = ScreenResource.getTarget().getSize();
        Dimension dim = null;
        if (screen != null){
        	if (imageDescription != null){
        		
        		// One oversized dimension is enough to trigger scaling; the target box is always
        		// the full factor of both screen dimensions.
        		if (imageDescription.getIconWidth() > screen.getWidth() * DIALOG_FACTOR || imageDescription.getIconHeight() > screen.getHeight() * DIALOG_FACTOR){
        			dim = new Dimension((int)(screen.width * DIALOG_FACTOR), (int)(screen.height * DIALOG_FACTOR));
        			ImageHelper helper = new ImageHelper();
        			imageDescription.setImage(helper.fitImageTo(imageDescription.getImage(), dim.width, dim.height));
        		}
        	}
        }
        
        return imageDescription;
	
	}
	
	/**
	 * Chooses between an image-only dialog and a logo plus text dialog, depending on whether a
	 * description image loads.
	 */
	private JPanel constructButtonPanel(Partner partner){
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		
		ImageIcon imageDescription = constructImageDescription(partner.getImageDescriptionName());
		
		if (imageDescription == null){
			//We need to combine the image + description
			ImageIcon image = IconLoader.get(partner.getImageName());
			ImageHelper ih = new ImageHelper();
			Image img = image.getImage();
			img = ih.fitImageTo(img, 400, 100);
			
			// The panel is replaced by the text panel, and the logo, fitted to 400 by 100, goes
			// above it. A partner reaching this branch needs description text, since that text is
			// split.
			panel = createPartnersTextScrollPanePanel(partner.getDescription());
			panel.add(new JLabel(new ImageIcon(img)), BorderLayout.NORTH);    
		}else{
			//Straight image dialog
			panel.add(new JLabel(imageDescription), BorderLayout.CENTER);
			
		}
		
		return panel;
	}
	
	private JPanel createPartnersTextScrollPanePanel(String toDisplay){
		JPanel newPanel = new JPanel(new BorderLayout());
		TextScrollPaneModel textModel = new TextScrollPaneModel(14);
		// Each <br>-separated piece becomes its own HTML-wrapped line. For example, "a<br><br>b"
		// gives three lines: a, an empty line, and b.
		String[] descArray = toDisplay.split("<br>");
		for (int i = 0; i < descArray.length; i++){
			textModel.addLine("<HTML>" + descArray[i] + "</HTML>");
		}
		CustomScrollPane  scrollPane = new CustomScrollPane(textModel);
		scrollPane.setPreferredSize(new Dimension(550, 300));
		newPanel.add(scrollPane, BorderLayout.CENTER);
		return newPanel;
	}
	
	/**
	 * Registered last, so its button is placed after all the other defaults; it is a long-format
	 * hyperlink partner.
	 */
	private void addOneShiftPartner(){
		PartnerBuilder builder = new PartnerBuilder("/zennerex/images/partners/OneShiftLogo.jpg")
		.setHyperlink("http://www.oneshift.com.au/ordermate").setImageLong();
		registerPartner("oneShift", builder.constructPartner());
	}
}
