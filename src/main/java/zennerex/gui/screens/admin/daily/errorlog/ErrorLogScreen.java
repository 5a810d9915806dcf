/*
 * Shows the startup device-not-found errors as a paged one-column list, with a back button in the
 * navigation bar. The list model is built lazily. Once built, it listens for the startup-error
 * check signal and reloads whenever that signal fires. showErrorLog loads the current errors
 * before the screen is displayed.
 */
package zennerex.gui.screens.admin.daily.errorlog;

import javax.swing.JComponent;
import javax.swing.JPanel;

import ordermate.gui.DecoratorLocation;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;
import ordermate.startup.DeviceNotFoundException;
import ordermate.startup.StartupErrorManager;

import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.NotificationManager;

public class ErrorLogScreen extends AbstractScreen
{
    private final int ROWS_PER_PAGE = 10;

    public final Signal back = Signals.createSignal();
    private JPanel gui;
    private CustomScrollPane scrollPane;
    private RendererScrollPaneModel<DeviceNotFoundException> model;
    private NavBar nav;
    
    @Override
    public JComponent getMainArea()
    {
    	return getGUI();
    }

    public NavBar getNavBar()
    {
    	return getNavigationBar();
    }

    /**
     * The panel is cached, so getTable, and with it a new scroll pane, runs only once.
     */
    private JPanel getGUI()
    {
		if (gui == null)
		{
			gui = new JPanel();
			gui.add(getTable());
		}
		return gui;
    }

	private NavBar getNavigationBar()
	{
		if (nav == null)
		{
			nav = new NavBar();
	        nav.addLeft(nav.getBackButton());
	        // Pressing the nav bar's back button re-emits this screen's own back signal, so
	        // callers connect to back rather than to the nav bar.
	        nav.back.connect(back, "emit");
	        nav.setText(Internationalization.getLiteralFor("STARTUP_ERROR_LOG"));
		}
		return nav;
	}
	
	public void showErrorLog()
	{
	    reloadData();
	    display();
	}

    private CustomScrollPane getTable()
    {
        scrollPane = new CustomScrollPane(getModel());
        scrollPane.setDecorationLocation(DecoratorLocation.East);
        return scrollPane;
    }
    
    private RendererScrollPaneModel<DeviceNotFoundException> getModel()
    {
        // The model is built once, so the reload handler below is connected only once.
        if (model == null)
        {
            model = new RendererScrollPaneModel<DeviceNotFoundException>(new ErrorLogRenderer());
            model.setColumns(1);
            model.setRowsPerPage(ROWS_PER_PAGE);
            // A successful retry emits this, so the list loses the device found
            NotificationManager.getInstance().checkAndHandleStartupErrors.connect(this, "reloadData");
        }

        return model;
    }

    /**
     * With no startup errors the list is emptied rather than given the manager's error list, so
     * rows from earlier errors are cleared after the last one is fixed.
     */
    private void reloadData()
    {
        // set new data
       if (StartupErrorManager.getInstance().hasStartupErrors())
           getModel().setObjects(StartupErrorManager.getInstance().getDeviceNotFoundErrors());
        else
        {
            getModel().removeAllObjects();
        }
    }
}
