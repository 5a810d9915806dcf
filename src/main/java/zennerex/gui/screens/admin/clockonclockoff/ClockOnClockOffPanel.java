package zennerex.gui.screens.admin.clockonclockoff;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import ordermate.database.finance.timesheet.FinanceTimesheet;
import ordermate.database.users.AllPermissions;
import ordermate.database.users.Permission;
import ordermate.gui.DecoratorLocation;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;

/**
 * Responsible for rendering the panel appropriate for either clock on or
 * clock off actions
 */
class ClockOnClockOffPanel extends JPanel implements ActionListener  {
    
    /**
     * The types of clock on/off operations the panel can be set up for
     */
    public static enum ClockOnOffSetup {CLOCK_ON, CLOCK_OFF}
    
    /**
     *  Signals emitted under appropriate user interactions
     */
    public final Signal clockOn = Signals.createSignal();
    public final Signal clockOff = Signals.createSignal();
    
    /**
     * Used to either clock on or clock off
     */
    private JButton clockOnOffButton;
    
    /**
     * The label to show when the user does not have the appropriate
     * permission and needs to swipe as someone who does
     */
    private JLabel suPrompt;
    
    /**
     * The explanatory text
     */
    private JLabel explanation;

    /**
     * The security decorator for the time sheet total label
     */
    private StandardSecurityDecorator timesheetTotalTimeSecurityDecorator;
    
    /**
     * The timesheet total label
     */
    private JLabel timesheetTotalLbl;
    
    /**
     * The time sheet security decorator
     */
    private StandardSecurityDecorator timesheetSecurityDecorator;
    
    /**
     * Time sheet JPanel
     */
    private JPanel timesheetPanel;
    
    /**
     * Generic security decorator used to secure the clock on/off button
     * for the panel
     */
    private StandardSecurityDecorator btnSecurityDecorator;
    
    /**
     * Model used to render the timesheet scroll pane
     */
    private RendererScrollPaneModel timesheetScrollModel;
    
    /**
     * The renderer used to display timesheets in a scroll pane
     */
    private TimesheetRenderer timesheetRenderer;
    
    /**
     * If clocking on or off
     */
    private ClockOnOffSetup clockOnOrOffAction;
    
    /**
     * The number of rows per page displayed in the timesheet table
     */
    private static final int ROWS_PER_PAGE = 10;
    
    

    /**
     * Constructor which will set up a clock on panel by default
     */
    public ClockOnClockOffPanel() {
        this(ClockOnOffSetup.CLOCK_ON);
    }

    /**
     * Constructor which will set up a clock on or off panel
     * based on the supplied parameter
     * 
     * @param setupForClockOnOrOff the kind of panel to set up
     */
    public ClockOnClockOffPanel(ClockOnOffSetup setupForClockOnOrOff) {
        
             // The Rectangle constraints passed to add are cells of this 20 by 20 grid. For
             // example, the timesheet area at (9,3) spans 11 by 15 cells, reaching column 20 and
             // row 18.
             super(new GraphPaperLayout(new Dimension(20, 20)));
             clockOnOrOffAction = setupForClockOnOrOff;
             // The mode must be set before buildGUI, because the button text, the required
             // permission and the prompt text all branch on it.
             buildGUI();
       
    }
    
    /**
     * Builds the main panel GUI
     */
    private void buildGUI() {
        
        clockOnOffButton = new JButton(getClockOnOffText(), IconLoader.get("/zennerex/images/clock.png"));
        clockOnOffButton.addActionListener(this);
           /**
            * Create a decorator for the button to control enablement
            * and visibility of the clock on/off button
            */
           btnSecurityDecorator = new StandardSecurityDecorator(clockOnOffButton, getPermissionRequired());
           add(btnSecurityDecorator, new Rectangle(1,12,7,3));
        explanation = new JLabel();
        add(explanation, new Rectangle(1,4,8,8));
        suPrompt = new JLabel(getSUPromptText());
        add(suPrompt, new Rectangle(1,16,8,4));
        
        buildTimeSheetPanel();
        
        
    }
    
