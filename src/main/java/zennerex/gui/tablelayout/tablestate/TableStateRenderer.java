/*
 * Renders each table state as a touch-screen button and reports presses through the selected
 * signal as the state's ID, or null for the clear entry. createComponent wires the listener once;
 * setupComponent stores the ID in the button's name, so the listener reads whatever state the
 * button currently shows.
 */
package zennerex.gui.tablelayout.tablestate;

import au.com.ordermate.util.image.IconLoader;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

import ordermate.database.tables.LogicalTableState;
import ordermate.gui.scroll.Renderer;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class TableStateRenderer implements Renderer<JButton, LogicalTableState>
{
	Signal<Long, ?, ?, ?, ?> selected = Signals.createSignal(Long.class, "ID");
	private static final String CLEAR = "clearState";
	@Override
	public JButton createComponent() 
	{
        final JButton button = new JButton();
        OrderMateTheme.setupTouchScreenButton(button);
        button.setHorizontalTextPosition(SwingConstants.RIGHT);
        button.setHorizontalAlignment(SwingConstants.LEFT);
        button.setPreferredSize(new Dimension(400,120));
        button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The clear button's name is set from the CLEAR constant itself, so this check
				// sends null for it and parses every other name back to a Long ID, e.g. "42" gives
				// 42.
				if (button.getName() != CLEAR)
				{
					selected.emit(Long.valueOf(button.getName()));
				}
				else 
				{
					selected.emit(null);	
				}
			}
		});
		return button;
	}

	@Override
	public void setupComponent(JButton component, LogicalTableState object, int index) 
	{
		if (object.getID() == null)
		{
			component.setName(CLEAR);
		}
		else
		{
			component.setName(object.getID() + "");
		}
		component.setText(object.getLabel());
		component.setBackground(object.getColour());
		// The icon is reset to null when the state has none, so a button set up for an earlier
		// state does not keep that state's icon.
		ImageIcon icon = null;
		if (object.getIcon() != null)
		{
			icon = IconLoader.get(object.getIcon());
		}
		component.setIcon(icon);
	}

}
