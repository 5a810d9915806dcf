// Stand-in for ordermate.gui.scroll.Renderer: makes the component for one visible slot of a RendererScrollPaneModel and fills it with an object.
package ordermate.gui.scroll;

import java.awt.Component;

public interface Renderer<C extends Component, T> {

	/** A new component for one slot of the page. */
	C createComponent();

	/** Shows object (the entry at index) on a component made by createComponent. */
	void setupComponent(C component, T object, int index);
}
