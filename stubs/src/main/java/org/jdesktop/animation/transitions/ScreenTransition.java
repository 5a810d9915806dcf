// Stand-in for org.jdesktop.animation.transitions.ScreenTransition, a class of the missing framework.
package org.jdesktop.animation.transitions;

public class ScreenTransition {
}
