/*
 * Builds a vertical stack of value rows inside a JGo area from an XML element, and writes it back
 * out as a stack element. setElement reads the shared display settings, an optional title and
 * border, and one data entry per variable, then calls generateStack to lay the rows out top to
 * bottom. generateStack also collects the value displays of rows that are not write-only as data
 * receivers. getDisplayObject decorates the area with the border and title and returns it. In
 * design mode, a double click opens a dialog, and a finished resize remaps variables onto the new
 * rows before regenerateStack swaps the old area in the view's document for a freshly built one at
 * the same corner.
 */
package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.CUILib;
import com.sytaria.cyflex.cui.DataReceiver;
import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.nwoods.jgo.JGoArea;
import com.nwoods.jgo.JGoCopyEnvironment;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoRectangle;
import com.nwoods.jgo.JGoView;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JComponent;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DisplayStack extends DisplayObjectAdapter
{
    /**
     * When true, generateStack draws a rectangle around each row; any attribute value other than
     * "false" turns it on, so both "yes" and "true" enable it.
     */
    boolean borders = false;
    DisplayBorder border;
    DisplaySettings displaySettings = new DisplaySettings();
    DisplayString title;
    /**
     * One entry per row, in display order; setElement and reconfig replace the whole vector rather
     * than editing it.
     */
    Vector<ValueDisplayData> variables = new Vector<>(1,1);
    /**
     * Replaced by every generateStack call, so holders of the old area must remove it first, as
     * regenerateStack does.
     */
    LocalArea localArea;
    /**
     * Rebuilt by generateStack, so callers that keep the returned vector see the rows as they were
     * at that build.
     */
    Vector<DataReceiver> dataReceivers;

    public DisplayStack(Mediator mediator) {
        super(mediator);
    }

    public void setElement(Element element) {
        displaySettings.setElement(element);
        borders = !CyflexLib.getString(element, "borders", "false").equals("false");
        Element localElement = (Element) CyflexLib.pathToNode("string", element);
        if (localElement != null) {
            title = new DisplayString(mediator);
            title.setElement(localElement);
        }
        localElement = (Element) CyflexLib.pathToNode("border", element);
        if (localElement != null)
            border = new DisplayBorder(localElement);

        // Variables keep document order, which becomes their top-to-bottom row order.
        NodeList nodeList = CyflexLib.pathToNodeList("variable", element);
        variables = new Vector<>(nodeList.getLength());
        int i, column = 0;
        for (i = 0; i < nodeList.getLength(); i++) {
            localElement = (Element) nodeList.item(i);
            ValueDisplayData valueDisplayData = new ValueDisplayData();
            valueDisplayData.setElement(localElement);
            variables.add(valueDisplayData);
        }
        // This must run last, because it reads the title, settings and variables parsed above.
        generateStack();
    }

    public Vector<DataReceiver> getDataReceivers() {
        return dataReceivers;
    }

    /**
     * The old area is removed before generateStack because that call overwrites localArea, after
     * which the old object could no longer be reached. getDisplayObject then adds the border and
     * title to the new area, which is moved to (x, y) and appended to the document.
     */
    private void regenerateStack(int x, int y) {
        mediator.getView().getDocument().removeObject(localArea);
        generateStack();
        getDisplayObject().setLocation(x, y);
        mediator.getView().getDocument().addObjectAtTail(localArea);
        mediator.getView().validate();
        mediator.getView().updateObject(this, localArea);
    }

    /**
     * Rows start at x = 0 and stack downward, each one placed below the previous by its own
     * height, with the title, if any, on top. For example, a 20-pixel title and 15-pixel rows put
     * the rows at y = 20, 35 and 50.
     */
    public void generateStack() {
        JGoArea valueArea = null;
        localArea = new LocalArea(displaySettings, this);
        localArea.setSelectable(mediator.isDesignMode());
        JGoListPosition listPosition = localArea.getFirstObjectPos();
        while (listPosition != null) {
            localArea.removeObjectAtPos(listPosition);
            listPosition = localArea.getNextObjectPos(listPosition);
        }
        int y = 0;
        if (title != null) {
            title.getDisplayObject().setLocation(0, 0);
            localArea.addObjectAtTail(title.getDisplayObject());
            y = localArea.getSize().height;
        }
        dataReceivers = new Vector<>(variables.size());
        int column = 0;
        int x = 0;
        for (ValueDisplayData valueDisplayData : variables) {
            ValueDisplay valueDisplay = new ValueDisplay(mediator, displaySettings);
            valueDisplayData.groupMember = true;
            // Write-only rows are built and shown but never registered to receive data.
            if (valueDisplayData.access != CUILib.VariableAccessType.WRITEONLY)
                dataReceivers.addElement(valueDisplay);
            valueDisplay.setValueDisplayData(valueDisplayData);
            ValueDisplayFactory.genericComponents(valueDisplay);
            valueDisplay.finish();
            valueArea = valueDisplay.getArea();
            valueArea.setLocation(x, y);
            // The border rectangle is the row's bounding rect grown by the pen width, and it is
            // added to the area before the row itself.
            if (borders) {
                Rectangle r = valueArea.getBoundingRect();
                valueArea.expandRectByPenWidth(r);
                JGoRectangle rect = new JGoRectangle();
                rect.setBoundingRect(r);
                localArea.addObjectAtTail(rect);
            }
            Dimension size = valueArea.getSize();
            y += size.height;
            localArea.addObjectAtTail(valueArea);
        }
    }

    /**
     * Each call adds another border rectangle at the head of the area and re-places the title
     * against the area's current bounds, so call it only when a fresh layout needs decorating.
     */
    public JGoObject getDisplayObject() {
        if (border != null) {
            JGoRectangle rectangle = border.generateDisplayBorder(localArea, displaySettings);
            localArea.addObjectAtHead(rectangle);
        }
        if (title != null)
            title.position(localArea.getBoundingRect());
        return localArea;
    }

    /**
     * Wraps the stack in its own view with no scroll bars, sized to exactly fit the area.
     */
    public JComponent getComponent() {
        JGoView view = new JGoView();
        view.setHidingDisabledScrollbars(true);
        view.setHorizontalScrollBar(null);
        view.setVerticalScrollBar(null);
        JGoObject localObject = getDisplayObject();
        view.addObjectAtTail(localObject);
        view.setPreferredSize(localObject.getSize());
        return view;
    }

    /**
     * Appends two blank rows after any existing ones and rebuilds the stack.
     */
    public void generateEditObject(Point p) {
        for (int i = 0; i < 2; i++) {
            ValueDisplayData valueDisplayData = new ValueDisplayData();
            variables.addElement(valueDisplayData);
        }
        generateStack();
    }

    /**
     * Writes the opening tag with the settings spread over indented lines, the area's current
     * top-left as x and y, and a fixed "generic" style. Each variable is then nested two spaces
     * deeper, followed by the closing tag.
     */
    public void save(PrintWriter pw, String indent) {
        Rectangle r = localArea.getBoundingRect();
        StringBuilder sb = new StringBuilder(500);
        sb.append(indent);
        sb.append("<stack ");
        sb.append(displaySettings.getStringXML());
        CUILib.doIndentedNewLine(sb, indent);
        CUILib.addAttribute(sb, "variableSize",  displaySettings.variableSize);
        CUILib.addAttribute(sb, "unitsSize",     displaySettings.unitsSize);
        CUILib.addAttribute(sb, "valueSize",     displaySettings.valueSize);
        CUILib.doIndentedNewLine(sb, indent);
        CUILib.addAttribute(sb, "firstPosition", displaySettings.firstPosition);
        CUILib.addAttribute(sb, "secondPosition",displaySettings.secondPosition);
        CUILib.addAttribute(sb, "thirdPosition", displaySettings.thirdPosition);
        CUILib.doIndentedNewLine(sb, indent);
        CUILib.addAttribute(sb, "spaces_1_2",    displaySettings.spaces_1_2);
        CUILib.addAttribute(sb, "spaces_2_3",    displaySettings.spaces_2_3);
        CUILib.doIndentedNewLine(sb, indent);
        CUILib.addAttribute(sb, "nameAlignment", displaySettings.nameAlignment);
        CUILib.addAttribute(sb, "unitsAlignment",displaySettings.unitsAlignment);
        CUILib.addAttribute(sb, "valueAlignment",displaySettings.valueAlignment);
        CUILib.doIndentedNewLine(sb, indent);
        CUILib.addAttribute(sb, "borders",       borders ? "true" : "false");
        CUILib.addAttribute(sb, "x",             r.x);
        CUILib.addAttribute(sb, "y",             r.y);
        CUILib.addAttribute(sb, "style",         "generic");
        sb.append(">");
        pw.println(sb.toString());
        for (ValueDisplayData valueDisplayData : variables)
            valueDisplayData.save(pw, indent + "  ");
        pw.println(indent + "</stack>");
    }

    /**
     * The dialog receives the live variables and settings rather than copies made here.
     */
    public void design(Point vc) {
        new DisplayStackDialog(mediator, variables, this, displaySettings);
    }

    /**
     * Rebuilds from the current variables and settings while keeping the stack's top-left corner.
     */
    public void apply() {
        Rectangle r = localArea.getBoundingRect();
        regenerateStack(r.x, r.y);
    }

    /**
     * JGo area that holds the stack's children; being an inner class, it reaches the outer stack's
     * mediator, variables, design and regenerateStack.
     */
    public class LocalArea extends JGoArea
    {
        DisplayStack parent;
        DisplaySettings displaySettings;

        public LocalArea(DisplaySettings displaySettings, DisplayStack parent) {
            this.displaySettings = displaySettings;
            this.parent = parent;
        }

        /**
         * The copy is an empty area sharing the same settings and parent; no children are copied.
         */
        public JGoObject copyObject(JGoCopyEnvironment env) {
            return new LocalArea(displaySettings, parent);
        }

        public boolean doMouseDblClick(int modifiers,  Point dc, Point vc,
                                       JGoView view) {
            // Opens the design dialog only in design mode and when getFlags() is not exactly 1;
            // returning true reports the click as handled.
            if (mediator.isDesignMode() && (getFlags() != 1)) {
                design(vc);
                return true;
            }
            return false;
        }

        public Rectangle handleResize(Graphics2D g, JGoView view,
                Rectangle origRect, Point newPoint, int whichHandle,int event,
                int minWidth, int minHeight) {
            Rectangle r = computeResize(origRect, newPoint, whichHandle, minWidth, minHeight);
            // rebuild the stack once the resize is finished
            if (event == 3) {
                // reconfig must come first, because it replaces the variables and value width that
                // the rebuild reads.
                reconfig(origRect, r);
                regenerateStack(r.x, r.y);
            }
            return r;
        }

        /**
         * Widths follow the dragged x directly, while heights snap to whole rows of
         * displaySettings.height with a minimum of one row. Handles outside both groups leave that
         * dimension unchanged. For example, with rows of 20, an old rect of x 100 and width 200,
         * and a left handle dragged to x 80, the width becomes 200 + 100 - 80 = 220 at x 80.
         */
        public Rectangle computeResize(Rectangle oldRect, Point newPoint, int whichHandle,
                                       int minWidth, int minHeight) {
            Rectangle r = new Rectangle(oldRect);
            int xStart = r.x;
            int yStart = r.y;
            int xNew = newPoint.x;
            int yNew = newPoint.y;

            // right-side handles move the right edge, left-side handles the left edge
            if (whichHandle == 4 || 
                                   whichHandle == 5 ||
                                   whichHandle == 3) 
                r.width = xNew - xStart;
            else if (whichHandle == 8 || 
                                   whichHandle == 7 ||
                                   whichHandle == 1) {
                r.width = oldRect.width + xStart - xNew;
                r.x = xNew;
            }

            // height snaps to whole rows of displaySettings.height
            if (whichHandle == 6 || 
                                   whichHandle == 7 ||
                                   whichHandle == 5) {
                // For example, with y 100, height 60 and a drag to y 175: 75 / 20 = 3, and 175 is
                // below the old bottom at 160, so the count becomes 4 and the height 80. A drag to
                // y 90 gives -10 / 20 = 0 under Java's truncation, so the height falls back to one
                // row, 20.
                int repeats = (yNew - yStart) / displaySettings.height;
                if (yNew > yStart + oldRect.height)
                    ++repeats;
                r.height = Math.max(displaySettings.height * repeats, displaySettings.height);
            } else if (whichHandle == 2 || 
                              whichHandle == 1 ||
                              whichHandle == 3) {
                // The bottom edge stays fixed here. For example, y 100, height 60 and a drag to y
                // 85 give 75 / 20 = 3, plus one because 85 is above the old top, so the height is
                // 80 and y becomes 160 - 80 = 80.
                int repeats = (yStart + oldRect.height - yNew) / displaySettings.height;
                if (yNew < yStart)
                    ++repeats;
                r.height = Math.max(displaySettings.height * repeats, displaySettings.height);
                r.y = yStart + oldRect.height - r.height;
            }
            return r;
        }

        /**
         * Rows are numbered relative to the old top, so variables keep their screen positions and
         * rows outside the old range get "no_variable" placeholders. For example, with rows of 20,
         * old y 100, new y 80 and new height 80, the start is -1 and the end is 3, giving
         * placeholder, v0, v1, v2.
         */
        private void reconfig(Rectangle oldRect, Rectangle newRect) {
            int newRowStart = (newRect.y - oldRect.y) / displaySettings.height;
            int newRowEnd = (newRect.y + newRect.height - oldRect.y) / displaySettings.height;
            Vector<ValueDisplayData> newData = new Vector<>(newRowEnd - newRowStart);

            for (int i = newRowStart; i < newRowEnd; i++) {
                if (i >= 0 && i < variables.size())
                    newData.addElement(variables.elementAt(i));
                else {
                    ValueDisplayData valueDisplayData = new ValueDisplayData();
                    valueDisplayData.variableName = "no_variable";
                    newData.addElement(valueDisplayData);
                }
            }
            variables = newData;
            // adjust value size if we have been resized
            int newWidth = newRect.width - displaySettings.variableWidth - displaySettings.unitsWidth;
            // The value column takes whatever width the name and units columns leave.
            displaySettings.setValueWidth(newWidth);
        }
    }
}
