/*
 * Shows up to three suggestion buttons in a scroll pane under a titled border, and emits the text
 * of a pressed button on buttonText. setItems hides the panel when given nothing and otherwise
 * replaces the buttons and shows it.
 */
package zennerex.gui.screens.customer.add;

import au.com.ordermate.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

import ordermate.gui.keyboard.Keyboard;
import ordermate.gui.scroll.AbstractScrollPaneModel;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.DefaultScrollPaneModel;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class AutoCompletePanel
	extends JPanel
	implements ActionListener
{
	/**
	 * Holds the text displayed on the button that was pressed
	 */
	public final Signal buttonText = Signals.createSignal(String.class, "buttonText");

	private DefaultScrollPaneModel autoCompleteButtons;
	private CustomScrollPane autoCompleteButtonsPane;
	
	protected Keyboard theKeyboard;

	/**
	 * rows and columns size the button grid of the scroll model.
	 */
	public AutoCompletePanel(int rows, int columns)
	{
		super();

		setLayout(new BorderLayout());
		
		setBorder(BorderFactory.createTitledBorder(Internationalization.getLiteralFor("SUGGESTED_TEXT")));
		
		autoCompleteButtons = new DefaultScrollPaneModel(rows,columns); 
		
		autoCompleteButtonsPane = new CustomScrollPane(autoCompleteButtons);
		add(autoCompleteButtonsPane, BorderLayout.CENTER);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Only JButton sources emit, so other button types produce no signal.
		if(e.getSource() instanceof JButton)
		{
			buttonText.emit(((JButton) e.getSource()).getText());
		}
	}

	public void setItems(List items){
		// Hiding leaves the model's previous buttons in place, since the model is not touched
		// here.
		if((items == null) || (items.size() == 0)){
			setVisible(false);
		}
		else{
			// Support max of 3 items only on autocomplete
			final int MAX_SIZE = 3;
			List buttonItems = items;
			if (buttonItems.size() > MAX_SIZE) {
				// With five items, only the first three are kept, taken as a subList view of the
				// caller's list.
				buttonItems = items.subList(0, MAX_SIZE);
			}
			
			List buttons = AbstractScrollPaneModel.constructButtons(StringUtils.stringListToArray(buttonItems), 180, 30);
			
			for(Iterator buttonsIt = buttons.iterator(); buttonsIt.hasNext();){
				AbstractButton current = (AbstractButton) buttonsIt.next();
				// Buttons are newly built on each call, so each needs this listener added for
				// presses to emit.
				current.addActionListener(this);
			}
			autoCompleteButtons.setItems(buttons);
			setVisible(true);
		}
	}

	public void display(boolean toDisplay)
	{
		setVisible(toDisplay);
	}

}
