package zennerex.gui.screens.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ordermate.database.misc.resource.ConfigResource;
import ordermate.integration.webservice.AdvertServer;

import zennerex.TestDatabase;
import zennerex.gui.customerdisplay.advertising.AdvertisementManager.AdvertType;
import zennerex.gui.screens.payment.PayTerminal;

/** The login screen's adverts, from the advert repository on this machine. */
class LoginAdvertisingManagerTest {
	/** The colours of the repository's two common adverts. */
	private static final Set<Integer> COMMON_ADVERTS = Set.of(0xF0DCC8, 0xE6E6E6);

	@BeforeAll
	static void terminal() throws Exception {
		TestDatabase.managerLoggedIn("loginadverts");
		AdvertServer.serve(); // as the server part of the program does at the start
	}

	/** The colour at the centre of the advert panel as it paints. */
	private static int centre(JComponent panel) {
		BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		panel.paint(image.getGraphics());
		return image.getRGB(200, 150) & 0xffffff;
	}

	/** Started with the login screen, the adverts are downloaded from the repository and the advert panel shows one. */
	@Test
	void theRepositorysAdvertsAreDownloadedAndShown() throws Exception {
		final LoginAdvertisingManager adverts = new LoginAdvertisingManager();
		adverts.locale = Locale.UK; // a country without adverts of its own: the common ones
		adverts.getAdvertPanel().setSize(400, 300);
		SwingUtilities.invokeAndWait(() -> adverts.start());
		PayTerminal.await(() -> COMMON_ADVERTS.contains(centre((JComponent) adverts.getAdvertPanel())));

		List<String> downloaded = new ArrayList<String>();
		for (ConfigResource advert : adverts.getSet(AdvertType.Advertisement).getResources()) {
			downloaded.add(advert.getLabel() + " " + new File(advert.getResourcePath()).length());
		}
		downloaded.sort(null);
		assertEquals(List.of("advert1.png 2317", "advert2.png 2308"), downloaded);
		assertTrue(COMMON_ADVERTS.contains(centre((JComponent) adverts.getAdvertPanel())), Integer.toHexString(centre((JComponent) adverts.getAdvertPanel())));
	}
}
