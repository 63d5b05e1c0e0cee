package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.CUILib;
import com.sytaria.cyflex.cui.DataReceiver;
import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.nwoods.jgo.JGoCopyEnvironment;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoText;
import com.nwoods.jgo.JGoView;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.PrintWriter;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * General JGoText wrapper that implements the DisplayObject interface
 */

public class DisplayString extends DisplayObjectAdapter {


    /**
    *  contains the data that is used to create the text object
    */
    DisplayStringData displayStringData = new DisplayStringData();

    /**
     * The child object that actually displays the text
     */
    JGoText text;

    /**
     * Specifies the desired alignment - LEFT = 1 CENTER = 2 RIGHT = 3
     */

    int alignment;


    /**
     * Constructor
     * @param mediator
     */
    public DisplayString(Mediator mediator) {
        // The text object is not built here; setElement or generateEditObject creates it before it
        // is used.
        super(mediator);
    }

    /**
     * Called by the Mediator to initialize the text object
     * @param element
     */

    @Override
    public void setElement(Element element) {
            // Surrounding whitespace from the XML text content is trimmed before the text is
            // stored.
            displayStringData.text = element.getTextContent().trim();
            displayStringData.displaySettings.setElement(element);

            // A missing attribute comes back as an empty string, so anything other than "left" or
            // "right", including no attribute, centers the text.
            String alignmentAttribute = element.getAttribute("alignment");
            if (alignmentAttribute.equals("left"))
                alignment = 1;
            else if (alignmentAttribute.equals("right"))
                alignment = 3;
            else
                alignment = 2;

            // Runs after the settings are read so the new text object picks them up.
            generateDisplayString();
    }

    /**
     * Creates the JGo text subcomponent for DisplayString
     */
    public void generateDisplayString() {
       // Every call replaces the text object, so any earlier reference to it is no longer the
       // displayed one.
       text = new LocalText(displayStringData.text);
       // The text can be selected and edited in place only in design mode.
       text.setSelectable(mediator.isDesignMode());
       text.setEditable(mediator.isDesignMode());
       text.setResizable(true);
       // The data object is the source of truth; the text and display settings are copied onto the
       // component here.
       setAttributes();
    }

    /**
     * Applies attributes from the display data to the component
     */
    private void setAttributes() {
        text.setText(displayStringData.text);
        displayStringData.displaySettings.setAttributes(text);
    }

    /**
     * Applies the alignment data to the JGoText object
     * @param rect
     */
    public void position(Rectangle rect)
        {
        // Only the x coordinate is changed; y and the size of the text are kept.
        Rectangle myRect = text.getBoundingRect();
        if (alignment == 1)
            myRect.x = 0;
        else if (alignment == 3)
            myRect.x = rect.width - myRect.width;
        else if (alignment == 2)
            myRect.x = (rect.width - myRect.width) / 2;
        text.setBoundingRect(myRect);
        }

    /**
     * Consumes data from Cyflex.  For a text object, this call is ignored.
     */
    @Override
    public Vector<DataReceiver> getDataReceivers() {return new Vector<DataReceiver>(0);}

    /**
     * Returns the underlying JGoText object
     * @return text object
     */
    @Override
    public JGoObject getDisplayObject() {return text;}

    /**
     * Creates a JGoText object to be used immediately for editing using the EditObject interface
     * method
     * @param location
     */
    @Override
    public void generateEditObject(Point location) {
        // New objects start with placeholder text and open straight into in-place editing at the
        // given point.
        displayStringData.text = "Enter text";
        generateDisplayString();
        text.setLocation(location);
        text.doStartEdit(mediator.getView(), location);
    }

    /**
     * Brings up a dialog for editing the JGoText object
     * @param viewCoord
     */
    @Override
    public void design(Point viewCoord) {
        // The current text and font size are copied back from the component first, so the dialog
        // shows in-place edits rather than stale data.
        displayStringData.text = text.getText();
        displayStringData.displaySettings.fontSize = text.getFontSize();
        new DisplayStringDialog(mediator, displayStringData, this);
    }

    /**
     * Applies changes that were made to the displayStringData object to the JGoText object
     */
    @Override
    public void apply() {
        // Reapplies the data after the dialog has changed it.
        setAttributes();
    }

    /**
     * Saves the object to XML
     */
    @Override
    public void save(PrintWriter writer, String indent) {
        // 100 is only the initial capacity; the builder grows for longer text.
        StringBuilder sb = new StringBuilder(100);    // Some extra room for text
        sb.append(indent);
        sb.append("<string ");
        sb.append(displayStringData.getXML());
        CUILib.doIndentedNewLine(sb, indent);
        // The position is taken from the live component, so moves made in the view are saved.
        Point p = text.getLocation();
        CUILib.addAttribute(sb, "x", p.x);
        CUILib.addAttribute(sb, "y", p.y);
        sb.append(">");
        CUILib.doIndentedNewLine(sb, indent);
        // The text is written as the element body between the opening and closing tags, followed
        // by a line separator.
        sb.append(escapeXmlText(displayStringData.text));
        sb.append(CyflexLib.lineSeparator);
        sb.append(indent);
        sb.append("</string>");
        writer.println(sb.toString());
    }

    /**
     * Escapes the characters that are not allowed as-is in XML element content
     */
    private static String escapeXmlText(String s) {
        if (s == null)
            return s;
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }


    /**
     * subclass of JGoText that handles double-click events
     */

    public class LocalText extends JGoText
    {
        LocalText() {}
        LocalText(String s) {super(s);}


        @Override
        public JGoObject copyObject(JGoCopyEnvironment copyEnv) {
            // Only the text is copied; other attributes are not carried over
            return new LocalText(getText());
        }


        public boolean doMouseDblClick(int modifiers, Point dc, Point vc, JGoView view) {
            // The design dialog opens only in design mode and only when the flags value is not 1.
            // Returning false leaves the double-click to other handlers.
            if (mediator.isDesignMode() && getFlags() != 1 ) {
                design(vc);
                return true;
            }
            return false;
        }

    }
}
