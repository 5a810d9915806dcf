package zennerex.gui.screens.admin.partners;

/**
 * Plain data for one partner button.
 */
public class Partner {
	/**
	 * A null imageDescriptionName makes the dialog show the logo above the text description.
	 */
	private String description, imageDescriptionName;
	/**
	 * A non-null hyperlinkDestination makes the button open a browser instead of a dialog.
	 */
	private String imageName,
	hyperlinkDestination;
	/**
	 * Zero or negative values leave the logo at its native size on the button.
	 */
	private int maxWidth, maxHeight;
	/**
     * @return the description
     */
    public String getDescription() {
    	return description;
    }
	/**
     * @param description the description to set
     */
    public void setDescription(String description) {
    	this.description = description;
    }
	/**
     * @return the imageDescriptionName
     */
    public String getImageDescriptionName() {
    	return imageDescriptionName;
    }
	/**
     * @param imageDescriptionName the imageDescriptionName to set
     */
    public void setImageDescriptionName(String imageDescriptionName) {
    	this.imageDescriptionName = imageDescriptionName;
    }
	/**
     * @return the imageName
     */
    public String getImageName() {
    	return imageName;
    }
	/**
     * @param imageName the imageName to set
     */
    public void setImageName(String imageName) {
    	this.imageName = imageName;
    }
	/**
     * @return the hyperlinkDestination
     */
    public String getHyperlinkDestination() {
    	return hyperlinkDestination;
    }
	/**
     * @param hyperlinkDestination the hyperlinkDestination to set
     */
    public void setHyperlinkDestination(String hyperlinkDestination) {
    	this.hyperlinkDestination = hyperlinkDestination;
    }
	/**
     * @return the maxWidth
     */
    public int getMaxWidth() {
    	return maxWidth;
    }
	/**
     * @param maxWidth the maxWidth to set
     */
    public void setMaxWidth(int maxWidth) {
    	this.maxWidth = maxWidth;
    }
	/**
     * @return the maxHeight
     */
    public int getMaxHeight() {
    	return maxHeight;
    }
	/**
     * @param maxHeight the maxHeight to set
     */
    public void setMaxHeight(int maxHeight) {
    	this.maxHeight = maxHeight;
    }
	
	

}
