/*
 * Adapts device-not-found startup errors to a scroll pane's row renderer: one panel is made per
 * row slot, then refilled with each row's exception as rows are shown.
 */
package zennerex.gui.screens.admin.daily.errorlog;

import ordermate.gui.scroll.Renderer;
import ordermate.startup.DeviceNotFoundException;

public class ErrorLogRenderer implements Renderer<ErrorLogRendererPanel, DeviceNotFoundException>
{
    public ErrorLogRenderer()
    {
    }
    
    public ErrorLogRendererPanel createComponent()
    {
        // renderers create the component used to draw the row contents
        ErrorLogRendererPanel panel = new ErrorLogRendererPanel();        
        return panel;
    }

    public void setupComponent(ErrorLogRendererPanel component, DeviceNotFoundException object, int position)
    {
        // The position is ignored; the panel keeps only the exception it was last given.
        component.setData(object);
    }    
}
