/*
 * Touch-screen popup for choosing an order's estimated time in minutes from a fixed grid of
 * buttons. Its nav bar can also save the choice as the new default and change the ETA mode. The
 * constructor builds one button per offered time into an insertion-ordered map and shows them in a
 * scrolling grid. getEta preselects the configuration's current ETA, shows the popup through
 * startFillTheFrame, and returns the minutes last selected. gotSetAndOk and gotOptions are reached
 * by name through the nav bar's signals and write to the shared configuration.
 */
package zennerex.gui.screens.ordering.saveaccount;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.integration.online.EtaMode;
import ordermate.database.integration.online.OnlineIntegrationETA;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.DefaultScrollPaneModel;
import ordermate.gui.themes.OrderMateTheme;

import zennerex.guikit.dialogs.ObjectPopupWindow;
import zennerex.guikit.dialogs.PopupWindow;

public class EtaPopup extends PopupWindow {
	
	/**
	 * Keyed by minutes; LinkedHashMap keeps the buttons in ascending time order for the grid.
	 */
	private Map<Integer, AbstractButton> possibleTimes;
	private AbstractButton selectedButton;
	/**
	 * getEta overwrites this with the configured ETA before the popup is shown.
	 */
	private Integer selectedValue = 10; // default

	private OnlineIntegrationETA etaConfig;

	public EtaPopup(boolean isDefaults, OnlineIntegrationETA etaConfig) {
		super(new EtaPopupNav(isDefaults));
		this.etaConfig = etaConfig;
		((EtaPopupNav)getNavBar()).setAndOk.connect(this, "gotSetAndOk");
		((EtaPopupNav)getNavBar()).options.connect(this, "gotOptions");

		possibleTimes = new LinkedHashMap<Integer, AbstractButton>();
		// Five-minute steps from 10 to 55, then ten-minute steps from 60 to 150, giving 10 + 10 =
		// 20 buttons.
		for (int i = 10; i < 60; i = i + 5) {
			makeTimeButton(i);
		}
		for (int i = 60; i <= 150; i = i + 10) {
			makeTimeButton(i);
		} 

		DefaultScrollPaneModel model = new DefaultScrollPaneModel(5, 4);
		model.setItems(new ArrayList<AbstractButton>(possibleTimes.values()));
		
        CustomScrollPane scrolly = new CustomScrollPane(model);
		// A configuration with no account type shows All in the header.
		JLabel header = new JLabel("Please select an estimated time for this order... (Account Type: " +(etaConfig.getAccountType() == null ? "All" : etaConfig.getAccountType().getLabel())+")");
		header.setFont(OrderMateTheme.getMediumFont());
		JPanel holder = new JPanel(new BorderLayout());
		holder.add(header, BorderLayout.NORTH);
		holder.add(scrolly, BorderLayout.CENTER);
		setComponent(holder);
	} 
	
	/**
	 * Preselects the current ETA, shows the popup and returns the chosen minutes.
	 */
	public Integer getEta(){
        int currentEta = etaConfig.getCurrentETA();
       	Integer value = (Integer)currentEta;
		// If the current ETA is not an offered value, for example 12, no button is highlighted. 12
		// is still returned unless the operator picks another time.
		AbstractButton button = possibleTimes.get(value);
		setSelection(button, value);
		startFillTheFrame();
		return getSelectedEta();
	}

	 /**
	 * deselect any previous selection and set this one 
	 */
	private void setSelection(AbstractButton button, Integer minutes){ 
		// Untoggles the previous button before toggling the new one, so at most one button looks
		// selected. A null button clears the highlight but still records the minutes.
		if(selectedButton != null){
			OrderMateTheme.setupUntoggledButton(selectedButton);
		}
		selectedButton = button;
		if(selectedButton != null){
			OrderMateTheme.setupToggledButton(selectedButton);
		}
		selectedValue = minutes;
	}
	
	private void makeTimeButton(final Integer minutes){
		StringBuilder SB = new StringBuilder();
		// Label examples: 90 gives "1 Hr 30 m", 60 gives "1 Hr ", and 45 gives "45 m".
		int hours = minutes / 60;
		int remMins = minutes % 60;
		
		if(hours > 0){
			SB.append(hours).append(" Hr ");
		}
		if(remMins > 0){
			SB.append(remMins).append(" m");
		}
		final JButton button = new JButton();
		OrderMateTheme.setupTouchScreenButton(button);
		button.setAction(new AbstractAction(SB.toString()) {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				setSelection(button, minutes); 
			}
		});
		
		possibleTimes.put(minutes, button);
	}
	
	private Integer getSelectedEta(){
		return selectedValue;
	}
	
    public void gotSetAndOk() {
    	// Saves the selected minutes as the configuration's new current ETA, then closes through
    	// the same ok signal as the plain Ok button.
    	etaConfig.setCurrentETA(getSelectedEta());
    	etaConfig.save();
    	
		getNavBar().ok.emit();
    }
    
    public void gotOptions(){
    	List<Object> buttons = new ArrayList<Object>();
    	// Lists every EtaMode value by its label; a null result leaves the saved mode unchanged.
    	Collections.addAll(buttons, EtaMode.values());
    	
    	ObjectPopupWindow optionsWindow = new ObjectPopupWindow("ETA Options", buttons, 1, buttons.size(), true, new ObjectPopupWindow.ObjectDisplayableLabelStrategy<EtaMode>() {
			@Override
			public String getDisplayableLabel(EtaMode object) {
				return object.getLabel();
			}
		});
    	EtaMode newMode = (EtaMode) optionsWindow.start();
    	
    	if(newMode != null){
    		etaConfig.setETAMode(newMode);
    		etaConfig.save();
    	}
    }
   
}
