/*
 * Holds two HTML report panels on a transparent 60 by 31 grid layout. The constructor creates both
 * panels but adds neither; showHalf places them, and dataUpdated or clear fill them.
 */
package zennerex.gui.overview;

import au.com.ordermate.gui.GraphPaperLayout;

import java.awt.Rectangle;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;

import ordermate.gui.scroll.HtmlReportPanel;

/**
 * A HTML report panel that can also look like 2
 * 
 */
public class WMTwinReportPanel extends JPanel
{
    private HtmlReportPanel firstPanel;
    private HtmlReportPanel secondPanel;
    
    private final String firstLabel;
    private final String secondLabel;
    
    public WMTwinReportPanel(String firstLabel, String secondLabel){
        super(new GraphPaperLayout(60,31));
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        setOpaque(false);
        setupComponents();
    }
    
    private void setupComponents()        {
        firstPanel = new HtmlReportPanel(firstLabel);        
        secondPanel = new HtmlReportPanel(secondLabel);
    }
    
    /** When value is true only the first panel is shown, otherwise both are shown side by side. */
    public void showHalf(boolean value){
        // Removes earlier placements so that switching modes never stacks duplicate panels.
        removeAll();
        if(value){
            add(firstPanel,new Rectangle(1,1,58,29));
        }else{
            // Two 28-cell-wide panels at columns 1 and 30 leave column 29 as a gap and a one-cell
            // margin on each side, matching the 58-cell single layout.
            add(firstPanel,new Rectangle(1,1,28,29));
            add(secondPanel,new Rectangle(30,1,28,29));
        }
    }
    
    public void dataUpdated(List<String> firstData, List<String> secondData){
        firstPanel.setListData(firstData);
        // A null second list leaves the second panel's previous data in place.
        if (secondData!=null) secondPanel.setListData(secondData);
    }
    
    public void clear(){
        firstPanel.setListData(Collections.EMPTY_LIST);
        secondPanel.setListData(Collections.EMPTY_LIST);
    }
    
}
