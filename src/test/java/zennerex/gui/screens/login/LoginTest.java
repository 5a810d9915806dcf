package zennerex.gui.screens.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JToggleButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.guikit.ScreenResource;

class LoginTest {

	@BeforeAll
	static void terminal() throws Exception {
		TestDatabase.managerLoggedIn("login");
		// the frame shown as the program shows it, so the panels have their size
		PopupAnswerer.answer(() -> {
			ScreenResource.getTarget().setSize(1024, 768);
			ScreenResource.getTarget().setVisible(true);
		});
	}

	/** Pressed once, each button opens its panel (message of the day, support information); pressed again, closes it. */
	@Test
	void theInformationPanelsOpenWhenTheirButtonIsSelectedAndCloseWhenDeselected() throws Exception {
		Login login = new Login();
		PopupAnswerer.answer(() -> login.display());
		Container panel = (Container) login.getMainArea();
		List<JToggleButton> buttons = new ArrayList<JToggleButton>();
		for (Component c : panel.getComponents()) {
			if (c instanceof JToggleButton) {
				buttons.add((JToggleButton) c);
			}
		}
		assertEquals(2, buttons.size());
		// each panel is added beside its button: the message of the day after it, the support panel before it
		opensAndCloses(buttons.get(0), panel.getComponent(panel.getComponentZOrder(buttons.get(0)) + 1));
		opensAndCloses(buttons.get(1), panel.getComponent(panel.getComponentZOrder(buttons.get(1)) - 1));
	}

	private static void opensAndCloses(JToggleButton button, Component panel) throws Exception {
		PopupAnswerer.answer(() -> button.doClick());
		Thread.sleep(600);
		assertTrue(panel.isVisible() && panel.getWidth() > 0, "open after the first press");
		PopupAnswerer.answer(() -> button.doClick());
		Thread.sleep(600);
		assertFalse(panel.isVisible(), "closed after the second press");
	}
}
