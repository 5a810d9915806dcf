/*
 * Popup listing locations as buttons, one per element of the given list, so the user can choose
 * one. start() paints green the button whose data matches the local terminal's current location of
 * the given type. It then runs the popup window and returns the button held as selected when that
 * window returns. On each press, actionPerformed lets the superclass handle the event first. If
 * the pressed button is then the selected one, it repaints so only that button is green.
 */
package zennerex.gui.screens.admin.system;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JButton;

import ordermate.database.config.location.SalesLocation;
import ordermate.database.hardware.LocationType;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.TerminalLocation;
import ordermate.gui.button.CustomButton;
import ordermate.gui.scroll.AbstractScrollPaneModel;

import zennerex.guikit.dialogs.OnePressPopupWindow;

/**
 * A dialog to select a location.
 */
class LocationSelectDialog extends OnePressPopupWindow
{
	
	public static final String COMPONENT_NAME = "locationSelect";

	private static final int DEFAULT_NUM_COLUMNS = 1;
	private static final int MULTIPLE_NUM_COLUMNS = 3;
	
	// Up to this many locations are shown in a single column
	private static final int MANAGEABLE_COUNT = 5;
	/**
	 * Decides in start() whether button data is read as TerminalLocation or SalesLocation; any
	 * other type skips highlighting.
	 */
	private LocationType locationType = null;
	
	public LocationSelectDialog(final String title, final List locations,
			LocationType locationType)
	{
		// The column and row counts are computed from the list size before the buttons are laid
		// out.
		super(title, (AbstractScrollPaneModel.constructButtons(locations)),
				getPreferredColumnCount(locations.size()),
				getPreferredRowCount(locations.size()), true);
		parentWindow.setOkButtonVisible(true);
		setCloseWindow(false);
		this.setName(COMPONENT_NAME);
		this.locationType = locationType;
	}
	
	/**
	 * Gets the preferred column and row counts
	 */
	private static int getPreferredColumnCount(final int locationCount)
	{
		return locationCount <= MANAGEABLE_COUNT ? DEFAULT_NUM_COLUMNS : MULTIPLE_NUM_COLUMNS;
	}

	private static int getPreferredRowCount(final int locationCount)
	{
		// For 5 or fewer locations there is one row per location. For more, the count is size / 3
		// plus size % 3, so 8 locations give 2 + 2 = 4 rows in 3 columns.
		return locationCount <= MANAGEABLE_COUNT ? locationCount : locationCount / MULTIPLE_NUM_COLUMNS + locationCount % MULTIPLE_NUM_COLUMNS;
	}
	
	@Override
	public JButton start()
	{
		if (locationType.equals(LocationType.TerminalLocation))
		{
			// Each button's data is cast to the matching location type, so every element of the
			// list must be of that type.
			TerminalLocation selectedLocation = Terminal.getLocalHost().getLocation();
			for (JButton button : getButtons())
			{
				CustomButton customButton = (CustomButton) button;
				TerminalLocation location = (TerminalLocation) customButton.getData();
				if (location.equals(selectedLocation))
				{
					button.setBackground(Color.GREEN);
				}
				else
				{
					button.setBackground(null);
				}
			}
		}
		else if (locationType.equals(LocationType.SalesLocation))
		{
			SalesLocation selectedLocation = Terminal.getLocalHost().getSalesLocation();
			for (JButton button : getButtons())
			{
				CustomButton customButton = (CustomButton) button;
				SalesLocation location = (SalesLocation) customButton.getData();
				if (location.equals(selectedLocation))
				{
					button.setBackground(Color.GREEN);
				}
				else
				{
					button.setBackground(null);
				}
			}
		}

		// Squash any previously selected button
		selectedButton = null;

		parentWindow.start();
		// Returns whatever selectedButton holds once parentWindow.start() has returned.
		return selectedButton;
	}
	/**
	 * The actionPerformed method in this class is called each time an Action is
	 * performed on a subscribed component.
	 */
	@Override
	public void actionPerformed(final ActionEvent e)
	{
		super.actionPerformed(e);
		// Compared after super.actionPerformed has run, so it matches the button that handling
		// left as selected.
		if (e.getSource() == selectedButton)
		{
			// All highlights, including the one start() gave the current location, are cleared so
			// only the latest pick stays green.
			for (JButton button : getButtons())
			{
				CustomButton customButton = (CustomButton) button;
				customButton.setBackground(null);
			}
			selectedButton.setBackground(Color.GREEN);

		}
	}

	

}
