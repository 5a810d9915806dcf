/*
 * Fluent builder for Partner records. The button image is fixed at construction. Optional setters
 * pick what the partner shows: description text, a description image, or a hyperlink.
 * constructPartner copies these values and sets the button's maximum size from the square or long
 * preset.
 */
package zennerex.gui.screens.admin.partners;

import java.awt.Point;

public class PartnerBuilder {
	
	private final String buttonImage;
	private String descriptionImage,
	description, hyperlink;
	
	/**
	 * Defaults to the square 110 by 110 limit unless setImageLong is called.
	 */
	boolean isSquare = true;
	
	private static final Point buttonImageSquareMax = new Point(110, 110),
	buttonImageLongMax = new Point(165, 110);
	/**
	 * Required!
	 * @param buttonImage
	 */
	public PartnerBuilder(String buttonImage) {
		this.buttonImage = buttonImage;
		
		
	}
	/**
	 * Create the partner to be added to the button factory
	 */
	public Partner constructPartner(){
		Partner toReturn = new Partner();
		toReturn.setImageName(buttonImage);
		toReturn.setImageDescriptionName(descriptionImage);
		toReturn.setDescription(description);
		toReturn.setHyperlinkDestination(hyperlink);
		
		if (isSquare){
			toReturn.setMaxWidth(buttonImageSquareMax.x);
			toReturn.setMaxHeight(buttonImageSquareMax.y);
		}else{
			toReturn.setMaxWidth(buttonImageLongMax.x);
			toReturn.setMaxHeight(buttonImageLongMax.y);
		}
		
		return toReturn;
	}
	
	/**
	 * Text and image descriptions are mutually exclusive; setting one clears the other.
	 */
	public PartnerBuilder setDescriptionImage(String descriptionImage){
		this.descriptionImage = descriptionImage;
		description = null;
		return this;
	}
	
	public PartnerBuilder setDescription(String description){
		this.description = description;
		descriptionImage = null;
		return this;
	}
	
	/**
	 * A hyperlink clears both descriptions, so call order matters: any description set before this
	 * is lost.
	 */
	public PartnerBuilder setHyperlink(String link){
		hyperlink = link;
		description = null;
		descriptionImage = null;
		return this;
	}
	/**
	 * Used for custom logos that are longer than they are wide
	 */
	public PartnerBuilder setImageLong(){
		isSquare = false;
		return this;
	}
	/**
	 * Used for custom logos that are square
	 */
	public PartnerBuilder setImageSquare(){
		isSquare = true;
		return this;
	}
}
