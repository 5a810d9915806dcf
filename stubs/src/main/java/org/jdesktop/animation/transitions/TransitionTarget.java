// Stand-in for org.jdesktop.animation.transitions.TransitionTarget, a class of the missing framework.
package org.jdesktop.animation.transitions;

public interface TransitionTarget {
}
