package zennerex.gui.screens.ordering.additems;

/**
 * Will hold configuration items that will allow Add items to 
 * be configured properly.
 */
public class AddItemsConfiguration {
	
	/**
	 * Auto combos are allowed unless turned off.
	 */
	private boolean allowAutoCombo = true;
	
	public boolean isAllowAutoCombo() {
		return allowAutoCombo;
	}

	public void setAllowAutoCombo(boolean allowAutoCombo) {
		this.allowAutoCombo = allowAutoCombo;
	}

	public AddItemsConfiguration() {
		
	}

}
