package zennerex.gui.overview;

/**
 * State of the window for this overview set.
 * 
 * Closed means the gui is hidden and only the tab is shown.
 * 
 * Half means the gui is shown at half of its full width.
 * 
 * Open means the gui is shown at its full width.
 * 
 */
public enum OverviewState
{
    /**
     * Tab presses move Closed to Half, Half to Open or Closed, and Open to Half.
     */
    Closed, Half, Open
}
