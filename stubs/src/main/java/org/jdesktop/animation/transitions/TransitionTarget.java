// Stand-in for org.jdesktop.animation.transitions.TransitionTarget (the animated transitions library, not served): the screen that a transition changes.
package org.jdesktop.animation.transitions;

public interface TransitionTarget {

	/** Changes the container's content to the next screen. */
	void setupNextScreen();
}
