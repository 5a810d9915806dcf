/*
 * Steps a sales component through the active option group links of its unit one link at a time,
 * keeping the chosen options for each link in selectionsMap. When it passes the last link, it
 * emits them all together through optionsSelected. selectOptions must run first: it fills
 * allGroupLinks, loads the component's current options, can apply defaults, and then moves to the
 * first link. The shared index currentLink says which link the option, reset, next and back
 * handlers work on. Forced-choice links are never drawn; their first option is chosen for them and
 * the flow goes on.
 */
package zennerex.gui.screens.ordering.additems.selectoptions;

import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;

import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.inventory.InventoryOption;
import ordermate.database.inventory.InventoryOptionGroup;
import ordermate.database.inventory.InventoryOptionGroupLink;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.sales.SalesComponent;
import ordermate.database.sales.SalesOption;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;

/**
 * General panel for selecting options for an item.
 */
public class SelectOptions extends AbstractScreen implements ActionListener {

	/**
	 * Carries the options of every link joined into one list, in allGroupLinks order, since
	 * selectionsMap is a LinkedHashMap filled in that order.
	 */
	public final Signal optionsSelected = Signals.createSignal(List.class, "options");
	/**
	 * Emitted when the user backs out past the first link.
	 */
	public final Signal back = Signals.createSignal();
	
	private final SelectOptionsGui gui;
	private final NavBar nav;
    private final JButton resetButton;
    private final JButton nextButton;
    private final JButton backButton;

    /**
     * Holds only links whose option group is also active in the context; currentLink indexes into
     * this list.
     */
    private final List<InventoryOptionGroupLink> allGroupLinks = new ArrayList<InventoryOptionGroupLink>();
    private SalesComponent component;
    
    /**
     * Set to -1 before the first step, so the first increment in gotNextGroup lands on index 0.
     */
    private int currentLink;
    /**
     * When true, gotNextGroup skips links that already hold a satisfying selection, such as an
     * applied default.
     */
    private boolean isAutoSelect = false;

    /** Maps group link to selected options within that group */
    private final Map<InventoryOptionGroupLink, List<InventoryOption>> selectionsMap = new LinkedHashMap<InventoryOptionGroupLink, List<InventoryOption>>();

    public SelectOptions() {
    	gui = new SelectOptionsGui();
    	// The handler is connected by its method name string, so that name must match
    	// gotOptionSelected.
    	gui.optionSelected.connect(this, "gotOptionSelected");
    	    	
    	nav = new NavBar();
    	
    	resetButton = nav.constructButton(IconLoader.get("/zennerex/guikit/images/clear.png"), 
    			Internationalization.getLiteralFor("RESET"), "resetButton");
    	// All three buttons share this listener, and actionPerformed tells them apart by source.
    	resetButton.addActionListener(this);
    	
    	nextButton = nav.constructButton(IconLoader.get("/zennerex/guikit/images/ok.png"), 
    			Internationalization.getLiteralFor("OK"), "nextButton");
    	nextButton.addActionListener(this);

    	backButton = nav.constructButton(IconLoader.get("/zennerex/guikit/images/back.png"), 
    			Internationalization.getLiteralFor("BACK"), "backButton");
    	backButton.addActionListener(this);
    	// Only Back is placed now; Next and Reset are added in selectOptions once at least one
    	// link exists.
    	nav.addLeft(backButton);
    	
    	// cancel button stays disabled until an option has been selected
    	nav.getCancelButton().setEnabled(false);
    }
    
    public void selectOptions(SalesComponent yourComponent, TriggerActivationContext context, boolean autoSelect) {
        component = yourComponent;
        isAutoSelect = autoSelect;
    	allGroupLinks.clear();
        InventoryItemUnit unit = component.getUnit();
        List<InventoryOptionGroupLink> links = unit.getActiveOptionGroupLinks(context);
        for(InventoryOptionGroupLink aLink : links) {
        	if (aLink.getOptionGroup().isActive(context)) {
            	allGroupLinks.add(aLink);
        	}
        }
        // Every link gets its own empty list, so later selectionsMap.get calls for known links
        // never return null.
        selectionsMap.clear();
        for(InventoryOptionGroupLink aLink : allGroupLinks) {
            selectionsMap.put(aLink, new ArrayList());
        }
        
        // Display should cover only those groups that apply to current unit.
        for(SalesOption anOption : component.getCurrentOptions()) {
        	// Existing options are matched to links by option group. An option whose group has no
        	// active link is dropped, and one whose group matches two links goes into both lists.
        	for (InventoryOptionGroupLink nextLink : selectionsMap.keySet()) {
        		if (nextLink.getOptionGroup().equals(anOption.getOption().getOptionGroup())) {
        			selectionsMap.get(nextLink).add(anOption.getOption());	
        		}

        	}
        }
        
        // Defaults are applied after the existing options are loaded, so they only fill links that
        // are still empty.
        if (autoSelect)
            autoSelectOptions();
        
        // With no links, the emitted list is empty and the Next and Reset buttons are never added.
        if(allGroupLinks.isEmpty()) {
        	// no valid groups, don't display anything
            optionsSelected.emit(getSelectedOptions());
            return;
        }

        nav.addRight(nextButton);
        nav.addRight(resetButton);

        currentLink = -1;
        gotNextGroup();
    }

    
    private void autoSelectOptions() {
    	for (InventoryOptionGroupLink aGroupLink: allGroupLinks ) {
    		InventoryOptionGroup group = aGroupLink.getOptionGroup();
    		List<InventoryOption> availableOptions = group.getOptions();
    		
    		// default option exists and is available
    		if (group.getDefaultOption() != null && availableOptions.contains(group.getDefaultOption())){
    			// if no existing one selected, set to default
    			List<InventoryOption> options = this.selectionsMap.get(aGroupLink);
    			// A default is added only when the group's option list contains it and the link
    			// has no selection yet.
    			if (options.isEmpty()){
    				options.add(group.getDefaultOption());
    			}
    		}
    	}
    }
    
