/*
 * Edits a single petty cash entry on a touch screen. setEntry copies the entry into labels, the
 * value button, the purchase checkbox and the description area. The value button and the
 * description area open keypad and keyboard dialogs, and an accepted result is written straight
 * into the entry and shown again through setEntry. The purchase checkbox also writes through at
 * once, so the caller's entry changes before anything is saved. setEntry must run before any
 * control is used, since every handler dereferences entry.
 */
package zennerex.gui.screens.pettycash;

import au.com.ordermate.util.Price;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import ordermate.database.finance.reconciliation.entries.PettyCashEntry;
import ordermate.gui.themes.OrderMateTheme;

import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.KeyboardDialog;
import zennerex.guikit.dialogs.KeypadDialog;

class WMPettyCashEditor extends JPanel implements ActionListener, MouseListener {
	private JLabel cdLabel;
	private JLabel userLabel;	
	private JLabel title;
	private JButton valueButton;
	private JCheckBox purchaseCheck;
	private JTextArea descriptionArea;
	/**
	 * Holds the last accepted keypad amount; the displayed and stored value lives on entry.
	 */
	private Price value = Price.ZERO_DOLLAR;
	private PettyCashEntry entry;
	
	WMPettyCashEditor() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setupComponents();
	}

	private void setupComponents() {
		cdLabel = new JLabel("Cashdrawer ");
		title = new JLabel("Petty Cash and date");		
		userLabel = new JLabel("Performed By User");
		purchaseCheck = new JCheckBox("Purchase?");
		purchaseCheck.setPreferredSize(new Dimension(100,40));
		purchaseCheck.addActionListener(this);
		purchaseCheck.setName("purchaseCheck");
		OrderMateTheme.setupTouchScreenButton(purchaseCheck);
		
		valueButton = new JButton("$0.00");		
		valueButton.setName("valueButton");		
		OrderMateTheme.setupTouchScreenButton(valueButton);
		valueButton.setPreferredSize(new Dimension(100, 40));
		valueButton.addActionListener(this);
		
		descriptionArea = new JTextArea(3,30);
		descriptionArea.setName("descriptionArea");
		// Touches on the read-only area arrive as mouse clicks, which mouseClicked turns into a
		// keyboard dialog.
		descriptionArea.addMouseListener(this);
		descriptionArea.setEditable(false);// because we're checking for touch clicks
		descriptionArea.setWrapStyleWord(true);

		add(cdLabel);
		add(Box.createVerticalStrut(5));
		add(title);
		add(Box.createVerticalStrut(5));
		add(userLabel);
		add(Box.createVerticalStrut(5));
		add(valueButton);		
		add(Box.createVerticalStrut(5));
		add(purchaseCheck);
		add(Box.createVerticalStrut(5));		
		add(descriptionArea);	
	}
	
	void setEntry(PettyCashEntry entry){
		this.entry = entry;		
		// Needs the entry's parent chain: the parent's cash drawer label and the grandparent's
		// shift. A null user shows as "Performed by " with nothing after it.
		cdLabel.setText("Cashdrawer: "+entry.getParent().getCashDrawer().getLabel());
		title.setText("Petty Cash "+entry.getParent().getParent().getShift());
		userLabel.setText("Performed by "+ (entry.getUser() != null ? entry.getUser().toString() : ""));
		valueButton.setText(entry.getValue().toString(true));
		purchaseCheck.setSelected(entry.isPurchase());
		descriptionArea.setText(entry.getDescription());
	}

	/**
	 * Sets whichever parts are editable.
	 * @param value whether the value, description and purchase flag can be edited
	 */
	public void setEditable(boolean value) {
		valueButton.setEnabled(value);
		descriptionArea.setEnabled(value);
		purchaseCheck.setEnabled(value);
		
	}

	public void actionPerformed(ActionEvent action) {
		if(action.getSource()== valueButton){
			KeypadDialog keyDog = new KeypadDialog();
			keyDog.setup(true);
			keyDog.setValue(entry.getValue().toString(false));
			
			if(Dialogs.displayDialog(keyDog, "Enter Petty Cash Value", "OK", "Close", true, false, true)){
				double entered = keyDog.getValueAsDouble();
				// Only positive amounts are taken: entering 12.5 sets the entry's value, while 0
				// or -3 leave the entry unchanged.
				if(entered >0){				
					this.value = new Price(entered, 0.01);
					entry.setValue(value);
					// Re-running setEntry redraws the value button from the entry's new value.
					setEntry(entry);
				}
			}						
		}else if(action.getSource()== purchaseCheck){
			// The purchase flag is written to the entry as soon as the box is toggled, not on
			// save.
			entry.setPurchase(purchaseCheck.isSelected());
		}
	}

	public void mouseClicked(MouseEvent e) {
		// The value button's enabled state acts as the editable flag, so setEditable(false) also
		// stops the description dialog from opening.
		if(e.getSource() == descriptionArea && valueButton.isEnabled()){			
			KeyboardDialog boredDog = new KeyboardDialog("Description: ");
			boredDog.setValue(entry.getDescription());
			
			if(Dialogs.displayDialog(boredDog, "Enter a description", "OK", "Close", true, true, true)){
				// The description is replaced only when the dialog is accepted, and setEntry then
				// shows the new text.
				entry.setDescription(boredDog.getValue());
				setEntry(entry);
			}
		}
	}
	/**
	 * The remaining listener methods are empty; only clicks are handled.
	 */
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
}
