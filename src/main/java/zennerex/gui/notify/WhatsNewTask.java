package zennerex.gui.notify;

import au.com.ordermate.guicore.task.AbstractTask;

import ordermate.OrderMate;

/**
 * Check if it's time for a new WhatsNew, and if not, quit already.
 */
public class WhatsNewTask extends AbstractTask 
{

    public String getName() {return "What's new";}
    
    protected void performTask() throws Exception
    {
        WhatsNew whatsNew = new WhatsNew();
        
        // This only sets WhatsNew's static flag; it never opens the popup itself.
        if (whatsNew.shouldShowWhatsNew()){
            OrderMate.LOG.info("Will show What's New");
        }
    }
    
    protected int getTotalSubTasks() {
        return 1;
    }
    
}
