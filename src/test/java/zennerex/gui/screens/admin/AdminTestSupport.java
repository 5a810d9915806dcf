package zennerex.gui.screens.admin;

import static zennerex.PopupAnswerer.button;
import static zennerex.PopupAnswerer.named;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;

import javax.swing.AbstractButton;

import ordermate.docketprocessor.ZennerexReportType;
import ordermate.internationalization.Internationalization;
import zennerex.PopupAnswerer;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.ScreenResource;

/** Finding and pressing the admin screens' components, as the operator would. */
public final class AdminTestSupport {
	private AdminTestSupport() {
	}

	/** The first component of the type under the container, depth first. */
	public static <T> T find(Container container, Class<T> type) {
		for (Component child : container.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Admin > the button showing the text, paging its panel on until the button is shown; pressed. */
	public static void press(Admin admin, String text) {
		AbstractButton found = button(admin.getMainArea(), text);
		while (found == null) {
			nextPage(admin.getMainArea()).doClick();
			found = button(admin.getMainArea(), text);
		}
		found.doClick();
	}

	/** Admin > Reports with only the given reports ticked, then Print Selected (its popups answered by the caller). */
	public static void printReports(ZennerexReportType... ticked) {
		Admin admin = new Admin();
		admin.startAdmin();
		press(admin, Internationalization.getLiteralFor("REPORTS"));
		AbstractScreen reports = ScreenResource.getScreen();
		for (ZennerexReportType type : ZennerexReportType.values()) {
			if (!Arrays.asList(ticked).contains(type)) {
				((AbstractButton) named(reports.getMainArea(), type.name() + "Check")).doClick();
			}
		}
		reports.getNavBar().getPrintButton().doClick();
	}

	/** Admin > Reports > Takings, its report paged on and closed: the texts it showed. */
	public static String takingsShown() throws Exception {
		return PopupAnswerer.answer(() -> {
			Admin admin = new Admin();
			admin.startAdmin();
			press(admin, Internationalization.getLiteralFor("REPORTS"));
			button(ScreenResource.getScreen().getMainArea(), ZennerexReportType.Takings.getLabel()).doClick();
		}, true, "nextPage,OK").toString();
	}

	private static AbstractButton nextPage(Container container) {
		for (Component child : container.getComponents()) {
			if (child instanceof AbstractButton && "nextPage".equals(child.getName()) && child.isEnabled()) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton found = nextPage((Container) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
