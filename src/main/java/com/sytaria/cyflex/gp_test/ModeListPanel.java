package com.sytaria.cyflex.gp_test;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.SpringUtilities;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Stack;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

/**
 * The GUI compoent that displays the list of modes.<p>
 * Keywords are drawn based on information in the Keywords, Keyword, and KeywordBranch.<p>
 * If a keyword has multiple mode branches, the branches are not displayed as actual string.  Instead
 * they appear as arrows.<p>
 *
 */
public class ModeListPanel extends Box implements Autoscroll {

    /**
     * Set true by updateGUI and false by redraw. paintComponent draws the connection lines only
     * while it is true.
     */
    boolean redrawFlag;                 //Used to detect if we need to repaint with lines.

    boolean linesNotDrawn;              //Set true when a connection line could not be placed since the last redraw.

    DisplayOptions displayOptions;
    gp_test test;

    int columns;                    //The number of columns in a fat display.

    JLabel startLabel;              //The start display.

    static final int INSET = 20;
    static final int SCROLL_DISTANCE = 10;

    KeywordTransferHandler keywordTransferHandler;

    Rectangle[] locations;          //locations of the start panel and each keyword mode panel
    Vector<KeywordPanel> headerKeywordPanels; //keywords that branch to a mode.

    Vector<ModePanel> modePanels;   //One mode panel for each mode.

    int xcenter;

    static final int NOT_FOUND = -1;

    static final int ARROW_SIZE = 3;        //half width & height of arrow.
    static final int PIXELS_PER_LINE = 20;

    /**
     * Both lane markers are negative so they never collide with a component index, which is 0 or
     * more and is also stored in the lane tables.
     */
    static final int UNALLOCATED = -2;
    static final int ALLOCATED = -1;

    static final int COLUMNS = 1; //number of columns in display, 1 = single column.

    int width;

    Mediator mediator;
    Stack<ModePanel> backStack = new Stack<ModePanel>();

