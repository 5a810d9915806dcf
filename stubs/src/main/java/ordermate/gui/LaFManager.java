// Stand-in for ordermate.gui.LaFManager: applies a terminal's Substance skin (a look-and-feel class) and font size to Swing.
package ordermate.gui;

import java.awt.Component;

import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import org.jvnet.substance.SubstanceLookAndFeel;
import org.jvnet.substance.fonts.FontPolicy;
import org.jvnet.substance.fonts.FontSet;
import org.jvnet.substance.fonts.SubstanceFontUtilities;
import org.jvnet.substance.skin.SubstanceModerateLookAndFeel;

import au.com.ordermate.configuration.Config;
import ordermate.OrderMate;
import ordermate.database.hardware.Terminal;

public class LaFManager {

	/** Uses the terminal's look and feel and font size, or else the "look_and_feel" and "scale" settings. */
	public void configureLaF(Terminal terminal) {
		String className = terminal.getLookAndFeelClassName() != null ? terminal.getLookAndFeelClassName() : Config.getStringValue("look_and_feel");
		int fontSize = terminal.getGuiFontSize() > 0 ? terminal.getGuiFontSize() : Config.getIntValue("scale") + 10;
		SubstanceLookAndFeel laf;
		try {
			laf = className != null ? loadLookAndFeel(className) : new SubstanceModerateLookAndFeel();
		}
		catch (ClassNotFoundException ex) {
			OrderMate.LOG.warn("Look and feel " + className + " not found, using the default", ex);
			laf = new SubstanceModerateLookAndFeel();
		}
		apply(laf, fontSize);
	}

	/** An instance of the named Substance look-and-feel class. */
	public SubstanceLookAndFeel loadLookAndFeel(String className) throws ClassNotFoundException {
		try {
			return (SubstanceLookAndFeel) Class.forName(className).getDeclaredConstructor().newInstance();
		}
		catch (ClassNotFoundException ex) {
			throw ex;
		}
		catch (Exception ex) {
			throw new ClassNotFoundException(className, ex);
		}
	}

	/** Applies the look and feel and font size, then redraws the component with them. */
	public void updateComponent(Component target, SubstanceLookAndFeel laf, int fontSize) {
		apply(laf, fontSize);
		SwingUtilities.updateComponentTreeUI(target);
	}

	/** Substance must be installed on the event dispatch thread. */
	private void apply(final SubstanceLookAndFeel laf, final int fontSize) {
		if (!SwingUtilities.isEventDispatchThread()) {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						apply(laf, fontSize);
					}
				});
			}
			catch (Exception ex) {
				OrderMate.LOG.error("Could not set the look and feel " + laf.getClass().getName(), ex);
			}
			return;
		}
		try {
			UIManager.setLookAndFeel(laf);
		}
		catch (Exception ex) {
			OrderMate.LOG.error("Could not set the look and feel " + laf.getClass().getName(), ex);
			return;
		}
		SubstanceLookAndFeel.setFontPolicy(new FontPolicy() {
			public FontSet getFontSet(String lafName, UIDefaults table) {
				final FontSet base = SubstanceFontUtilities.getDefaultFontPolicy().getFontSet(lafName, table);
				return new FontSet() {
					public FontUIResource getControlFont() {
						return sized(base.getControlFont(), fontSize);
					}

					public FontUIResource getMenuFont() {
						return sized(base.getMenuFont(), fontSize);
					}

					public FontUIResource getTitleFont() {
						return sized(base.getTitleFont(), fontSize);
					}

					public FontUIResource getWindowTitleFont() {
						return sized(base.getWindowTitleFont(), fontSize);
					}

					public FontUIResource getSmallFont() {
						return sized(base.getSmallFont(), fontSize - 2);
					}

					public FontUIResource getMessageFont() {
						return sized(base.getMessageFont(), fontSize);
					}
				};
			}
		});
	}

	private static FontUIResource sized(FontUIResource font, int size) {
		return new FontUIResource(font.deriveFont((float) size));
	}
}
