// Stand-in for ordermate.gui.scroll.PageChangeListener: told when a CustomScrollPane shows another page.
package ordermate.gui.scroll;

import java.util.EventListener;

public interface PageChangeListener extends EventListener {

	void pageChanged(PageChangeEvent evt);
}
