// Stand-in for au.com.ordermate.util.TristateToggle: a toggle cycling null, TRUE, FALSE (e.g. unsorted, ascending, descending).
package au.com.ordermate.util;

public class TristateToggle {
	private Boolean state;

	public Boolean getState() {
		return state;
	}

	public void setState(Boolean state) {
		this.state = state;
	}

	/** null becomes TRUE, TRUE becomes FALSE, FALSE becomes null. */
	public void toggleState() {
		state = state == null ? Boolean.TRUE : (state.booleanValue() ? Boolean.FALSE : null);
	}
}