    /**
     * Generates the panel which will display the timesheets
     * and the scroll pane to allow it to be scrolled through
     */
    private void buildTimeSheetPanel() {
        
        
        timesheetRenderer = new TimesheetRenderer();
        
        timesheetScrollModel = new RendererScrollPaneModel(timesheetRenderer);
        timesheetScrollModel.setColumns(1);
        timesheetScrollModel.setRowsPerPage(ROWS_PER_PAGE);
        
        // The getter creates the timesheet panel on first use. The border, scroll pane and header
        // added below go onto that same panel instance inside the decorator.
        this.add( getTimeSheetSecurityDecorator() , new Rectangle(9, 3, 11, 15));
       
        // create a scrollpane so the user can use this to page down through the table
        CustomScrollPane scrollPane = new CustomScrollPane(timesheetScrollModel);
        scrollPane.setDecorationLocation(DecoratorLocation.East);
       
        
        
        // create a nice looking border for the scrollpane
        //Add an empty border, for padding
        EmptyBorder buffer = new EmptyBorder(5, 5, 5, 5);
 
        //Put the resulting empty border around a LineBorder
        LineBorder line = new LineBorder(new Color(134, 134, 150), 2);
        
        // The same 5 pixel EmptyBorder is used on both sides of the 2 pixel line. That gives 5 + 2
        // + 5 = 12 pixels of border on each edge.
        CompoundBorder inner = new CompoundBorder(buffer, line);
      //Now make a second CompoundBorder for final result
        Border border = new CompoundBorder(inner, buffer);
        getTimeSheetPanel().setBorder(border);
        getTimeSheetPanel().add(scrollPane, BorderLayout.CENTER);
        
        JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT));
        
        // The first three header labels share a 120 by 14 preferred size. The total shift label
        // keeps its natural size.
        int WIDTH = 120;
        
        JLabel department = new JLabel(Internationalization.getLiteralFor("DEPARTMENT"));
        department.setHorizontalAlignment(SwingConstants.LEFT);
        department.setPreferredSize(new Dimension(WIDTH, 14));
        JLabel timeIn = new JLabel(Internationalization.getLiteralFor("CLOCKED_ON"));
        timeIn.setHorizontalAlignment(SwingConstants.LEFT);
        timeIn.setPreferredSize(new Dimension(WIDTH, 14));
        JLabel timeOut = new JLabel(Internationalization.getLiteralFor("CLOCKED_OFF"));
        timeOut.setHorizontalAlignment(SwingConstants.LEFT);
        timeOut.setPreferredSize(new Dimension(WIDTH, 14));
        JLabel totalShift = new JLabel(Internationalization.getLiteralFor("TOTAL_TIME_SHIFT"));
        totalShift.setHorizontalAlignment(SwingConstants.LEFT);
        
        header.add(department);
        header.add(timeIn);
        header.add(timeOut);
        header.add(totalShift);
        getTimeSheetPanel().add(header, BorderLayout.PAGE_START);
        // Rows 18 to 19 sit directly below the timesheet area, which ends at row 18.
        this.add(this.getTimeSheetTotalTimeSecurityDecorator() , new Rectangle(9, 18, 9, 2));
        
        
       
        
        
        
        
        
        
        
    }


    /**
     * Provides the time sheet JPanel
     * @return the time sheet panel.
     */
    
    private JPanel getTimeSheetPanel() {
        // This is lazily created and must always return the same panel, since buildTimeSheetPanel
        // calls it several times to add to one component.
        if(timesheetPanel == null) {
            timesheetPanel = new JPanel(new BorderLayout());
            timesheetPanel.setName("TimeSheetPanel");
        }
        return timesheetPanel;
    }
    
    
    /**
     * Return the time sheet total label security decorator.
     */
    private StandardSecurityDecorator getTimeSheetTotalTimeSecurityDecorator() {
        if(timesheetTotalTimeSecurityDecorator == null) {
            // The override keeps the label enabled whatever value is passed, so only its
            // visibility can hide it. That visibility is set explicitly in setupClockOnOrOffPanel.
            timesheetTotalLbl = new JLabel("TimeTotal") {
                public void setEnabled(boolean enabled) {
                    super.setEnabled(true);
                }
            };
            timesheetTotalLbl.setHorizontalAlignment(SwingConstants.RIGHT);
            timesheetTotalTimeSecurityDecorator = new StandardSecurityDecorator(timesheetTotalLbl, AllPermissions.PRINT_TIMESHEET);
            // This uses the same permission as the timesheet panel decorator, but with security
            // enablement switched off, whereas the panel decorator has it on.
            timesheetTotalTimeSecurityDecorator.setSecurityEnabled(false);
            timesheetTotalTimeSecurityDecorator.setSecurityVisible(true);
            timesheetTotalTimeSecurityDecorator.setSecurityOn(true);
        }
        return timesheetTotalTimeSecurityDecorator;
    }
    
    /**
     * Return the time sheet security decorator.
     */
    private StandardSecurityDecorator getTimeSheetSecurityDecorator() {
        if(timesheetSecurityDecorator == null) {
            timesheetSecurityDecorator = new StandardSecurityDecorator(getTimeSheetPanel(), AllPermissions.PRINT_TIMESHEET);
            timesheetSecurityDecorator.setSecurityVisible(true);
            timesheetSecurityDecorator.setSecurityEnabled(true);
            timesheetSecurityDecorator.setSecurityOn(true);
        }
        return timesheetSecurityDecorator;
    }
    
    /**
     * Handles action events on the clock on/off panel
     * 
     */
    public void actionPerformed(ActionEvent e) {
        
        // Only the clock button is handled. The signal emitted follows the current mode, which
        // setupClockOnOrOffPanel can change after construction.
        if(e.getSource() == clockOnOffButton) { 
            if( clockOnOrOffAction.equals(ClockOnOffSetup.CLOCK_ON) ) {
                clockOn.emit();
            } else {
                clockOff.emit();
            }
        }
        
        
    }
    
    /**
     * Indicates whether the clock on or off can be clicked
     * 
     * @return true if they can, else false
     */
    boolean canClockOnOff() {
        // This relies on the button's enabled state rather than checking permissions directly.
        return clockOnOffButton.isEnabled();
    }
    
    /**
     * Gets the clock on or off text depending on the action
     * 
     * @return the appropriate button text if clock on or clock off
     */
    private String getClockOnOffText() {
        
        if( clockOnOrOffAction.equals(ClockOnOffSetup.CLOCK_ON) ) {
            return Internationalization.getLiteralFor("CLOCK_ON");
        } 
        return Internationalization.getLiteralFor("CLOCK_OFF");
    }

    /**
     * Gets the permission required to perform the appropriate 
     * action based off of clock on/off setup
     * 
     * @return CLOCK_ON or CLOCK_OFF, as appropriate
     */
    private Permission getPermissionRequired() {
        if( clockOnOrOffAction.equals(ClockOnOffSetup.CLOCK_ON) ) {
            return AllPermissions.CLOCK_ON;
        } 
        return AllPermissions.CLOCK_OFF;
    }
    
    /**
     * Indicates whether the panel is set up to clock on or off
     * 
     * @return CLOCK_ON or CLOCK_OFF, as appropriate
     */
    public ClockOnOffSetup getClockOnOrOffAction() {
        return clockOnOrOffAction;
    }
    
    /**
     * Sets up the clock on off panel
     * 
     * @param clockOnOrOff if it should set up as a clock on or clock off GUI
     * @param timesheetList a list of timesheets to show on the GUI
     */
    public void setupClockOnOrOffPanel(ClockOnOffSetup clockOnOrOff, List<FinanceTimesheet> timesheetList) {
        
        
        
        // The mode must be updated first, because every getter called below branches on it.
        // timesheetList must not be null, since it is read with isEmpty and iterated.
        clockOnOrOffAction = clockOnOrOff;
        // The button's decorator is retargeted to the permission for the new mode.
        btnSecurityDecorator.setPermission(getPermissionRequired());
        explanation.setText(getExplanationText(timesheetList));
        suPrompt.setText(getSUPromptText());
        clockOnOffButton.setText(getClockOnOffText());
        // The manager swipe prompt is shown only when the logged-in user lacks the permission for
        // this mode.
        suPrompt.setVisible(!LoginManager.getInstance().hasPermission(getPermissionRequired()));
        setTotalHoursLabel(timesheetList);
        // Clearing first stops rows from a previous setup from remaining alongside the new list.
        timesheetScrollModel.removeAllObjects();
        timesheetScrollModel.setObjects(timesheetList);
        
        // hide the time sheet label if the current user does not have the permission
        // to print a timesheet
        boolean isTimeSheetForCurrentUserAllowed = LoginManager.getInstance().hasPermission(getTimeSheetSecurityDecorator().getPermission());
        // This is set on every setup, because the label's enabled state is pinned to true and
        // cannot hide it.
        timesheetTotalLbl.setVisible(isTimeSheetForCurrentUserAllowed);

        
        
        
    }
    
    /**
     * Gets the explanation text based off of the timesheet list
     * 
     * @return  the appropriate text either for clock in or clock off
     */
    private String getExplanationText(List<FinanceTimesheet> timesheetList) {
        
        if( clockOnOrOffAction.equals(ClockOnOffSetup.CLOCK_ON) ) {
            
            // In clock on mode the timesheet list is ignored.
            return "<html><h2>" + Internationalization.getLiteralFor("YOU_ARE_CURRENTLY") + " <font color=\"red\">" 
            + Internationalization.getLiteralFor("OFF") + "</font></h2>" 
            + Internationalization.getLiteralFor("PRESS_THE_CLOCK_ON_BUTTON_TO_BEGIN_YOUR_SHIFT") + "<br>"
            + Internationalization.getLiteralFor("PLEASE_ENSURE_YOU_CLOCK_OFF_AGAIN_AT_THE_END_OF_YOUR_SHIFT") + "</html>";    
        } 
        
        StringBuilder expText = new StringBuilder();
        expText.append("<html><h2>" + Internationalization.getLiteralFor("YOU_ARE_CURRENTLY_CLOCKED") 
        +  " <font color=\"green\">" + Internationalization.getLiteralFor("ON") + "</font></h2>");

        
        if(!timesheetList.isEmpty()) {
            // This is a 24 hour format, for example 14:05.
            SimpleDateFormat dateFormatter = new SimpleDateFormat("HH:mm");
            
            // The last timesheet in the list is taken to be the open shift. Its time in gives both
            // the clock-on time and the time elapsed until now.
            FinanceTimesheet lastTimeSheet = timesheetList.get(timesheetList.size()-1);
            expText.append(Internationalization.getLiteralFor("CLOCK_ON_TIME") + ": " + dateFormatter.format(lastTimeSheet.getTimeIn()) + "<br><br>");
            expText.append(Internationalization.getLiteralFor("TOTAL_SHIFT_TIME") + ": " 
                    + DateTimeUtils.getHoursMinutesForPeriod(DateTimeUtils.getDifferenceInMillisecs(lastTimeSheet.getTimeIn(), new Date())) + "<br>");

        }
        expText.append("<br><br>" +  Internationalization.getLiteralFor("PRESS_THE_CLOCK_OFF_BUTTON_TO_END_YOUR_SHIFT") + "<br>");
        
        return expText.toString();
    }
    
    /**
     * Gets the Su prompt text based off of clock on/off action selected
     * 
     * @return the text appropriate to what the action is designed to allow the user to do
     */
    private  String getSUPromptText() {
        if( clockOnOrOffAction.equals(ClockOnOffSetup.CLOCK_ON) ) {
            
            return "<html><font color=\"red\">" +
  Internationalization.getLiteralFor("PLEASE_GET_YOUR_MANAGER_TO_SWIPE_THEIR_CARD_TO_ENABLE_YOU_TO_CLOCK_ON_1") + 
  "<br>" + Internationalization.getLiteralFor("PLEASE_GET_YOUR_MANAGER_TO_SWIPE_THEIR_CARD_TO_ENABLE_YOU_TO_CLOCK_ON_2") + "</font></html>"; 
        } 
        return "<html><font color=\"red\">" + 
Internationalization.getLiteralFor("PLEASE_GET_YOUR_MANAGER_TO_SWIPE_THEIR_CARD_TO_ENABLE_YOU_TO_CLOCK_OFF_1") + 
 "<br>" +  Internationalization.getLiteralFor("PLEASE_GET_YOUR_MANAGER_TO_SWIPE_THEIR_CARD_TO_ENABLE_YOU_TO_CLOCK_OFF_2") + "</font></html>"; 
    }
    
   /**
    * Totals only timesheets that have a time out, so an open shift is excluded. An empty list
    * gives 0. For example, shifts of 09:00 to 12:30 and 13:00 to 17:00 sum to 3.5 + 4 = 7.5 hours,
    * which is 27,000,000 ms.
    */
   private void setTotalHoursLabel(List<FinanceTimesheet> timesheetList) {
       long totalTime = 0;
       
       if(!timesheetList.isEmpty()) {
           for(FinanceTimesheet timesheet: timesheetList) {
               if(timesheet.getTimeOut() != null) {
                   totalTime += DateTimeUtils.getDifferenceInMillisecs(timesheet.getTimeIn(), timesheet.getTimeOut());
               } 
           }
       }
       
       timesheetTotalLbl.setText(Internationalization.getLiteralFor("TOTAL_TIME") + ": " + DateTimeUtils.getHoursMinutesForPeriod(totalTime) + " \n");
       
   }
    
    


}
