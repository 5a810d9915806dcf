// Stand-in for ordermate.gui.scroll.PageChangeEvent: a CustomScrollPane (the source) moved to another page.
package ordermate.gui.scroll;

import java.util.EventObject;

public class PageChangeEvent extends EventObject {

	public PageChangeEvent(CustomScrollPane source) {
		super(source);
	}
}