    public void gotOptionSelected(InventoryOption theOption, Boolean asAdded) {
    	// Only an explicit FALSE removes; null or TRUE adds.
    	if (Boolean.FALSE.equals(asAdded)) {
        	removeOption(theOption);
    	}
    	else {
        	addOption(theOption);
    	}
    }
    
    
	/** @param selectedOption - the option selected (Remove from existing selection list if required.)  */
    private void addOption(Displayable selectedOption) {
        // Uses the link at currentLink, so this must not run before selectOptions has stepped to a
        // link.
        InventoryOptionGroupLink groupLink = allGroupLinks.get(currentLink);
        List<InventoryOption> currentSelections = selectionsMap.get(groupLink);        
        
        // if this is at the "max" and one already selected, "replace" the selected
        if (groupLink.isSatisfied(true, currentSelections)) {
        	// Once the link is at its maximum, pressing a new option replaces the last one. With
        	// max 2 and [A,B], pressing C gives [A,C], and pressing A again removes it, giving
        	// [B].
        	int index = currentSelections.lastIndexOf(selectedOption);

        	// if not currently selected - replace at the end
        	if (index < 0) {
                currentSelections.remove(currentSelections.size() - 1);
            	currentSelections.add((InventoryOption) selectedOption);
        	}
        	// otherwise treat as if it was _removed_
        	else {
        		currentSelections.remove(index);
        	}
        }
        else {
       		currentSelections.add((InventoryOption) selectedOption);
        }

        // May move on to the next link when this change fills the group to its maximum.
        reevaluate();
    }
    
    private void removeOption (InventoryOption option) {
        InventoryOptionGroupLink groupLink = allGroupLinks.get(currentLink);
        List<InventoryOption> currentSelections = selectionsMap.get(groupLink);

        // Removes only the last occurrence of the option.
        int index = currentSelections.lastIndexOf(option);
        if (index >= 0) {
        	currentSelections.remove(index);
        }

        reevaluate();   	
    }
    
    private void reevaluate () {
        InventoryOptionGroupLink groupLink = allGroupLinks.get(currentLink);
        List<InventoryOption> currentSelections = selectionsMap.get(groupLink);
    	
    	// Next enabled according to whether selection is at all "viable"
        nextButton.setEnabled(groupLink.isSatisfied(false, currentSelections));

        // once the group is at its "max", move on to the next group
        if (allGroupLinks.get(currentLink).isSatisfied(true, currentSelections)) {
        	gotNextGroup();
        }
        else {
        	nav.getCancelButton().setEnabled(true);
            InventoryOptionGroupLink nextLink = allGroupLinks.get(currentLink);
            // Passes false so the gui keeps its current state while the selection is redrawn.
            displayOptionGroupLink(false, nextLink); 
        }
    }
    
    /**
     * Walks backward from the current link, skipping forced-choice links at their maximum, since
     * showing one would at once call reevaluate and move forward again. At index 0 it emits both
     * back signals and leaves currentLink at 0.
     */
    void gotBack() {
    	InventoryOptionGroupLink displayLink = null;
    	while (displayLink == null  && currentLink >= 0) {
    		if (currentLink == 0) {
    			nav.back.emit();
    			back.emit();
    			break;
    		}
    		currentLink --;
    		displayLink = allGroupLinks.get(currentLink); 
    		if (displayLink.isForcedChoice() && displayLink.isSatisfied(true, selectionsMap.get(displayLink))) {
    			// a forced-choice group at its maximum would advance again, so step past it
    			displayLink = null;
    		}
    	}
    	if (displayLink != null) {
    		displayOptionGroupLink(true, displayLink);
    	}
    }
    
