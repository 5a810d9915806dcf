package zennerex.gui.screens.admin.daily.errorlog;

import au.com.ordermate.gui.GraphPaperLayout;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ordermate.internationalization.Internationalization;
import ordermate.startup.DeviceNotFoundException;
import ordermate.startup.StartupErrorManager;

import zennerex.guikit.NotificationManager;

public class ErrorLogRendererPanel extends JPanel
{    
    private JLabel errorMessageLabel = new JLabel();     
    private JButton retryButton;
    
    public ErrorLogRendererPanel()
    {
        // Grid of 12 columns by 1 row: the message takes columns 0 to 7, column 8 is left as a
        // gap, and the retry button takes columns 9 to 11.
        super(new GraphPaperLayout(12,1));

              
        // the message
        errorMessageLabel.setHorizontalAlignment(SwingConstants.LEFT);
        add(errorMessageLabel, new Rectangle(0, 0, 8, 1));
        
        // add the retry button
        retryButton = new JButton();
        retryButton.setHorizontalAlignment(SwingConstants.CENTER);
        retryButton.setText(Internationalization.getLiteralFor("RETRY"));
        add(retryButton,new Rectangle(9, 0, 3, 1)); // ugh magic numbers
    }
    
    /**
     * The exception must be final because the retry listener below captures it and retries that
     * exact exception.
     */
    public void setData(final DeviceNotFoundException exception)
    {
        errorMessageLabel.setText(exception.getHTMLMessage());
        
        // The panel is filled again for each row it shows: only this row's exception is retried
        for (ActionListener old : retryButton.getActionListeners())
            retryButton.removeActionListener(old);
        // When retry is pressed, retry the task to find the device
        retryButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                // Only a successful retry starts the recheck; when the retry fails nothing further
                // happens and the row stays as it is.
                if (StartupErrorManager.getInstance().retryDeviceNotFoundExceptionTask(exception))
                {
                    // retry was successfull, but there may be other errors
                    // so check again and handle the next one
                    // This signal will do the rest
                    NotificationManager.getInstance().checkAndHandleStartupErrors.emit();                        
                }
            }            
        });              
    }
}
