/*
 * Declares seven fixed mode constants; declaration order sets each ordinal.
 */
package zennerex.gui.tablelayout;

public enum GTLMode {
    Select, Create, Delete, Move, MovePhysical, Link, Unlink
}
