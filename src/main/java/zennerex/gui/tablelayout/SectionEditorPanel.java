/*
 * Swing editor for the tables of one table group: depending on the current GTLMode the user
 * selects, moves, creates, deletes, links or unlinks tables with the mouse. All seven mouse
 * adapters stay registered at once, and each one acts only when the panel's mode equals its own
 * mode and the interface is unlocked, so only one of them responds to a given event. The adapters
 * share the mouse position, drag offsets, start point and the hovered, dragged and link-source
 * tables. paintComponent draws its overlays from that same state. Joins and splits go through the
 * table group's helper, while creation, deletion, selection and moves are announced through the
 * public signals for listeners to act on.
 */
package zennerex.gui.tablelayout;

import au.com.ordermate.util.image.IconLoader;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.MouseInputAdapter;

import ordermate.OrderMate;
import ordermate.database.hardware.GTL;
import ordermate.database.tables.LogicalTable;
import ordermate.database.tables.PhysicalTable;
import ordermate.database.tables.TableGroup;
import ordermate.database.users.AllPermissions;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import org.apache.logging.log4j.Level;

@SuppressWarnings("serial")
public class SectionEditorPanel extends SectionDisplayPanel
{
	/**
	 * Emitted after the unlock button has already cleared the local lock.
	 */
	public final Signal<?, ?, ?, ?, ?> unlockPressed = Signals.createSignal();
	/**
	 * Carries the logical table under a press in Select mode, and is emitted only when there is
	 * one.
	 */
	public final Signal<LogicalTable, ?, ?, ?, ?> tableSelected = Signals.createSignal(LogicalTable.class, "selectedTable");
	public final Signal<?, ?, ?, ?, ?> tableMoved = Signals.createSignal();
	public final Signal<?, ?, ?, ?, ?> tableSplit = Signals.createSignal();
	public final Signal<?, ?, ?, ?, ?> tableJoined = Signals.createSignal();
	/**
	 * Carries the shared prototype instance itself, with its x and y set to the centred drop
	 * position.
	 */
	public final Signal<PhysicalTable, ?, ?, ?, ?> createTable = Signals.createSignal(PhysicalTable.class, "protoType");
	/**
	 * Only requests removal; the table stays in the group until a listener deletes it, and it is
	 * only emitted for tables that are unlocked and have no account.
	 */
	public final Signal<LogicalTable, ?, ?, ?, ?> deleteTable = Signals.createSignal(LogicalTable.class, "toRemove");
	public final Signal<?, ?, ?, ?, ?> paletteChange = Signals.createSignal();//emit when interface should change
	/**
	 * Emitted on every press in Move and MovePhysical modes, before the press changes any drag
	 * state.
	 */
	public final Signal<?, ?, ?, ?, ?> preMove = Signals.createSignal();//emitted before a move
	/**
	 * Read through isInterfaceLocked by every adapter, so while it is true all mouse editing is
	 * ignored and paintComponent shows the fade and the unlock panel.
	 */
	private boolean interfaceLocked = false;
	private JPanel unlockPanel;
	private JLabel unlockLabel;
	private StandardSecurityDecorator unlockButton;
	/**
	 * Logical table under the mouse or under the dragged table; it drives highlighting, is the
	 * join target on drop and is the delete candidate.
	 */
	private LogicalTable mouseOverTable;
	/**
	 * Non-null only between the first drag event of a Move gesture and its release or the next
	 * plain mouse move.
	 */
	private LogicalTable draggedTable;
	/**
	 * Physical table picked up in MovePhysical mode; it is not cleared on release, only by a mouse
	 * move, a later press or setGtlMode.
	 */
	private PhysicalTable draggedPhysicalTable;
	/**
	 * Distance from the table's top-left corner to the pickup point, so the table keeps its grip
	 * point under the cursor while dragging.
	 */
	private int dragOffsetX, dragOffsetY;
	/**
	 * In Move mode, the table's position when the drag began, used to put it back after a failed
	 * join; in Link mode, the start of the rubber-band line.
	 */
	private int originalPtX, originalPtY;
	private int mouseX, mouseY;
    private boolean useMouseMovement = true;
	private boolean allowNameChange = false;
	private boolean allowUnlock = false;
	/**
	 * Current editing mode, compared by identity against each adapter's own mode.
	 */
	private GTLMode gtlMode;
    /**
     * Template for new tables: its image size sets the create preview and hit tests, and this same
     * object is emitted by createTable.
     */
    private PhysicalTable protoTypeNewTable = new PhysicalTable(); 
    /**
     * Physical table where a Link press started; while it is non-null in Link mode, the link line
     * is painted.
     */
    private PhysicalTable	 fromTable;
	private final SelectMouseAdapter selectML;
	private final MoveMouseAdapter moveML;
	private final MoveNoLinkMouseAdapter moveNoLinkML;
	private final CreateMouseAdapter createML;
	private final DeleteMouseAdapter delML;
	private final LinkMouseAdapter linkML;
	private final UnLinkMouseAdapter unlinkML;

