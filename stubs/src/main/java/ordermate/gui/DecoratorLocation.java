// Stand-in for ordermate.gui.DecoratorLocation: where a component's decoration (page buttons, a label) sits beside it.
package ordermate.gui;

public enum DecoratorLocation {
	/** On the right, top to bottom. */
	East,
	/** On the left, top to bottom. */
	West,
	/** Split: the first part above, the rest below. */
	NorthSouth
}
