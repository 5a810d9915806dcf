// Stand-in for au.com.ordermate.util.DisplayableStringifier: writes a Displayable as its label.
package au.com.ordermate.util;

import au.com.ordermate.persistence.Displayable;

public class DisplayableStringifier implements Stringifier<Displayable> {
	public String stringify(Displayable object) {
		return object == null ? "" : object.getLabel();
	}
}