    private void gotNextGroup() {
    	InventoryOptionGroupLink displayLink = null;
    	while (displayLink == null && currentLink < allGroupLinks.size()) {
    		// At the last link it emits ok and optionsSelected and leaves currentLink unchanged.
    		if (currentLink == allGroupLinks.size() - 1) {
                nav.ok.emit();
    			optionsSelected.emit(getSelectedOptions());
    			break;
    		}
            currentLink ++;
            displayLink = allGroupLinks.get(currentLink);
            // Skips a link only in auto-select mode, only when it has a selection, and only when
            // that selection already meets the minimum.
            if ((isAutoSelect && !selectionsMap.get(displayLink).isEmpty())
                    && displayLink.isSatisfied(false, selectionsMap.get(displayLink))) {
            	// go to next if we are all good
            	displayLink = null;
            }
    	}
    	if (displayLink != null) {
    		displayOptionGroupLink(true, displayLink);
    	}
    }
    
    void gotResetOption(){ 
    	// The map is empty only when there are no links. Otherwise only the current link's
    	// selections are cleared, and the other links keep theirs.
    	if (selectionsMap.isEmpty()) {
    		Dialogs.displayOkDialog(Internationalization.getLiteralFor("NO_OPTIONS_SELECTED_TO_CANCEL"), 
    				Internationalization.getLiteralFor("THERE_ARE_NO_OPTIONS_SELECTED_TO_CANCEL"));
    		return;
    	}
    	
        List<InventoryOption> currentGroupOptions = selectionsMap.get(allGroupLinks.get(currentLink));
        currentGroupOptions.clear();
    	
    	// disable "cancel" button again
    	nav.getCancelButton().setEnabled(false);
    	
    	displayOptionGroupLink(true, allGroupLinks.get(currentLink));
    }

	@Override
	public JComponent getMainArea() { return gui; }
	
	public NavBar getNavBar() { return nav; }
    
    private List<InventoryOption> getSelectedOptions() {
    	List<InventoryOption> allOptions = new ArrayList<InventoryOption>();
    	// Joins the per-link lists in link order; an option kept under two links appears twice.
    	for (List<InventoryOption> groupElements : selectionsMap.values()) {
    		allOptions.addAll(groupElements);
    	}
    	return allOptions;
    }

    private void displayOptionGroupLink(boolean reset, InventoryOptionGroupLink optionGroupLink) {
    	InventoryOptionGroup group = optionGroupLink.getOptionGroup();
    	
    	// A forced-choice link is handled without the gui. Its first option is added, and
    	// addOption then calls reevaluate. If that option is already there, reevaluate is called
    	// directly, which usually moves on.
    	if (optionGroupLink.isForcedChoice()) {
            List<InventoryOption> currentSelections = selectionsMap.get(optionGroupLink);

            if (!currentSelections.contains(group.getOptions().get(0))) {
                addOption(group.getOptions().get(0));
            }
            else {
                reevaluate();
            }
    		return;
    	}

    	// The gui is reset only when a link is newly shown; redraws from reevaluate keep its
    	// state.
    	if (reset) {
    		gui.reset();
    	}
    	gui.setOptions(optionGroupLink, selectionsMap.get(optionGroupLink));
    	
    	nav.setText(getLabelFor(optionGroupLink));
    	
		display(false);
    	nextButton.setEnabled(optionGroupLink.isSatisfied(false, selectionsMap.get(optionGroupLink)));
	}

    /**
     * For min 1 and max 1 the label is "Select 1"; for min 0 and max 3, "Select up to 3"; for min
     * 1 and max 2, "Select 1 or 2"; for min 2 and max 5, "Select from 2 to 5". The option group
     * label comes last.
     */
    private String getLabelFor(InventoryOptionGroupLink optionGroupLink) {
    	
    	StringBuilder SB = new StringBuilder("Select ");
    	int min = optionGroupLink.getMinQty();
    	int max = optionGroupLink.getMaxQty();
    	if (optionGroupLink.hasRealMaximum()) {
    		if (min == max) {
    			SB.append(min);
    		}
    		else if (min <= 0) {
    			SB.append("up to ").append(max);
    		}
    		else if (max - min == 1) {
    			SB.append(min).append(" or ").append(max);
    		}
    		else {
    			SB.append("from ").append(min).append(" to ").append(max);	
    		}
    	}
    	else {
    		if (min > 0) {
    			SB.append("at least ").append(min);
    		}
    		else {
    			SB.append("any");
    		}
    	}
    	SB.append(" ").append(optionGroupLink.getOptionGroup().getLabel());
    	return SB.toString();		
	}

	private InventoryOptionGroupLink getCurrentLink() { 
    	return allGroupLinks.get(currentLink);
    }

	@Override
	public void actionPerformed(ActionEvent e) {
		// Buttons are matched by identity against the stored fields, so another source does
		// nothing.
		Object source = e.getSource();
		if (source == resetButton) gotResetOption();
		else if (source == nextButton) gotNextGroup();
		else if(source == backButton) gotBack();
    }
}
