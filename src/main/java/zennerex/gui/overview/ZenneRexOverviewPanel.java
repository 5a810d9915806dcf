/*
 * Provides the translucent overview panel: a status label on top, the current page's component in
 * the centre and a row of page buttons below. Pressing a button emits changePage with its page;
 * whoever listens decides whether to show it and calls setPage back, passing null when the page is
 * refused. The panel consumes every mouse event it receives.
 */
package zennerex.gui.overview;

import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

/**
 * The panel that contains all reports in the overview.
 */
@SuppressWarnings("serial")
class ZenneRexOverviewPanel extends JPanel implements MouseListener
{
    /** Emitted with the page whose button was pressed. */
    final Signal<OverviewPage, ?, ?, ?, ?> changePage = Signals.createSignal(OverviewPage.class, "thePage");
    
    private JPanel pageHolder;
    private JPanel navBar;
    private JLabel statusLabel;
    
    ZenneRexOverviewPanel(){
        super(new BorderLayout());
        
        // The colour has 0.7 alpha; because the panel is non-opaque, Swing paints what lies
        // beneath first, and paintComponent then lays this colour over it.
        final Color funkyColor = new Color(0.4f,0.5f,0.6f,0.7f);
        setOpaque(false);
        setBackground(funkyColor);
        // Listening for mouse events lets the panel receive clicks within its bounds instead of
        // the components behind it.
        addMouseListener(this);
    
        setupComponents();

    }
    
    void setPages(List<OverviewPage> possiblePages){
        final List<OverviewPage> pages = possiblePages;
        
        // Cleared first, so calling setPages again replaces the buttons rather than adding to
        // them.
        navBar.removeAll();
        /** Add a security decorated button for each page to the navbar. */        
        for (final OverviewPage nextPage : pages)
        {
            
            JButton button = new JButton(nextPage.getLabel(), IconLoader.get(nextPage.getIcon()));
            OrderMateTheme.setupTouchScreenButton(button);
            button.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent event){
                changePage.emit(nextPage);
            }});
            // The button is wrapped with the page's view permission, and the decorator, not the
            // bare button, goes into the navBar.
            StandardSecurityDecorator dec = new StandardSecurityDecorator(button, nextPage.getPermission());
            navBar.add(dec);
        }
    }
    
    /** Init. */
    private void setupComponents()
    {
        statusLabel = new JLabel("");
        statusLabel.setName("WMReportStatus");
        statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        add(statusLabel,BorderLayout.NORTH);
        
        navBar = new JPanel(new FlowLayout());
        navBar.setOpaque(false);
        add(navBar, BorderLayout.SOUTH);
        
        pageHolder = new JPanel(new BorderLayout());
        pageHolder.setOpaque(false);
        add(pageHolder, BorderLayout.CENTER);
    }

    /** Fills the whole panel with the translucent background colour. */
    public void paintComponent(Graphics g)
    {    	
        // Paints only the background fill, without calling the superclass, so the whole panel
        // shows the translucent colour.
        g.setColor(getBackground());
        g.fillRect(0,0,getWidth(),getHeight());
    }
    
    /** A 'null' page means that there's nothing but an error message. */
    public void setPage(OverviewPage currentPage){
        // Removes the previous page's component so that only one page sits in the holder.
        pageHolder.removeAll();
       
        if(currentPage != null){
            pageHolder.add(currentPage.getComponent());
            statusLabel.setText(currentPage.getLabel());
            statusLabel.setIcon(IconLoader.get(currentPage.getIcon()));
        }else{
            // With a null page the centre stays empty, and the label shows a refusal message with
            // a crossed-circle icon.
            statusLabel.setText("No report permitted");
            statusLabel.setIcon(IconLoader.get("/zennerex/images/crossed_circle2.png"));
        }
    }
    
    // ----------------------------- MouseListener ---------------------------
    public void mouseClicked(MouseEvent e){e.consume();}
    public void mousePressed(MouseEvent e){e.consume();}
    public void mouseReleased(MouseEvent e){e.consume();}
    public void mouseEntered(MouseEvent e){e.consume();}
    public void mouseExited(MouseEvent e){e.consume();}   
}
