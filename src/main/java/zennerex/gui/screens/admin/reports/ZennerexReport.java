/*
 * A report that can be run and then return its data as a list of strings.
 */
package zennerex.gui.screens.admin.reports;

import java.util.List;

public interface ZennerexReport {
    void performReport();
    List<String> getStringData();
}