    /**
     * Set up default data structures and Dimensions.  These change based on the DisplayOptions and
     * the mode data when it is time to be drawn.
     *
     * @param mediator the listener for simple, common events.
     * @param displayOptions controls how the gp_test is displayed.
     */
    public ModeListPanel(Mediator mediator, DisplayOptions displayOptions, KeywordTransferHandler keywordTransferHandler) {
        super(BoxLayout.Y_AXIS);
        setAutoscrolls(true);
        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e) {
                drag(e);
            }
        });
        this.mediator = mediator;
        this.test = mediator.getgp_test();
        this.displayOptions = displayOptions;
        this.keywordTransferHandler = keywordTransferHandler;
        redrawFlag = false;
        headerKeywordPanels = new Vector<KeywordPanel>(2, 2);
        modePanels = new Vector<ModePanel>(2, 2);

        // The minimum and preferred sizes start equal. updateGUI later replaces the preferred
        // size.
        Dimension d = new Dimension(560, 500);
        setMinimumSize(d);
        d = new Dimension(560, 500); //The updateGui routine will adjust this.
        setPreferredSize(d);
    }

    /**
     * Toss away the old visuals and recreate the object based on the gp_test data and displayOptions.
     */
    public void redraw() {
        redrawFlag = false;
        linesNotDrawn = false;
        ModeList modes = test.getModes();
        removeAll();
        headerKeywordPanels.clear();
        modePanels.clear();
        locations = null;

        //Sample the contents of each panel and adjust styles based on desired features.

        width = generateModePanels(modes);
        width = createHeaderKeywordPanels(width);

        //Force all panels to that wide.
        if (displayOptions.isFixedSize()) {
            for (ModePanel panel: modePanels) {
                Dimension d = new Dimension(width, panel.getPreferredSize().height);
                panel.setPreferredSize(d);
                panel.setMaximumSize(d);
            }
        }

    }

    /**
     * This routine generates all the ModePanels.  It just calls ModePanel's constructor
     * with the right arguments.  The ModePanel constructor is responsible for generating the GUI.
     * This code does not create the mode numbers for new modes.
     *
     * @param modes the existing modes to display in this panel
     * @return number of pixels wide the panels must be.
     */
    int generateModePanels(ModeList modes) {
        int width = 0;
        for (Mode mode: modes.getModes()) {
            ModePanel modePanel = new ModePanel(mode, displayOptions, !displayOptions.isSkinnyDisplay(), keywordTransferHandler, mediator);
            modePanel.setTransferHandler(keywordTransferHandler);
            modePanels.add(modePanel);
            width = Math.max(width, modePanel.getPreferredSize().width);
            // Capping the maximum at the preferred size stops BoxLayout from stretching panels
            // that are not fixed size.
            if (!displayOptions.isFixedSize()) modePanel.setMaximumSize(modePanel.getPreferredSize());
        }
        return width;
    }

    /**
     * Display the modes in multi column grid, each mode is a panel.
     *
     * @param modes list of modes to display
     * @param columns number of columns in the grid
     */
    void fatDisplay(ModeList modes, int columns) {
        JPanel panel = new JPanel(new SpringLayout());
        add(panel);
        createStartModeDisplay(modes);
        panel.add(startLabel);
        for (ModePanel modePanel: modePanels) {
            panel.add(modePanel);
        }

        // The grid holds the start label followed by every mode panel. Blank labels pad the last
        // row so makeCompactGrid receives rows * columns cells.
        int rows = (modePanels.size() + 1) / columns;

        // Header keywords are added to this Box, below the grid panel, not into the grid.
        createHeaderKeywordDisplay();

        //If rows * columns != keywords size then add some extra JLabels as spacers
        if (rows * columns != modePanels.size() + 1) {
            rows++;
            for (int i = modePanels.size() + 1; i < columns * rows; i++) {
                panel.add(new JLabel(" "));
            }
        }
        SpringUtilities.makeCompactGrid(panel, rows, columns, 15, 5, 15, 5);
        add(Box.createVerticalStrut(10));
    }

    /**
     * Generate the Start Panel with the correct appearance.
     *
     * @param modes the current modes, especially if any exist at all.
     */
    void createStartModeDisplay(ModeList modes) {

        //Set up the JLabel
        if (modes.size() == 0) {
           startLabel = new JLabel(" ");
        } else if (displayOptions.isDisplayOnlyMode()) {
           startLabel = new JLabel("START -> " + test.getStartMode());
        } else {
           IdentifiedIcon icon = new IdentifiedIcon(CyflexLib.getIcon("#downArrow.png", this), "StartMode");
           String displayString;
           if (displayOptions.isSkinnyDisplay()) {
              displayString = "START";
           } else {
              displayString = "START -> " + test.getStartMode();
           }
           startLabel = new JLabel(displayString, icon, JLabel.CENTER);
           startLabel.setVerticalTextPosition(JLabel.TOP);
           startLabel.setHorizontalTextPosition(JLabel.CENTER);
           startLabel.setTransferHandler(keywordTransferHandler);
           startLabel.addMouseListener(new MouseAdapter()
           {
               @Override
               public void mousePressed(MouseEvent e)
               {
                 if (SwingUtilities.isLeftMouseButton(e))
                 {
                    // A single press starts a drag-copy through the transfer handler. The second
                    // press of a double click jumps to the start mode.
                    if (e.getClickCount() == 1)
                    {
                        JComponent c = (JComponent)e.getSource();
                        KeywordTransferHandler handler = (KeywordTransferHandler)c.getTransferHandler();
                        handler.exportAsDrag(c, e, TransferHandler.COPY);
                    } else {
                       gotoMode(mediator.getgp_test().getStartMode());
                    }

                 } else if (SwingUtilities.isRightMouseButton(e)) {
                    updateStartMode();
                 }
              }
            });
        }

        if (modes.size() != 0) {
           startLabel.setFont(gp_testLib.getStandardFont());
           startLabel.setBorder(BorderFactory.createLineBorder(Color.black));
        }
        startLabel.setBackground(CyflexLib.getGreen());
        startLabel.setOpaque(true);
    }

    /**
     * Display the modes in a vertical stack.  Keywords stack with modes.  If a keyword
     * needs to branch to a mode, the branching connection does not appear here.  Lines
     * from keywords to modes are drawn later in the paintComonent routine.
     *
     * @param modes list of modes to display
     */
    void skinnyDisplay(ModeList modes) {
        createStartModeDisplay(modes);
        add(CyflexLib.createCenteredComponent(startLabel));

        int startMode = test.getStartMode();
        // A red down arrow under the start label flags a start mode that is negative or not in the
        // list.
        if (modes.size() != 0 && (startMode < 0 || !test.getModes().isModeExist(startMode))) {
            add(CyflexLib.createCenteredComponent(new JLabel(CyflexLib.getIcon("#reddownarrow.gif", this))));
        }

        add(Box.createVerticalStrut(30));
        for (ModePanel modePanel: modePanels) {
           add(CyflexLib.createCenteredComponent(modePanel));

           Mode mode = modePanel.getMode();
           // A red arrow under a mode flags a default next branch that is unknown or names a mode
           // that does not exist.
           if (mode.getDefaultNextModeBranch().getBranchType() == BranchType.unknown) {
              add(CyflexLib.createCenteredComponent(new JLabel(CyflexLib.getIcon("#reddownarrow.gif", this))));
           } else if (mode.getDefaultNextModeBranch().getBranchType() == BranchType.MODE_NUMBER &&
                      !modes.isModeExist(mode.getDefaultNextModeBranch().getModeNumber())) {
              add(CyflexLib.createCenteredComponent(new JLabel(CyflexLib.getIcon("#reddownarrow.gif", this))));
           }
           add(Box.createVerticalStrut(30));
        }

        createHeaderKeywordDisplay();
    }

    /**
     * Generate the keywords that branch to modes.  This is used in a skinny display.  The
     * keywords are marked as a header keyword
     *
     */
    void createHeaderKeywordDisplay() {
        for (KeywordPanel keywordPanel: headerKeywordPanels) {
            add(CyflexLib.createCenteredComponent(keywordPanel));
            add(Box.createVerticalStrut(30));
        }
    }

    /**
     * Generate the keywords that appear before the mode panels
     *
     * @param width intended maximum size of a mode panel
     * return the maximum size of a mode panel after considering the keyword panels
     */
    int createHeaderKeywordPanels(int width) {
        // i passed to each KeywordPanel is its position in the branching keyword list.
        headerKeywordPanels = new Vector<KeywordPanel>(1, 1);
        int i = 0;
        for (Keyword keyword: test.getHeaderList().getBranchingKeywords()) {
           KeywordPanel headerKeywordPanel  = new KeywordPanel(keyword, i, true, displayOptions, keywordTransferHandler);
           headerKeywordPanel.setMediator(mediator);
           headerKeywordPanel.setMaximumSize(headerKeywordPanel.getPreferredSize());
           headerKeywordPanels.add(headerKeywordPanel);
           width = Math.max(width, (int)headerKeywordPanel.getPreferredSize().getWidth());
           i++;
        }
        return width;
    }

    /**
     * Some action was taken in a keyword panel.  Coordinate this with the KeywordActions
     * object.
     *
     * @param e information about the action.
     */
    void keywordAction(ActionEvent e) {
       KeywordPanel keywordPanel = (KeywordPanel)e.getSource();
       String actionCommand = e.getActionCommand();
       mediator.getKeywordActions().keywordAction(e.getActionCommand(), keywordPanel.getKeyword());
       if (!mediator.getKeywordActions().getActionResult().equals("delete")) return;

       try {
          // After a delete result, the action command from character 7 onward must be a decimal
          // index into the header keyword list. If it is not, the message is printed and nothing
          // is removed.
          int index = Integer.parseInt(actionCommand.substring(7));
          Vector<Keyword> keywords = test.getHeaderList().getKeywords();
          keywords.removeElementAt(index);
          mediator.getEditor().redraw();
       } catch (NumberFormatException nfe) {
          System.out.println("Bad action command: " + actionCommand);
       }
    }

    /**
     * Set the start mode in response to an action.  This routine checks
     * that the new start mode is an int.  If it is not, the change
     * fails.  This routine does not check for zero or for duplicates.
     *
     */
    void updateStartMode()
    {
       //generate a branch and update the start mode
       Branch branch = new Branch(""+test.getStartMode());
       branch.setSubtype("2");
       BranchDialog branchDialog = new BranchDialog(branch, mediator);

       CyflexLib.positionDialog(branchDialog, mediator.getWindow().getContainer());

       branchDialog.setVisible(true);
       // The branch string is read back from the dialog. A non-integer value leaves the start mode
       // unchanged.
       if (branchDialog.didValueChange()) {
          int startMode = 0;

          try {
             startMode = Integer.parseInt(branch.getBranchString());
          } catch (NumberFormatException e) {
             CyflexLib.showMessage("BAD Mode Number", "A bad mode number was received: " + branch.getBranchString());
             return;
          }
          test.setStartMode(startMode);
          mediator.getEditor().redraw();
       }
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        // Connection lines are drawn only after updateGUI has set redrawFlag, only when the panel
        // count matches the model, and only in skinny display. Locations are re-read on every
        // paint because layout may have moved the components.
        if (!redrawFlag) return;

        if (displayOptions.isFullTextDisplay()) return;

        ModeList modes = test.getModes();
        if (modes.size() == 0) return;
        if (modes.size() != modePanels.size()) return;
        if (!setLocations(modes)) return;

        if (!displayOptions.isSkinnyDisplay()) return;

        // xcenter is the horizontal middle of the start label. All mode-to-mode lines enter and
        // leave along it.
        xcenter = (int)locations[0].getX() + (int)(locations[0].getWidth()/2.0);
        Graphics2D g = (Graphics2D)graphics;
        g.setStroke(new BasicStroke(2.0F));

        boolean couldNotDrawAll = false;    //become true if couldn't draw all the lines.
        boolean warned = linesNotDrawn;     //The message is shown once per redraw, not on every paint.

        drawNextModeLines(g, modes, locations, couldNotDrawAll);

        drawKeywordModeLines(g, modes, locations, couldNotDrawAll);
        couldNotDrawAll = linesNotDrawn && !warned;

        if (couldNotDrawAll)  {
           SwingUtilities.invokeLater(new Runnable() {public void run() {
              CyflexLib.showMessage("Could Not Display", "It was not possible to display all\nthe connection lines for this gp_test.");
           }});
        }
    }

    /**
     * Find the screen locations for each mode display panel. These positions are stored
     * in the Rectangle array used for location.  Returns false if the start label
     * could not be located.
     *
     * @param modes the list of modes to find.
     * @return false if the start label is missing or could not be located.
     */
    boolean setLocations(ModeList modes) {

       //Forget last time's locations and set up arrays for all the components.
       int size = modes.size() + 1;
       if (displayOptions.isSkinnyDisplay()) {
          size += headerKeywordPanels.size();
          locations = new Rectangle[size];
       } else {
          locations = new Rectangle[size];
       }

       if (startLabel != null) {
          locations[0] = findComponentLocation(startLabel);
          if (locations[0] == null) return false;
       } else {
          return false;
       }

       int i;
       for (i = 1; i < (modes.size() + 1); i++) {
          locations[i] = findComponentLocation(modePanels.elementAt(i-1));
       }

       //if display is not skinny, then return because connection lines are not simple
       if (!displayOptions.isSkinnyDisplay()) return true;

       for (KeywordPanel panel: headerKeywordPanels) {
          locations[i] = findComponentLocation(panel);
          i++;
       }
       return true;
    }

    /**
     * Compute the position of a modePanel relative to this JPanel.  This routine is needed
     * because of the multiple JPanels inside each other.
     *
     * @param component the component to locate
     * @return the location of the component relative to this panel.
     */
    Rectangle findComponentLocation(Component component) {

       // Bounds are relative to the parent, so offsets are summed up the parent chain until this
       // panel is reached. The result keeps the component's own size.
       Rectangle r = component.getBounds();

       int x = (int)r.getX();
       int y = (int)r.getY();
       Component c = component.getParent();
       while (c != this) {
          // Returns null when the component is not inside this panel.
          if (c == null) return null;

          r = c.getBounds();
          x += (int)r.getX();
          y += (int)r.getY();
          c = c.getParent();
       }
       Rectangle result = component.getBounds();
       result.setLocation(x, y);
       return result;
    }

    /**
     * Draw all of the lines to connect keywords to modes.  This is a fairly complicated
     * process.  Keywords that destine for nearby modes are drawn in before keywords
     * destined for far modes.<p>
     * The connection lines are made out of pieces.  A connection if made from a keyword, across
     * to 'xcenter', and down to a mode.  Only the keyword end and mode end of these pieces can
     * overlap.  Generally an entire piece has to be drawn with a position being rejected.
     *
     * @param g used to draw the lines.
     * @param modes the list of modes in the gp_test
     * @param locations where keywords each branch in each mode go.
     * @param couldNotDrawAll should be false when passed in, may be set true if a line could not be drawn.
     */
    private void drawKeywordModeLines(Graphics2D g, ModeList modes, Rectangle[] locations, boolean couldNotDrawAll) {

        Vector<ModeConnection> modeConnections = new Vector<ModeConnection>(1,1);

        // i follows the locations layout, so mode panels are 1..n and the header keyword panels
        // continue from n+1. This must match setLocations.
        int i = 1;

        for (ModePanel panel: modePanels) {
            for (LabelBranch labelBranch: panel.getKeywordBranches()) {
                drawLabelConnection(labelBranch, g, i, modes, modeConnections);
            }
            i++;
        }

        for (KeywordPanel panel: headerKeywordPanels) {
            for (LabelBranch labelBranch: panel.getModeBranches()) {
                drawLabelConnection(labelBranch, g, i, modes, modeConnections);
            }
            i++;
        }

        int minimumRange = 9999;
        int maximumRange = 0;

        //Find range of distances between keywords and the modes they point to.
        for (ModeConnection modeConnection: modeConnections) {
            maximumRange = Math.max(maximumRange, Math.abs(modeConnection.fromIndex - modeConnection.toIndex));
            minimumRange = Math.min(minimumRange, Math.abs(modeConnection.fromIndex - modeConnection.toIndex));
        }

        //Location stuff is based on bounding box.  Find the leftmost right end of all the components.
        double temp = locations[0].getX() + locations[0].getWidth();
        for (i = 1; i < locations.length; i++){
            temp = Math.min(temp, locations[i].getX() + locations[i].getWidth());
        }
        double totalWidth = this.getBounds().getWidth();
        int nIntervals = (int)((totalWidth - temp)/PIXELS_PER_LINE) - 1;
        if (nIntervals <= 0) return;

        // Lane table for keyword lines: positionsAvailable[lane][component] is ALLOCATED where
        // that component's right edge reaches into the lane, UNALLOCATED where the lane is free,
        // or else the target index of the line already placed there.
        int[][]positionsAvailable = new int[nIntervals][locations.length];
        for (i = 0; i < locations.length; i++){
           // A component whose right edge is 450 against temp 400 gives (50/20) + 1 = 3, so lanes
           // 0 to 3 are blocked beside it.
           int nUsed = (int)(((locations[i].getX() + locations[i].getWidth()) - temp)/PIXELS_PER_LINE) + 1;

           for (int j = 0; j < nIntervals; j++) {
              if (j > nUsed) {
                 positionsAvailable[j][i] = UNALLOCATED;
              } else {
                 positionsAvailable[j][i] = ALLOCATED;
              }
           }
        }

        //Fit all the lines that are distance one first.  Then two. Then ...
        for (int k = minimumRange; k <= maximumRange; k++) {

           for (ModeConnection modeConnection: modeConnections) {
              int currentSequence = modeConnection.fromIndex;
              int nextSequence = modeConnection.toIndex;

              if (Math.abs(nextSequence - currentSequence) == k) {
                 // A lane fits if every cell over the span is free, or is already taken by a line
                 // heading to the same target. Lines into one mode may share a lane this way.
                 int startIndex = Math.min(currentSequence, nextSequence);
                 int endIndex = Math.max(currentSequence, nextSequence);

                 boolean found = true;
                 int jj;
                 for (jj = 0; jj < nIntervals; jj++) {
                    found = true;
                    int ii;
                    for (ii = startIndex; ii <= endIndex; ii++) {
                       if (positionsAvailable[jj][ii] != UNALLOCATED) {
                          found = false;
                          break;
                       }
                    }
                    if (found) {
                       break;
                    } else {
                       found = true;
                       for (ii = startIndex; ii <= endIndex; ii++) {
                          if (positionsAvailable[jj][ii] != nextSequence &&
                              positionsAvailable[jj][ii] != UNALLOCATED) {
                             found = false;
                             break;
                          }
                       }
                    }
                    if (found) break;
                 }
                 if (found) {
                    for (int ii = startIndex; ii <= endIndex; ii++) {
                       positionsAvailable[jj][ii] = nextSequence;
                    }
                    connectKeywordToMode(modeConnection, locations, g, jj, temp);
                 } else {
                    couldNotDrawAll = true;
                    linesNotDrawn = true;
                 }
              }
           }
        }

    }

    void drawLabelConnection(LabelBranch labelBranch,
                             Graphics2D g,
                             int i,
                             ModeList modes,
                             Vector<ModeConnection> modeConnections) {
       // Branches of unknown type get a red right arrow at the panel's right edge, a third of the
       // way down the label. They take no lane.
       if (labelBranch.getBranch().getBranchType() == BranchType.unknown) {
          Rectangle r = findComponentLocation(labelBranch.getJLabel());
          int x = (int)(locations[i].getX() + locations[i].getWidth());
          int y = (int)(r.getY() + r.getHeight()/3.);
          g.drawImage(CyflexLib.getIcon("#redrightarrow.gif", this).getImage(), x, y, null);
       } else if (labelBranch.getBranch().getBranchType() == BranchType.MODE_NUMBER) {
          int modeNumber = labelBranch.getBranch().getModeNumber();

          if (modes.isModeExist(modeNumber)) {
             Rectangle r = findComponentLocation(labelBranch.getJLabel());
             int x = (int)(locations[i].getX() + locations[i].getWidth());
             int y = (int)(r.getY() + r.getHeight()/2.);
             // The target is stored as the mode index + 1 because locations slot 0 is the start
             // label. The line starts at the owning panel's right edge, halfway down the label.
             modeConnections.add(
                new ModeConnection(x, y, i, modes.getModeIndex(labelBranch.getBranch().getModeNumber()) + 1));
          }
       }
    }

    private void connectKeywordToMode(ModeConnection modeConnection,
                                      Rectangle[] locations,
                                      Graphics2D g,
                                      int offset,
                                      double temp) {
       int currentSequence = modeConnection.fromIndex;
       int nextSequence = modeConnection.toIndex;

       int x1 = modeConnection.fromX;
       int y1 = modeConnection.fromY;
       int x2;

       // The path runs right to the lane, down or up to 10 px above the target, back left to
       // xcenter, then 10 px down into the target's top.
       x2 = (int)temp + offset * PIXELS_PER_LINE;
       g.drawLine(x1, y1, x2, y1);
       int y2 = (int)(locations[nextSequence]).getY() - 10;
       g.drawLine(x2, y1, x2, y2);
       g.drawLine(x2, y2, xcenter, y2);
       drawArrow(g, xcenter, y2, "Left");
       g.drawLine(xcenter, y2, xcenter, y2 + 10);
       drawArrow(g, xcenter, y2 + 10, "Down");

       // Going down, arrows mark each component strictly between source and target. Going up, they
       // run from the target to the component just above the source.
       int startIndex = Math.min(currentSequence, nextSequence);
       int endIndex = Math.max(currentSequence, nextSequence);
       endIndex--;
       String direction;
       if (currentSequence < nextSequence) {
          direction = "Down";
          startIndex++;
       } else {
          direction = "Up";
       }
       for (int i = startIndex; i <= endIndex; i++) {
          y2 = (int)(locations[i].getY() + 0.5 * locations[i].getHeight());
          drawArrow(g, x2, y2, direction);
       }
    }

    /**
     * Connect all the modes that lead on to another mode.  Gather the information
     * needed to connect branches about more than modes ahead.
     *
     * @param longConnects information about which modes go far ahead of the current mode.
     * @param modes the list of real modes.
     * @param g to draw.
     * @param locations of all the modes
     */
    private void drawAndGather(Vector<int[]> longConnects,
                               ModeList modes,
                               Graphics2D g,
                               Rectangle[] locations) {

       // The start label connects by a straight line only when the start mode is the first mode.
       // Any other start mode becomes a lane-routed connection from slot 0.
       int startMode = test.getStartMode();
       if (startMode >= 0 && test.getModes().isModeExist(startMode)) {
          int nextModeSequence = modes.getModeIndex(startMode);
          if (nextModeSequence == 0) {
             int y1 = (int)(locations[0].getY() + locations[0].getHeight());
             int y2 = (int)locations[1].getY();
             g.drawLine(xcenter, y1, xcenter, y2);
             drawArrow(g, xcenter, y2, "Down");
          } else {
             int[] singleLongConnect = new int[2];
             singleLongConnect[0] = 0;
             singleLongConnect[1] = nextModeSequence + 1;
             longConnects.add(singleLongConnect);
          }
       }

       // Indexes in longConnects are locations slots, one above the mode index. A mode that falls
       // through to the next one gets a straight line from its slot i+1 to slot i+2.
       for (int i = 0; i < modes.size(); i++) {
          Mode currentMode = modes.getModeByIndex(i);
          if (modes.pointsToNextMode(currentMode)) {
             int y1 = (int)(locations[i + 1].getY() + locations[i + 1].getHeight());
             int y2 = (int)locations[i + 2].getY();
             g.drawLine(xcenter, y1, xcenter, y2);
             drawArrow(g, xcenter, y2, "Down");
          } else {
             Branch nextModeBranch = currentMode.getDefaultNextModeBranch();
             if (nextModeBranch.getBranchType() == BranchType.MODE_NUMBER) {
                int nextModeSequence = modes.getModeIndex(nextModeBranch.getModeNumber());
                if (nextModeSequence >= 0) {
                   int[] singleLongConnect = new int[2];
                   singleLongConnect[0] = i + 1; //this code assumes the first
                   singleLongConnect[1] = nextModeSequence + 1; // component is the start mode.
                   longConnects.add(singleLongConnect);
                }
             }
          }
       }
    }

    /**
     * Draw the lines that connect one mode to another.  These connections will not cross
     * each other.<p>
     * This routine builds up a list of long connections and then calls connectModeSequences
     * to finish off the connections.<p>
     * The simplest connections go from a mode down to the next single mode.  The bulk
     * of the code in this routine deals with choosing which lines go to the right where.
     *
     * @param g used to draw the lines.
     * @param modes the list of modes in the gp_test
     * @param locations where each mode is displayed.
     * @param couldNotDrawAll should be false when passed in, may be set true if a line could not be drawn.
     */
    private void drawNextModeLines(Graphics2D g, ModeList modes, Rectangle[] locations, boolean couldNotDrawAll) {

       Vector<int[]> longConnects = new Vector<int[]>(1,1); //arrays of mode locations that aren't adjacent.

       drawAndGather(longConnects, modes, g, locations);

       if (longConnects.size() == 0) return;

       //Compute the most right hand boundry
       double temp = locations[0].getX();
       int i;
       for (i = 1; i < locations.length; i++){
           temp = Math.max(temp, locations[i].getX());
       }

       //Whittle down the range of mode connection distances that need to be considered.
       int minimumRange = 9999;
       int maximumRange = 0;

       for (i = 0; i < longConnects.size(); i++) {
          int[] singleLongConnect = longConnects.elementAt(i);
          
          maximumRange = Math.max(maximumRange, Math.abs(singleLongConnect[0] - singleLongConnect[1]));
          minimumRange = Math.min(minimumRange, Math.abs(singleLongConnect[0] - singleLongConnect[1]));
       }

       //If line is distance 2, we don't really have a free lane.
       int nIntervals = (int)(temp/PIXELS_PER_LINE) - 1;
       if (nIntervals <= 0) return;

       int[][]positionsAvailable = new int[nIntervals][locations.length];
       for (i = 0; i < locations.length; i++){
          // A component whose left edge is at 140 against temp 200 gives (60/20) + 1 = 4, so lanes
          // 0 to 4 are blocked beside it.
          int nUsed = (int)((temp - locations[i].getX())/PIXELS_PER_LINE) + 1;

          for (int j = 0; j < nIntervals; j++) {
              if (j > nUsed) {
                  positionsAvailable[j][i] = UNALLOCATED;
              } else {
                  positionsAvailable[j][i] = ALLOCATED;
              }
          }
       }

       //Fit all mode lines that are distance one ahead first.  Then two. Then ...
       for (int k = minimumRange; k <= maximumRange; k++) {

          for (i = 0; i < longConnects.size(); i++ ) {
             int[] singleLongConnect = longConnects.elementAt(i);

             int currentSequence = singleLongConnect[0];
             int nextSequence = singleLongConnect[1];

             if (Math.abs(nextSequence - currentSequence) == k) {
                int startIndex = Math.min(currentSequence, nextSequence);
                int endIndex = Math.max(currentSequence, nextSequence);

                //Look for an open lane where the line does not overlap a component.
                boolean found = true;
                int jj;
                for (jj = 0; jj < nIntervals; jj++) {
                   found = true;
                   int ii;
                   for (ii = startIndex; ii <= endIndex; ii++) {
                       if (positionsAvailable[jj][ii] != UNALLOCATED) {
                           found = false;
                           break;
                       }
                   }
                   if (found) {
                       break;
                   } else {
                       found = true;
                       for (ii = startIndex; ii <= endIndex; ii++) {
                          if (positionsAvailable[jj][ii] != nextSequence &&
                              positionsAvailable[jj][ii] != UNALLOCATED) {
                             found = false;
                             break;
                          }
                       }
                   }
                   if (found) break;
                }
                if (found) {
                   for (int ii = startIndex; ii <= endIndex; ii++) {
                       positionsAvailable[jj][ii] = nextSequence;
                   }
                   connectModeSequences(currentSequence, nextSequence, locations, g, jj, temp);
                } else {
                   couldNotDrawAll = true;
                   linesNotDrawn = true;
                }
             }
          }
       }
    }

    /**
     * Connect two modes that connect from one component to another and not just one away.
     *
     * @param currentSequence the number of the mode originating the mode jump.
     * @param nextSequence the mode number that will be jumped to.
     * @param locations Rectangle bounding box for each mode
     * @param g used to draw the connection.
     * @param offset allows the lines to be drawn out a ways to fit
     * @param temp rightmost limit.
     */
    private void connectModeSequences(int currentSequence, int nextSequence, Rectangle[] locations, Graphics2D g, int offset, double temp) {

       int y1 = (int)(locations[currentSequence].getY() + locations[currentSequence].getHeight());
       g.drawLine(xcenter, y1, xcenter, y1 + 10);

       // The path runs down 10 px from the source's bottom, left to the lane, vertically to 10 px
       // above the target, right to xcenter, then 10 px down into the target.
       int x2 = (int)temp - offset * PIXELS_PER_LINE;
       g.drawLine(xcenter, y1 + 10, x2, y1 + 10);

       int y2 = (int)(locations[nextSequence]).getY() - 10;
       g.drawLine(x2, y1 + 10, x2, y2);
       g.drawLine(x2, y2, xcenter, y2);
       drawArrow(g, xcenter, y2, "Right");
       g.drawLine(xcenter, y2, xcenter, y2 + 10);
       drawArrow(g, xcenter, y2 + 10, "Down");

       String direction;

       // Going down, arrows mark only the components strictly between the two ends. Going up, both
       // ends are included.
       int startIndex = Math.min(currentSequence, nextSequence);
       int endIndex = Math.max(currentSequence, nextSequence);
       if (currentSequence < nextSequence) {
          direction = "Down";
          startIndex++;    //Mark components in line against drawing keyword lines here.
          endIndex--;
       } else {
          direction = "Up";
       }
       for (int i = startIndex; i <= endIndex; i++) {
          y2 = (int)(locations[i].getY() + 0.5 * locations[i].getHeight());
          drawArrow(g, x2, y2, direction);
       }

    }

    /**
     * Where the point of the arrow is at x,y.
     *
     * @param g used to draw the arrow
     * @param x horizontal position of the arrow point
     * @param y vertical position of the arrow point
     * @param direction the way the arrow points
     */
    private void drawArrow(Graphics2D g, int x, int y, String direction) {
        // Only "Down", "Up", "Left" and "Right" draw anything. The point of the arrow sits at x, y, and
        // each arm is ARROW_SIZE px long on each axis.
        if (direction.equals("Down")) {
           g.drawLine(x - ARROW_SIZE, y - ARROW_SIZE, x, y);
           g.drawLine(x + ARROW_SIZE, y - ARROW_SIZE, x, y);
        } else if (direction.equals("Up")) {
           g.drawLine(x - ARROW_SIZE, y + ARROW_SIZE, x, y);
           g.drawLine(x + ARROW_SIZE, y + ARROW_SIZE, x, y);
        } else if (direction.equals("Right")) {
           g.drawLine(x - ARROW_SIZE, y - ARROW_SIZE, x, y);
           g.drawLine(x - ARROW_SIZE, y + ARROW_SIZE, x, y);
        } else if (direction.equals("Left")) {
           g.drawLine(x + ARROW_SIZE, y - ARROW_SIZE, x, y);
           g.drawLine(x + ARROW_SIZE, y + ARROW_SIZE, x, y);
        }
    }

    /**
     * Set the main panel size correctly based on the number and size of modes.
     *
     * @param availableWidth the maximum width we want to fit in.
     */
   public void updateGUI(int availableWidth) {
      columns = 0;
      int height = 0;

      if (displayOptions.isSkinnyDisplay()) {
         for (ModePanel modePanel: modePanels) {
            height += modePanel.getPreferredSize().height;
         }
         for (KeywordPanel keywordPanel: headerKeywordPanels) {
             height += keywordPanel.getPreferredSize().height;
         }
         // 30 px per panel matches the vertical struts added in skinnyDisplay.
         height += 30 * (headerKeywordPanels.size() + modePanels.size());
      } else {
         //40 for horizontal inset for both sides; 10 extra for indent for the scroll bar.
         columns = (availableWidth - (40 + 10))/(width + 15);
         if (columns < 1) columns = 1;
         // Integer division, so only full rows are summed into the height.
         int rows = modePanels.size() / columns;
         for (int i = 0; i < rows; i++) {
            int maxHeight = 0;
            int k = i * columns;
            for (int j = 0; j < columns; j++) {
               maxHeight = Math.max(maxHeight, modePanels.elementAt(k+j).getPreferredSize().height);
            }
            height += maxHeight;
         }
         height += rows * 15;   //Must figure in the height of the 15 pixel spacer between rows.
      }

      // The height never drops below the current bounds, and 100 px of margin is then added.
      if (height < this.getBounds().height) {
         height = this.getBounds().height;
      }

      height += 100;

      Dimension d = new Dimension(availableWidth, height);
      setPreferredSize(d);
      // updateGUI must follow redraw, since it lays out the panels and uses the width that redraw
      // built.
      redrawFlag = true;

      ModeList modes = test.getModes();

      //Here is where we desided between the format
      if (displayOptions.isSkinnyDisplay()) {
         skinnyDisplay(modes);
      } else {
         fatDisplay(modes, columns);
      }
      redrawFlag = true;
   }

   /**
    * Add a mode (just add the one panel).  This routine handles the GUI portion, generating
    * the mode panel and repositioning it.  A mode number for the new mode will be issued and
    * a PROCEDURE keyword will be installed unless the name is 'newMode'.
    *
    * @param procedureName the name of the procedure or 'newMode' which is magic
    * @param point at which the mode was dropped.
    */
   public void addMode(String procedureName, Point point) {
      double dropX = point.getX();
      double dropY = point.getY();
      if (startLabel == null) {
         createStartModeDisplay(test.getModes());
         add(startLabel);
      }
      if (locations == null) {
         setLocations(test.getModes());
      }

      // i becomes the insertion slot in locations numbering, where 1 means before the first mode.
      int i;
      if (locations == null || locations.length <= 1) {
         i = 1;
      } else {
         if (displayOptions.isSkinnyDisplay()) {
            // In skinny display the drop goes before the first component whose top lies below the
            // drop point. A drop onto a component is rejected, and a drop past all of them gives
            // locations.length.
            for (i = 1; i < locations.length; i++) {
               if (dropY < locations[i].getY()) {
                  break;
               } else if (locations[i].getY() <= dropY && dropY <= locations[i].getY() + locations[i].getHeight()) {
                  CyflexLib.showMessage("Wrong Location", "Please drop modes between other\nmodes, not beside them.");
                  return;
               }
            }
         } else {
            if (dropY < locations[1].getY()){
                i = 1;
            } else if (dropY > locations[locations.length - 1].getY()) {
                i = locations.length;
            } else {
               int index = NOT_FOUND;
               // A drop between rows inserts at the first slot of the next row.
               for (i = 1; i < locations.length; i += columns) {
                  if (locations[i].getY() + locations[i].getHeight() < dropY && dropY < locations[i + columns].getY()){
                     index = i + columns;
                     break;
                  }
               }

              if (index == NOT_FOUND) {
                 for (i = 1; i < locations.length; i += columns) {
                   if (locations[i].getY() <= dropY && dropY <= locations[i].getY() + locations[i].getHeight()) {
                      // Within a row, a drop left of the first panel inserts before it, a drop
                      // right of the last inserts after the row, and a drop in a gap inserts
                      // between the neighbours.
                      if (dropX < locations[i].getX()) {
                         index = i;
                         break;
                      } else if (locations[i+columns-1].getX() < dropX) {
                         index = i + columns;
                         break;
                      } else {
                         int j;
                         for (j = 0; j < columns - 1; j++) {
                            if (locations[i + j].getX() + locations[i + j].getWidth() < dropX &&
                                dropX < locations[i + j + 1].getX()) {
                               index = i + j + 1;
                                break;
                            }
                         }
                         if (j < columns -1) break;
                      }
                   }
                 }
              }
              if (index == NOT_FOUND) {
               CyflexLib.showMessage("Wrong Location", "Please drop modes between rows\nor columns, not in the empty spaces.");
               return;
              }
              i = index;
           }
        }
     }

     //locations is counted with the startmode location and mode start locations are counted from 0.
     Mode mode = test.getModes().insertMode(i - 1);
     // The name "newMode" inserts a mode with no PROCEDURE keyword.
     if (!procedureName.equals("newMode")) {
         String message = mode.addKeyword("PROCEDURE");
         if (message != null) {
             CyflexLib.showMessage("PROCEDURE Keyword Failure", "Failed to add the PROCEDURE keyword:\n" + message);
         } else {
            // The first keyword of the new mode is taken as the PROCEDURE keyword just added.
            Keyword keyword = mode.getKeywords().elementAt(0);
            keyword.setSingleValue("Procedure Name", procedureName);
         }
     }
     mediator.getEditor().redrawModes();
     mediator.getEditor().editMode(mode.getModeNumber());
   }

   /*
    * Facilitates a list of connections between a keyword branching to a mode.  When
    * modes connect, they already know their information.
    */
   class ModeConnection {
      /**
       * fromX and fromY are the line's start point. Both indexes use locations numbering, with
       * slot 0 as the start label.
       */
      public int fromX;
      public int fromY;
      public int fromIndex;
      public int toIndex;

      ModeConnection(int fromX, int fromY, int fromIndex, int toIndex) {
          this.fromX = fromX;
          this.fromY = fromY;
          this.fromIndex = fromIndex;
          this.toIndex = toIndex;
      }
   }

   /**
    * Show the user a mode by scrolling the gp_test editor to a new mode
    * 
    * @param modeNumber the mode to go to
    */
   public void gotoMode(int modeNumber) {
       gotoMode(modeNumber, false);
   }

   /**
    * Show the user a mode by scrolling the gp_test editor to a new mode
    *
    * @param modeNumber the mode to go to
    * @param back true indicates we are navigating using the "back" button
    */
   public void gotoMode(int modeNumber, boolean back) {
      ModeList modes = test.getModes();
      int modeIndex = modes.getModeIndex(modeNumber);
      if (modeIndex < 0) {
         CyflexLib.getFrame().getToolkit().beep();
         return;
      }
      
      // The locations slot is modeIndex + 1 because slot 0 is the start label. A mode number not
      // in the list only beeps.
      scrollRectToVisible(locations[modeIndex + 1]);

      setPanelActive(modeIndex, back);
   }

   /**
    * Set the mode designated by the mode index active.  If any
    * mode was previously active, then push it on the back stack and deactivate it
    *
    * @param modeIndex the mode to set active
    * @param back indicates we are navigating using the "back" button
    */
   void setPanelActive(int modeIndex, boolean back) {
      ModePanel modePanel;
      for (int i = 0; i < modePanels.size(); i++) {
         modePanel = modePanels.get(i);
         if (i == modeIndex) {
            modePanel.setActive(true);
         } else {
            if (modePanel.isActive()) {
               // While navigating back, the panel being left is not pushed, so back() does not
               // refill its own stack.
               if (!back) backStack.push(modePanel);
               modePanel.setActive(false);
            }
         }
      }
   }

   /**
    * Used to activate a particular mode panel.  Sometimes this goes to
    * another mode.  Other times it will not.  Whatever panel is active
    * is pushed on the back stack.
    * 
    * @param modePanel the mode panel to activate
    */
   void setModePanelActive(ModePanel modePanel) {
      int i;
      for (i = 0; i < modePanels.size(); i++) {
         if (modePanel == modePanels.get(i)) {
            setPanelActive(i, false);
            return;
         }
      }
   }

    /**
     * Go back to the last mode that was clicked on.
     */
    void back() {
        if (backStack.isEmpty()) {
         CyflexLib.getFrame().getToolkit().beep();
        } else {
           // Passing back = true keeps the current panel off the stack.
           ModePanel modePanel = backStack.pop();
           gotoMode(modePanel.getMode().getModeNumber(), true);
        }
    }

   @Override
   public void autoscroll(Point location) {
      Rectangle r = getVisibleRect();
      JScrollPane scroller = (JScrollPane)SwingUtilities.getAncestorOfClass(JScrollPane.class,this);
      if (scroller == null) return;

      JScrollBar hBar = scroller.getHorizontalScrollBar();
      JScrollBar vBar = scroller.getVerticalScrollBar();

      // Within INSET (20) px of a visible edge, the view scrolls 10 px toward that edge.
      if (location.x <= r.x + INSET) {
         hBar.setValue(hBar.getValue() - SCROLL_DISTANCE);
      }
      if (location.y <= r.y + INSET) {
         vBar.setValue(vBar.getValue() - SCROLL_DISTANCE);
      }
      if (location.x >= r.x + r.width - INSET) {
         hBar.setValue(hBar.getValue() + SCROLL_DISTANCE);
      }
      if (location.y >= r.y + r.height - INSET) {
         vBar.setValue(vBar.getValue() + SCROLL_DISTANCE);
      }
   }

   @Override
   public Insets getAutoscrollInsets() {
      Rectangle r = getVisibleRect();
      Dimension size = getSize();
      // Insets are measured from the component's edges so the autoscroll band is the 20 px strip
      // just inside the visible rectangle. For example, a visible y of 100, height 400 and total
      // height 2000 give top 120 and bottom 1520.
      return new Insets(r.y + INSET, r.x + INSET, size.height - r.y - r.height + INSET, size.width - r.x - r.width + INSET);
   }

   void drag(MouseEvent e) {
      // Scrolls so a 25 px square at the pointer stays in view while dragging.
      Rectangle r = new Rectangle(e.getX(), e.getY(), 25, 25);
      scrollRectToVisible(r);
   }
}
