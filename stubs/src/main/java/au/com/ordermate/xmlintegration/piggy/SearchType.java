// Stand-in for au.com.ordermate.xmlintegration.piggy.SearchType: how a hotel guest is searched for in the property system.
package au.com.ordermate.xmlintegration.piggy;

public enum SearchType {
	GUEST_NAME, ROOM_NUMBER, SWIPE_CARD
}