	public SectionEditorPanel(TableGroup tableGroup,GTLMode gtlMode,GTL gtl)
	{
		this(tableGroup,gtlMode,false,gtl);
	}
	
	/**
	 * When canUnlock is true, the unlock button stays enabled even while the interface is locked.
	 */
	public SectionEditorPanel(TableGroup tGroup,GTLMode gtlMode,boolean canUnlock,GTL gtl)
	{
		super(tGroup,gtl);
		this.gtlMode = gtlMode;
		this.allowUnlock = canUnlock;
		
		// set up the unlock panel
		JButton theUnlockButton = new JButton("Unlock",IconLoader.get("/zennerex/images/lock.png"));
		// Unlocks locally before emitting, so listeners of unlockPressed already see the interface
		// as unlocked.
		theUnlockButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				SectionEditorPanel.this.setInterfaceLocked(false);
				unlockPressed.emit();
			}
		});
		
		// The permission decorator is the component that is enabled and added to the layout, not
		// the raw button.
		this.unlockButton = new StandardSecurityDecorator(theUnlockButton, AllPermissions.UNLOCK_TABLE_GROUP);
		this.unlockLabel = new JLabel("   Currently locked");
		this.unlockPanel = new JPanel(new BorderLayout());

		this.unlockButton.setEnabled(allowUnlock);
		this.unlockPanel.add(unlockButton,BorderLayout.EAST);
		this.unlockPanel.add(unlockLabel,BorderLayout.CENTER);
		this.unlockPanel.setBorder(BorderFactory.createLineBorder(null));
		// Starts hidden; paintComponent shows and centres it whenever the interface is locked.
		this.unlockPanel.setVisible(false);
		
		add(this.unlockPanel);
		
		this.selectML= new SelectMouseAdapter();
		moveML= new MoveMouseAdapter();//links tables when dropped on each other
		moveNoLinkML= new MoveNoLinkMouseAdapter();
		createML= new CreateMouseAdapter();
		delML= new DeleteMouseAdapter();
		linkML= new LinkMouseAdapter();
		unlinkML= new UnLinkMouseAdapter();
		// All adapters listen at once, and the mode check inside each one decides which of them
		// acts.
		this.addMouseListener(selectML);
		this.addMouseMotionListener(selectML);
		this.addMouseListener(moveML);
		this.addMouseMotionListener(moveML);
		this.addMouseListener(moveNoLinkML);
		this.addMouseMotionListener(moveNoLinkML);
		this.addMouseListener(createML);
		this.addMouseMotionListener(createML);
		this.addMouseListener(delML);
		this.addMouseMotionListener(delML);
		this.addMouseListener(linkML);
		this.addMouseMotionListener(linkML);
		this.addMouseListener(unlinkML);
	}

	/**
	 * Clears only the link source; setGtlMode below also drops a picked-up physical table.
	 */
	public void setGTLMode(GTLMode mode)
	{
		this.fromTable=null;
		this.gtlMode = mode;
	}
		
	/**
	 * true == names can be edited for new tables
	 */
	public boolean isTableNameChangeAllowed()
	{
		return allowNameChange;
	}
	
	/**
	 * Set if a user can type table name when table created. Default is false.
	 */
	public void setTableNameChangeAllowed(boolean b)
	{
		allowNameChange = b;
	}
	
	@Override
	public boolean isInterfaceLocked()
	{
		return interfaceLocked;
	}
	
	/**
	 * Null texts leave the current label or button text unchanged. The button is enabled if
	 * unlocked or if unlocking is allowed, for example locked=true with allowUnlock=false leaves
	 * it disabled.
	 */
	public void setInterfaceLocked(boolean locked,String dialogText,String unlockButtonText)
	{
		this.interfaceLocked = locked;

		unlockButton.setEnabled(!locked || allowUnlock);
		if(dialogText != null) unlockLabel.setText("   "+dialogText);
		if(unlockButtonText != null) ((AbstractButton)unlockButton.getDecorateComponent()).setText(unlockButtonText);
	}
	
	public void setInterfaceLocked(boolean locked)
	{
		// The label names the table group's current user as the lock holder.
		this.setInterfaceLocked(locked,"Already locked by "+this.getTableGroup().getUser(),"Unlock");
	}
	
	/**
	 * Drops hover and drag state so a half-finished gesture leaves no highlight or offset behind,
	 * then takes focus and repaints.
	 */
	public void resetState()
	{
        mouseOverTable=null;
        draggedTable=null;
        setDraggedTable(null);
        dragOffsetY=0;
        dragOffsetX=0;
        originalPtY=0;
        originalPtX=0;
        requestFocus();
		repaint();
	}
	
	/**
	 * Base for the mode adapters: each subclass fixes its mode in its constructor, and its
	 * handlers guard themselves with isMyStateCurrent.
	 */
	private abstract class StateMouseAdapter extends MouseInputAdapter
	{
		protected GTLMode myMode;

		protected void setMyState(GTLMode mode)
		{
			myMode = mode;
		}
		
		//return true if its me who is active
		protected final boolean isMyStateCurrent()
		{
			return gtlMode == myMode;
		}
	};
	
	/**
	 * Select mode: a press marks the table under the cursor as hovered and announces it; a press
	 * on empty space clears the highlight and emits nothing.
	 */
	private class SelectMouseAdapter extends StateMouseAdapter
	{
		private SelectMouseAdapter()
		{
			setMyState(GTLMode.Select);
		}

		@Override
		public void mousePressed(MouseEvent e)
		{
			if(isMyStateCurrent() && !isInterfaceLocked())
			{
				mouseX = e.getX();
	            mouseY = e.getY();
	            setMouseOverTable(getTableAt(mouseX, mouseY));
	
	            if(mouseOverTable != null)
	            {
	            	tableSelected.emit(mouseOverTable);
	            }
	
	            repaint();
			}
		}
	}
	
	//snaps the mouse position to the grid
	private void snapMouseXY()
	{
		// Aligns the table's top-left corner (mouse minus offset) to a 24-pixel grid. Remainders 0
		// to 14 snap back and 15 to 23 snap forward; for example mouse 110 with offset 10 gives
		// remainder 4 and mouse 106, so the corner lands on 96.
		int remX = (mouseX - dragOffsetX) % 24;
		int remY = (mouseY - dragOffsetY) % 24;

		// For remX of 15 or more, remX-24 is at least -9, so the else-if branch is taken for every
		// non-negative remainder above 14.
		if(remX < 15)
			mouseX -= remX;
		else if(remX-24 > -15)
			mouseX += 24-remX;

		if(remY < 15)
			mouseY -= remY;
		else if(remY-24 > -15)
			mouseY += 24-remY;
	}

	/**
	 * Link mode: press on a table, drag a line to another table, and release to join their logical
	 * tables.
	 */
	private class LinkMouseAdapter extends StateMouseAdapter
	{
		private LinkMouseAdapter()
		{
			setMyState(GTLMode.Link);
		}

		@Override
		public void mousePressed(MouseEvent e)
		{
			if(isMyStateCurrent() && !isInterfaceLocked())
			{
				mouseX= e.getX();
				mouseY= e.getY();
				originalPtX = mouseX;
				originalPtY = mouseY;
				// May be null when the press is on empty space, and then the drag and the release
				// do nothing but clear it.
				fromTable = getTableAt(mouseX, mouseY);
			}
		}

		@Override
		public void mouseDragged(MouseEvent e)
		{
			if(isMyStateCurrent() && !isInterfaceLocked()
			&& fromTable != null)
			{
				mouseX= e.getX();
				mouseY= e.getY();
				if(fromTable != null)
					repaint();
			}
		}

		@Override
		public void mouseReleased(MouseEvent e)
		{
			if(isMyStateCurrent() && !isInterfaceLocked())
			{
				if(fromTable != null)
				{
					// Moves the line's start to the last dragged position before reading the
					// release point.
					originalPtX= mouseX;
					originalPtY= mouseY;
					mouseX= e.getX();
					mouseY= e.getY();
					PhysicalTable toTable = getTableAt(mouseX, mouseY);
					// Dropping back on the source table, or on empty space, joins nothing;
					// tableJoined fires only if the helper returns a joined table.
					if(toTable != null && !toTable.equals(fromTable))
					{
						LogicalTable joined = getTableGroup().getHelper().joinTables(
								toTable.getLogicalTable(),
								fromTable.getLogicalTable(),
								gtl.isArrangeOnJoin());
						if(joined != null)
							tableJoined.emit();
					}
				}
				// Cleared in every case, so the link line disappears on the next paint.
				fromTable= null;
				repaint();
			}
		}
	}

	/**
	 * Unlink mode: a single press on a table that belongs to a logical table with more than one
	 * physical table splits that physical table off.
	 */
	private class UnLinkMouseAdapter extends StateMouseAdapter
	{
		private UnLinkMouseAdapter()
		{
			setMyState(GTLMode.Unlink);
		}
		
		@Override
		public void mousePressed(MouseEvent e)
		{
			if(isMyStateCurrent() && !isInterfaceLocked())
			{
				mouseX = e.getX();
				mouseY = e.getY();
				
				fromTable = getTableAt(mouseX, mouseY);
				if(fromTable != null && fromTable.getLogicalTable().getNumberOfTables() > 1)
				{
					try
					{
						getTableGroup().getHelper().splitTable(
									 fromTable.getLogicalTable(),
									 fromTable,
									 false);
						tableSplit.emit();
						repaint();
					}
					catch(Exception ex)
					{
						// A failed split is logged at WARN and the press otherwise has no effect;
						// no signal is emitted.
						OrderMate.LOG.log(Level.WARN,"Cannot split ",ex);
					}
				}
			}
		}
	}

	/**
	 * Move mode: the press records the hovered table, the first drag event turns it into the
	 * dragged table, later drags move it, and the release either joins it to the table under it or
	 * reports a move.
	 */
	private class MoveMouseAdapter extends StateMouseAdapter
	{
		private MoveMouseAdapter()
		{
			setMyState(GTLMode.Move);
		}

		@Override
		public void mousePressed(MouseEvent e)
		{
			if(isMyStateCurrent() && !isInterfaceLocked())
			{
				preMove.emit();
				mouseX = e.getX();
	            mouseY = e.getY();
	            setMouseOverTable(getTableAt(mouseX, mouseY));
			}
		}

		@Override
		public void mouseDragged(MouseEvent e)
		{
			if(isMyStateCurrent() && !isInterfaceLocked())
			{
				int prevMouseX, prevMouseY;
				prevMouseX = mouseX;
				prevMouseY = mouseY;
	
				mouseX = e.getX();
	            mouseY = e.getY();

                // Once a drag is under way, each event repositions the whole logical table by its
                // bounding rectangle.
                if(draggedTable!=null)
                {
                	// Snapping happens before clamping, so the group bounds and then the panel
                	// bounds have the final say on the position.
                	if(isGridEnabled()) snapMouseXY();
                	Rectangle draggedRect = draggedTable.getBoundingRect();
                	int newXPos = forceInTableGroupBoundsX(mouseX - dragOffsetX,draggedRect.width);
                	int newYPos = forceInTableGroupBoundsY(mouseY - dragOffsetY,draggedRect.height);
                	newXPos = forceInBoundsX(newXPos,draggedRect.width);
                	newYPos = forceInBoundsY(newYPos,draggedRect.height);
                	draggedTable.setPosition(newXPos, newYPos);
                    // The hover target becomes whatever the dragged table overlaps, which
                    // paintComponent uses to show a join target.
                    setMouseOverTable(getIntersectingTable(draggedTable));
                    repaint();
                }
                else if(mouseOverTable!=null && !mouseOverTable.isLocked())
                {
                	//check if its not the primary table and if so repair the table layout
                	PhysicalTable tableToSplit = getTableAt(prevMouseX, prevMouseY);

                	// The press point is the previous mouse position. With arrange-on-join on,
                	// grabbing a non-primary physical table first splits it off so that only that
                	// part is dragged.
                	if(gtl.isArrangeOnJoin() && tableToSplit!=null && !tableToSplit.equals(mouseOverTable.getPrimaryPhysicalTable()))
                	{
						LogicalTable dragged = getTableGroup().getHelper().splitTable(
										mouseOverTable,tableToSplit,false);
						if(dragged != null)
						{
							tableSplit.emit();
							mouseOverTable = dragged;//the dragged table has changed
						}
                	}

                	// Hover is cleared because the dragged table is now the subject, not a target.
                	setDraggedTable(mouseOverTable);
                    clearMouseOverTable();
                    //get the position of the drag
                    dragOffsetX = mouseX - draggedTable.getX();
                    dragOffsetY = mouseY - draggedTable.getY();
                    // Equal to the table's own x and y, for example a press at (130,80) on a table
                    // at (120,72) gives offset (10,8) and start (120,72).
                    originalPtX = mouseX - dragOffsetX;
                    originalPtY = mouseY - dragOffsetY;
                    repaint();
                }
			}
		}

		@Override
		public void mouseMoved(MouseEvent e)
		{
			// A plain move (no button held) ends any drag state left from before.
			if(isMyStateCurrent() && useMouseMovement && !isInterfaceLocked())
			{
	            mouseX = e.getX();
	            mouseY = e.getY();
	            setDraggedTable(null);
	            draggedPhysicalTable = null;
			}
		}
		
		@Override
		public void mouseClicked(MouseEvent e)
		{
			if(isMyStateCurrent() && !isInterfaceLocked())
			{
				mouseX = e.getX();
	            mouseY = e.getY();
				setMouseOverTable(getTableAt(mouseX, mouseY));
			}
		}

		@Override
		public void mouseReleased(MouseEvent e)
		{
			if(isMyStateCurrent() && !isInterfaceLocked())
			{
				mouseX = e.getX();
	            mouseY = e.getY();

	            // A press and release with no drag event never set draggedTable, so it only
	            // refreshes the hover below.
	            if(draggedTable!=null)
	            {
	            	//see if the dragged table is over another one, if so
	            	//join them together
	            	setMouseOverTable(getIntersectingTable(draggedTable));//dropped over a table?

	            	if(mouseOverTable != null)
	            	{
	                    // Move mode always asks the helper to arrange on join; when the join
	                    // returns null the table goes back to where the drag began.
	                    mouseOverTable = getTableGroup().getHelper().joinTables(mouseOverTable, draggedTable, true);
	                    if(mouseOverTable != null)
	                    {
	                    	tableJoined.emit();//mouse over table is the one we joined with!
	                    }
	                    else draggedTable.setPosition(originalPtX, originalPtY);
	            	}
	            	else
	            	{
	            		tableMoved.emit();
	            	}

	            	//check if interface is locked and if so reset the position
		            if(interfaceLocked) draggedTable.setPosition(originalPtX, originalPtY);
	            }

	            // Resets drag state and recomputes the hover from the release point for the next
	            // gesture.
	            setDraggedTable(null);
	            dragOffsetX = dragOffsetY = 0;
		        setMouseOverTable(getTableAt(mouseX, mouseY));
		        repaint();
			}
		}
	}

	/**
	 * just drags no table joining
	 */
	private class MoveNoLinkMouseAdapter extends StateMouseAdapter
	{
		/**
		 * MovePhysical mode: drags a single physical table by its own rectangle and never splits
		 * or joins it.
		 */
		private MoveNoLinkMouseAdapter()
		{
			setMyState(GTLMode.MovePhysical);
		}
		
		@Override
		public void mousePressed(MouseEvent e)
		{
			if(isMyStateCurrent() && !isInterfaceLocked())
			{
				preMove.emit();
				mouseX = e.getX();
	            mouseY = e.getY();
	            // The picked table is recorded even for a null result, and then later drags do
	            // nothing.
	            draggedPhysicalTable = getTableAt(mouseX, mouseY);
	            if(draggedPhysicalTable != null)
	            {
	            	//get offset from point we pickup table
                    dragOffsetX = mouseX - draggedPhysicalTable.getX();
                    dragOffsetY = mouseY - draggedPhysicalTable.getY();
	            }
			}
		}

		@Override
		public void mouseDragged(MouseEvent e)
		{
			if(isMyStateCurrent() && !isInterfaceLocked())
			{
				mouseX = e.getX();
	            mouseY = e.getY();

                if(draggedPhysicalTable!=null)
                {
                	if(isGridEnabled()) snapMouseXY();
                	
                	// Uses the physical table's own rectangle, unlike Move mode, which uses the
                	// whole logical table's bounding rectangle.
                	Rectangle draggedRect = draggedPhysicalTable.getRect();
                	
                	int newXPos = forceInTableGroupBoundsX(mouseX - dragOffsetX,draggedRect.width);
                	int newYPos = forceInTableGroupBoundsY(mouseY - dragOffsetY,draggedRect.height);
                	newXPos = forceInBoundsX(newXPos,draggedRect.width);
                	newYPos = forceInBoundsY(newYPos,draggedRect.height);
                	
                	draggedPhysicalTable.setPosition(newXPos, newYPos);
                    repaint();
                }
			}
		}

		@Override
		public void mouseMoved(MouseEvent e)
		{
			if(isMyStateCurrent() && useMouseMovement && !isInterfaceLocked())
			{
	            mouseX = e.getX();
	            mouseY = e.getY();
	            setDraggedTable(null);
	            draggedPhysicalTable = null;
			}
		}
		
		@Override
		public void mouseClicked(MouseEvent e)
		{
			if(isMyStateCurrent() && !isInterfaceLocked())
			{
				mouseX = e.getX();
	            mouseY = e.getY();
				setMouseOverTable(getTableAt(mouseX, mouseY));
			}
		}

		@Override
		public void mouseReleased(MouseEvent e)
		{
			if(isMyStateCurrent() && !isInterfaceLocked())
			{
				mouseX = e.getX();
	            mouseY = e.getY();

	            // Any drop of a picked physical table counts as a move, even when it did not
	            // change position.
	            if(draggedPhysicalTable!=null) tableMoved.emit();
	            // Mirrors the Move release for a dragged logical table, but passes the group's
	            // arrange-on-join setting to joinTables.
	            if(draggedTable!=null)
	            {
	            	//see if the dragged table is over another one, if so
	            	//join them together
	            	setMouseOverTable(getIntersectingTable(draggedTable));//dropped over a table?

	            	if(mouseOverTable != null)
	            	{
	                    mouseOverTable = getTableGroup().getHelper().joinTables(mouseOverTable, draggedTable,gtl.isArrangeOnJoin());
	                    if(mouseOverTable != null)
	                    {
	                    	tableJoined.emit();//mouse over table is the one we joined with!
	                    }
	                    else draggedTable.setPosition(originalPtX, originalPtY);
	            	}
	            	else
	            	{
	            		tableMoved.emit();
	            	}

	            	//check if interface is locked and if so reset the position
		            if(interfaceLocked) draggedTable.setPosition(originalPtX, originalPtY);
	            }

	            setDraggedTable(null);
	            dragOffsetX = dragOffsetY = 0;
		        setMouseOverTable(getTableAt(mouseX, mouseY));
		        repaint();
			}
		}
	}

	/**
	 * Create mode: a press drops a prototype-sized table centred on the cursor when it overlaps no
	 * table and lies inside the group.
	 */
	private class CreateMouseAdapter extends StateMouseAdapter
	{
		private CreateMouseAdapter()
		{
			setMyState(GTLMode.Create);
		}
		
		@Override
		public void mousePressed(MouseEvent e)
		{
			if(isMyStateCurrent() && !isInterfaceLocked())
			{
				mouseX = e.getX();
	            mouseY = e.getY();
	            // Centres the new table on the click, for example a 48x48 prototype clicked at
	            // (100,100) is placed at (76,76).
	            int newTableX = mouseX-getProtoTypeNewTable().getTableImageWidth()/2;
		        int newTableY = mouseY-getProtoTypeNewTable().getTableImageHeight()/2;
	            setMouseOverTable(getIntersectingTable(newTableX,
						 newTableY,
						 getProtoTypeNewTable().getTableImageWidth(),
						 getProtoTypeNewTable().getTableImageHeight()
						 ));
	            
				if(mouseOverTable == null &&
					tableGroupContainsRect(newTableX,newTableY,
								getProtoTypeNewTable().getTableImageWidth(),
								getProtoTypeNewTable().getTableImageHeight()))
	            {
		        	protoTypeNewTable.setX(newTableX);
		        	protoTypeNewTable.setY(newTableY);
		        	// The same prototype object is emitted each time, with its x and y overwritten
		        	// by this press.
		        	createTable.emit(protoTypeNewTable);//add a new table
		        	repaint();
	            }
			}
		}

		@Override
		public void mouseMoved(MouseEvent e)
		{
			if(isMyStateCurrent() && useMouseMovement && !isInterfaceLocked())
			{
	            mouseX = e.getX();
	            mouseY = e.getY();
	            setDraggedTable(null);
                // draggedTable was just cleared, so the offset is half the prototype size,
                // matching the rectangle tested on press.
                setMouseOverTable(getIntersectingTable(mouseX-getCurrentSelectedTableWidth()/2,
                							 mouseY-getCurrentSelectedTableHeight()/2,
                							 getProtoTypeNewTable().getTableImageWidth(),
                							 getProtoTypeNewTable().getTableImageHeight()));
                repaint();
			}
		}
	}

	/**
	 * Delete mode: hovering shows a red cross, and a press requests deletion of an eligible table.
	 */
	private class DeleteMouseAdapter extends StateMouseAdapter
	{
		private DeleteMouseAdapter()
		{
			setMyState(GTLMode.Delete);
		}
		
		@Override
		public void mousePressed(MouseEvent e)
		{
			if(isMyStateCurrent() && !isInterfaceLocked())
			{
				mouseX = e.getX();
	            mouseY = e.getY();
	            setMouseOverTable(getTableAt(mouseX, mouseY));

	            // Locked tables and tables with an account are skipped without feedback beyond the
	            // hover.
	            if(mouseOverTable != null &&
	            		!mouseOverTable.isLocked() &&
	            		!mouseOverTable.hasAccount())
            	{
		        	deleteTable.emit(mouseOverTable);
		            repaint();
            	}
			}
		}

		@Override
		public void mouseMoved(MouseEvent e)
		{
			if(isMyStateCurrent() && useMouseMovement && !isInterfaceLocked())
			{
	            mouseX = e.getX();
	            mouseY = e.getY();
	            setMouseOverTable(getTableAt(mouseX, mouseY));
	            setDraggedTable(null);
			}
		}
		
		@Override
		public void mouseReleased(MouseEvent e)
		{
			if(isMyStateCurrent() && useMouseMovement && !isInterfaceLocked())
			{
				// Clears the hover after a release so the red cross disappears until the mouse
				// moves again.
				clearMouseOverTable();
	            repaint();
			}
		}
	}
	
	public LogicalTable getDraggedTable()
    {
    	return draggedTable;
    }

	@Override
    public void paintComponent(Graphics g)
    {
		// The base panel paints the tables first; everything below is overlay drawn on top of
		// them.
		super.paintComponent(g,false);
	    Graphics2D g2 = (Graphics2D) g;
	    final int tableWidth = getProtoTypeNewTable().getTableImageWidth();
	    final int tableHeight = getProtoTypeNewTable().getTableImageHeight();

	    // Draws the link as a wide black line under a 3-pixel cyan one, then puts the base stroke
	    // back.
	    if(gtlMode.equals(GTLMode.Link) && fromTable != null)
	    {
	    	// draw the link line from the pressed point to the mouse

			 g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					             RenderingHints.VALUE_ANTIALIAS_ON);
			 g2.setStroke(linkOuterStroke);
			 g2.setColor(Color.BLACK);
			 g2.drawLine(originalPtX, originalPtY, mouseX, mouseY);
			 g2.setStroke(new BasicStroke(3.0f));
			 g2.setColor(Color.CYAN);
			 g2.drawLine(originalPtX, originalPtY, mouseX, mouseY);
			 g2.setStroke(basicStroke);
	    }
	    
        // mouseOverTable is the one piece of state shared by the delete cross, the join highlight
        // and the create check below.
        if(mouseOverTable != null)
        {
    		Rectangle mouseOverTableRect = mouseOverTable.getBoundingRect();
			int selectX  = mouseOverTableRect.x;
			int selectY  = mouseOverTableRect.y;
			int selectW = mouseOverTableRect.width;
			int selectH = mouseOverTableRect.height;

    		if(gtlMode.equals(GTLMode.Delete))
    		{
    			g.setColor(Color.red);
    			g.drawRect(selectX, selectY, selectW, selectH);
                g.drawLine(selectX, selectY, selectX + selectW, selectY + selectH);
                g.drawLine(selectX + selectW, selectY, selectX, selectY + selectH);
    		}
    	
    		// Join feedback only appears while a logical table is actually being dragged.
    		if((gtlMode.equals(GTLMode.Move) || gtlMode.equals(GTLMode.Link) || gtlMode.equals(GTLMode.MovePhysical)) && draggedTable != null)
    		{
    			// A join is shown as possible when the target is unlocked and at most one of the
    			// two tables has an account; for example two tables that both have accounts get
    			// the red cross.
    			if((!mouseOverTable.isLocked()) && (!draggedTable.hasAccount() || !mouseOverTable.hasAccount()))
    			{	
    				// Green marks the cell where the dragged table would attach, drawn with a
    				// faint blue tint over the target.
    				Rectangle nearest = mouseOverTable.getNearestAdjacentCell(draggedTable.getBoundingRect());
    				if(nearest != null)
    				{
						g.setColor(Color.GREEN);
	    				g2.draw(nearest);

	    				Composite prevComp = g2.getComposite();
	    				Composite newComp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.1f);
	    				g2.setComposite(newComp);
	    				g2.fill(nearest);
	    				g.setColor(Color.BLUE);
	    				g2.fill(mouseOverTable.getBoundingRect());
	    				g2.setComposite(prevComp);//restore composite
    				}
    			}
    			else
    			{
    				g.setColor(Color.RED);
	                g.drawRect(selectX, selectY, selectW, selectH);
	                g.drawLine(selectX, selectY, selectX + selectW, selectY + selectH);
	                g.drawLine(selectX + selectW, selectY, selectX, selectY + selectH);
	                
    				Composite prevComp = g2.getComposite();
    				Composite newComp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.3f);
    				g2.setComposite(newComp);
    				g.fillRect(selectX, selectY, selectW, selectH);
    				g2.setComposite(prevComp);//restore composite
    			}
    		}
        }

        // Preview ghost for Create mode, using the same centred rectangle and containment test as
        // the press handler.
        if(gtlMode.equals(GTLMode.Create) && !isInterfaceLocked())
        {
        	int newTableX = mouseX-tableWidth/2;
			int newTableY = mouseY-tableHeight/2;
			if(mouseOverTable == null && tableGroupContainsRect(newTableX,newTableY,
								tableWidth,tableHeight))
            {
            	g.setColor(Color.green);
            	g.drawRect(newTableX, newTableY,
                           tableWidth, tableHeight);
	    		Composite prevComp = g2.getComposite();
	    		Composite newComp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.4f);
	    		g2.setComposite(newComp);
				g2.drawImage(getProtoTypeNewTable().getTableImage().getImage(), newTableX, newTableY, this);
				g2.setComposite(prevComp);
            }
            else
            {
            	g.setColor(Color.red);
            	g.drawRect(mouseX-tableWidth/2, mouseY-tableHeight/2,
                       tableWidth, tableHeight);
            	g.drawLine(mouseX-tableWidth/2, mouseY-tableHeight/2,
            			   mouseX+tableWidth/2, mouseY+tableHeight/2);
            	g.drawLine(mouseX+tableWidth/2, mouseY-tableHeight/2,
            			   mouseX-tableWidth/2, mouseY+tableHeight/2);
	    		Composite prevComp = g2.getComposite();
	    		Composite newComp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.3f);
	    		g2.setComposite(newComp);
	            g.fillRect(mouseX-tableWidth/2, mouseY-tableHeight/2,
                            tableWidth, tableHeight);
	            g2.setComposite(prevComp);//restore composite
            }
        }
		// The fade is drawn before the unlock panel is positioned, so the panel appears on top of
		// the faded layout.
		if(isInterfaceLocked()) paintFadeRect(g2);

		if(isInterfaceLocked())
		{
			final int unlockPanelWidth = 400;
			final int unlockPanelHeight = 64;
			// Centres the 400x64 panel on the smaller of the background image and the panel size;
			// for example a width of min(1000, 800) = 800 puts it at x = 200.
			final int bgWidth = Math.min(getBackgroundImage().getWidth(this),getWidth());
			final int bgHeight = Math.min(getBackgroundImage().getHeight(this),getHeight());
			unlockPanel.setSize(unlockPanelWidth, unlockPanelHeight);
			unlockPanel.setLocation(bgWidth/2-unlockPanelWidth/2,
									bgHeight/2-unlockPanelHeight/2);
			unlockPanel.setVisible(true);
		}
		else unlockPanel.setVisible(false);
    }
	
	/**
	 * Maps a hit physical table to its logical table, so all hover state is kept per logical
	 * table.
	 */
	private void setMouseOverTable(PhysicalTable t)
	{
		setMouseOverTable(t != null ? t.getLogicalTable() : null);
	}

	private void clearMouseOverTable()
	{
		setMouseOverTable((LogicalTable)null);
	}

	/**
	 * Size of the table being placed: the dragged table's bounds during a drag, otherwise the
	 * prototype image.
	 */
	private int getCurrentSelectedTableWidth()
	{
		if(draggedTable != null)
			return draggedTable.getBoundingRect().width;
		else
			return getProtoTypeNewTable().getTableImageWidth();
	}

	private int getCurrentSelectedTableHeight()
	{
		if(draggedTable != null)
			return draggedTable.getBoundingRect().height;
		else
			return getProtoTypeNewTable().getTableImageHeight();
	}

	/**
	 * Repaints the old and the new hover areas before assigning, because the old rectangle is
	 * needed to erase its overlay.
	 */
	private void setMouseOverTable(LogicalTable t)
	{
		//repaint the area around the old and the new highlighted table
		final int TABLE_WIDTH   = getCurrentSelectedTableWidth()+1;
		// Margin of one table plus a pixel on each side covers the adjacent-cell highlight; for
		// example a 48x48 prototype and a rectangle (100,100,96,48) repaint (51,51,194,146).
		final int TABLE_HEIGHT   = getCurrentSelectedTableHeight()+1;
		if(mouseOverTable != null)
		{
			Rectangle boundingRect = mouseOverTable.getBoundingRect();
			repaint(boundingRect.x-TABLE_WIDTH,
					boundingRect.y-TABLE_HEIGHT,
					boundingRect.width+TABLE_WIDTH + TABLE_WIDTH,
					boundingRect.height+TABLE_HEIGHT +TABLE_HEIGHT);
		}
		
		if(t != null)
		{
			Rectangle boundingRect = t.getBoundingRect();
			repaint(boundingRect.x-TABLE_WIDTH,
					boundingRect.y-TABLE_HEIGHT,
					boundingRect.width+TABLE_WIDTH + TABLE_WIDTH,
					boundingRect.height+TABLE_HEIGHT +TABLE_HEIGHT);
		}
		
		mouseOverTable = t;
	}
	
	private void setDraggedTable(LogicalTable t)
	{
		draggedTable = t;
	}
	
	/**
	 * Enables the button straight from the flag, whether or not the interface is currently locked.
	 */
	public void setAllowUnlockSection(boolean allowIt)
	{
		this.allowUnlock = allowIt;
		this.unlockButton.setEnabled(allowUnlock);
	}
	
	/**
	 * Changes the size used by the create preview and hit tests and the object later emitted by
	 * createTable.
	 */
	public void setProtoTypeNewTable(PhysicalTable protoType)
	{
		this.protoTypeNewTable = protoType;
	}
	
	private PhysicalTable getProtoTypeNewTable()
	{
		return protoTypeNewTable;
	}
	
	/**
	 * Also drops a picked-up physical table, so a leftover MovePhysical pick cannot be moved after
	 * a mode change.
	 */
	public void setGtlMode(GTLMode newMode)
	{
		this.fromTable=null;
		this.draggedPhysicalTable=null;
		this.gtlMode = newMode;
	}
}
