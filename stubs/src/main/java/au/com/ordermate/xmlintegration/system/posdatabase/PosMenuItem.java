// Stand-in for au.com.ordermate.xmlintegration.system.posdatabase.PosMenuItem: a menu item held at head office, by its master id and label.
package au.com.ordermate.xmlintegration.system.posdatabase;

public class PosMenuItem {
	private Long id;
	private String label;

	public Long getID() {
		return id;
	}

	public void setID(Long id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String toString() {
		return label;
	}
}
