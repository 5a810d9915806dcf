package zennerex.gui.screens.ordering.additems;

import au.com.ordermate.util.Price;

import java.util.Map;

/**
 * Class that holds a number of items.
 * These items relate to the ordered items, and may be updated.
 * The usage of the OrderedItemDetails will be to allow configuration of 
 * the ordering process.
 */
public class OrderedItemDetails {

	// The course the item should belong to
	private int course;

	// The seat that the item should be tied to
	private int seat;
	
	// Open price to set, if any.
	private Price openPrice;
	
	// Mapping for seats to quantity
	private Map<Integer, Integer> seatToQtyMap;
	
	/**
	 * Course 0, seat 0 and no open price.
	 */
	public OrderedItemDetails() {
		this(0, 0, null);
	}
	
	public OrderedItemDetails(int theCourse, int theSeat, Price theOpenPrice) {
		this.course = theCourse;
		this.seat = theSeat;
		this.openPrice = theOpenPrice;
	}
	
	public int getCourse() {
		return course;
	}

	public int getSeat() {
		return seat;
	}

	public Price getOpenPrice() {
		return openPrice;
	}
	
	/**
	 * Null means no per-seat split. The stored map is returned as held.
	 */
	public Map<Integer, Integer> getSeatToQtyMap() {
		return seatToQtyMap;
	}
	
	public void setCourse(int theCourse) {
		this.course = theCourse;
	}

	public void setSeat(int theSeat) {
		this.seat = theSeat;
	}

	/**
	 * Null turns off splitting. AddItems resets it to null at the end of each flow.
	 */
	public void setSeatToQtyMap(Map<Integer, Integer> newMap) {
		this.seatToQtyMap = newMap;
	}
	
		
}
