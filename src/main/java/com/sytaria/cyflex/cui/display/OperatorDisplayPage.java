package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.CUILib;
import com.sytaria.cyflex.cui.DataConsumer;
import com.sytaria.cyflex.cui.DataReceiver;
import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.facade.DetailedVariableValue;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoView;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.lang.reflect.Constructor;
import java.util.Vector;

import javax.swing.JComponent;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * OperatorDisplayPage
 *
 * A display page as a DataConsumer, with a recursive file locator and a
 * recursive processGroup method.
 *
 * It takes a tagged element on construction and puts all of the
 * actual drawing workings into a method called generateDisplay() which returns
 * a JComponent that can be added to a View.
 **/
public class OperatorDisplayPage implements DataConsumer {
    public static boolean debug = false;
    /**
     * This is null until generateDisplay runs, so dataUpdated, getVariables and getDataReceivers
     * must come after it.
     */
    DataReceiver[] dataReceivers;
    Element element;
    JGoView view;
    Mediator mediator;

    /**
     * Maps tag names to classes loaded by reflection. Each class needs exactly one public
     * one-argument constructor, which takes the Mediator.
     */
    static final String[][] objectNamesToObjectClasses = new String[][] {{"meter", "com.sytaria.cyflex.cui.display.CyflexMeter"},
        {"control_button", "com.sytaria.cyflex.cui.display.DisplayButton"}, {"string", "com.sytaria.cyflex.cui.display.DisplayString"},
        {"file", "com.sytaria.cyflex.cui.display.DisplayFile"}, {"led", "com.sytaria.cyflex.cui.display.LEDDisplay"},
        {"stack", "com.sytaria.cyflex.cui.display.DisplayStack"},
        {"value_grid", "com.sytaria.cyflex.cui.display.DisplayGrid"},
        {"value_display", "com.sytaria.cyflex.cui.display.ValueDisplay"}};

    /**
     * Constructor using Element.
     **/
    public OperatorDisplayPage(Mediator mediator, Element element, boolean designMode) {
        this.mediator = mediator;
        this.element = element;
        this.mediator = new Mediator(mediator);
        this.mediator.setDesignMode(designMode);
    }

    /**
     * [Data Consumer] dataUpdated(DetailedVariableValue[])
     *
     * Receive an array of values from the Mediator.
     **/
    public void dataUpdated(DetailedVariableValue[] values, Mediator mediator) {
        // values[i] goes to dataReceivers[i]. Values must arrive in the order of getVariables, and
        // there must be no more values than receivers.
        for (int i = 0; i < values.length; i++) dataReceivers[i].setValue(values[i]);
    } // dataUpdated

    protected Element readFile(String filename) {
        return CUILib.readXMLFile(filename, null, mediator);
    }

    /**
     * public String[] getVariables()
     *
     * Returns the names of all data receivers on this page.
     **/
    public String[] getVariables() {
        // Names are in receiver order, which is the order dataUpdated expects values in.
        String[] names = new String[dataReceivers.length];

        for (int i = 0; i < names.length; i++) names[i] = dataReceivers[i].getName();

        return names;
    }

    public Vector<DataReceiver> getDataReceivers() {
        Vector<DataReceiver> allDataReceivers = new Vector<DataReceiver>(dataReceivers.length);

        for (DataReceiver dr : dataReceivers) allDataReceivers.addElement(dr);

        return allDataReceivers;
    }

    /**
     * public JComponent generateDisplay()
     *
     * Display the page using a JGoView.
     **/
    public JComponent generateDisplay() {
        view = new JGoView();
        JGoDocument document = view.getDocument();

        // Scrollbars are removed. Instead, the view is sized to its contents below.
        view.setHidingDisabledScrollbars(true); // hides disabled ones
        view.setHorizontalScrollBar(null);
        view.setVerticalScrollBar(null);

        // process starting at 0,0. all recursed offsets are added to 0,0
        Vector<DataReceiver> allDataReceivers = new Vector<DataReceiver>(5, 5);

        processGroup(element, allDataReceivers, document, 0, 0);

        // The receiver order is fixed here as depth-first document order.
        dataReceivers = allDataReceivers.toArray(new DataReceiver[0]);

        // need to find x,y extremes of objects on view
        Dimension size = new Dimension(0, 0);

        JGoListPosition pos = document.getFirstObjectPos();

        while (pos != null) {
            JGoObject obj = document.getObjectAtPos(pos);
            Rectangle r = obj.getBoundingRect();
            // The extent is the largest size plus the distance from the origin. For example, an
            // object at x=10 with width 40 gives 50.
            size.width = Math.max(size.width, r.width + Math.abs(r.x));
            size.height = Math.max(size.height, r.height + Math.abs(r.y));
            pos = document.getNextObjectPos(pos);
        }

        // padding adjustment
        size.width += 2;
        size.height += 2;

        view.setPreferredSize(size);

        return view;
    }

    void processGroup(Node node, Vector<DataReceiver> allDataReceivers, JGoDocument document, int xStart, int yStart) {
        // Only child elements are visited. Text and comments are skipped.
        NodeList nodeList = CyflexLib.pathToNodeList("*", node);

        for (int i = 0; i < nodeList.getLength(); i++) {
            Element nextElement = (Element) nodeList.item(i);

            if (debug) System.out.println(nextElement.getTagName());

            // steps into any group or file node encountered and recursively
            // follows them down, adding their x,y offsets
            if (nextElement.getTagName().equals("display_group")) processGroup(nextElement, allDataReceivers
                    , document, xStart + CyflexLib.getInt(nextElement, "x"), yStart + CyflexLib.getInt(nextElement, "y"));
            else if (nextElement.getTagName().equals("file")) processFile(nextElement, allDataReceivers, document
                    , xStart + CyflexLib.getInt(nextElement, "x"), yStart + CyflexLib.getInt(nextElement, "y"));
            else {
                DisplayObjectAdapter displayObject = createDisplayObject(nextElement.getTagName(), mediator);

                // A tag that creates no object is logged and skipped, and the rest of the page
                // still loads.
                if (displayObject == null) {
                    System.out.println("Unrecognized display object tag: " + nextElement.getTagName());
                }
                else {
                    displayObject.setElement(nextElement);

                    allDataReceivers.addAll(displayObject.getDataReceivers());

                    JGoObject object = displayObject.getDisplayObject();
                    int x = CyflexLib.getInt(nextElement, "x");
                    int y = CyflexLib.getInt(nextElement, "y");
                    object.setLocation(xStart + x, yStart + y);
                    document.addObjectAtTail(object);

                    if (debug) System.out.println(object.getBoundingRect());
                }
            }
        }
    } // processGroup

    public JGoView getJGoView() {
        return view;
    }

    // reads the named sub file and processes its contents as a group,
    // using x,y as the origin
    void processFile(Element element, Vector<DataReceiver> allDataReceivers, JGoDocument document
            , int x, int y) {
        // The file name is resolved through the mediator before reading.
        Element localElement = readFile(mediator.findFileName(element.getAttribute("name")));

        // An unreadable sub-file adds nothing and is skipped silently.
        if (localElement == null) return;

        // Starting from the parent makes the returned element itself a child to process, handled
        // like any other tag.
        processGroup(localElement.getParentNode(), allDataReceivers, document, x, y);
    } // processFile

    /**
     * public static DisplayObjectAdapter createDisplayObject(String, Mediator)
     *
     * Creates an object of class DisplayObjectAdapter corresponding to objectName, using
     * a Mediator.  The Mediator should have already been created (and, if in design
     * mode, it should have had the view set by calling mediator.setView(view)).
     *
     * Returns null if no object can be created for the name.
     **/
    public static DisplayObjectAdapter createDisplayObject(String objectName, Mediator mediator) {
        String className = "unknown";

        int i;

        for (i = 0; i < objectNamesToObjectClasses.length; i++) {
            // break leaves i at the matching row.
            if (objectNamesToObjectClasses[i][0].equals(objectName)) break;

        }

        if (i >= objectNamesToObjectClasses.length) {
            System.out.println("Unrecognized object name: " + objectName);
            return null;
        }

        try {
            Constructor constructor = null;

            // class name corresponding to objectName
            className = objectNamesToObjectClasses[i][1];
            Class thisClass = Class.forName(className);
            Constructor[] constructors = thisClass.getConstructors();

            for (Constructor c : constructors) {
                // Exactly one public one-argument constructor is accepted. If there are two, it is
                // ambiguous and null is returned.
                if (c.getParameterTypes().length == 1) {
                    if (constructor == null) {
                        constructor = c;

                    }
                    else {
                        System.out.println("More than one 1 argument constructor found.");
                        System.out.println(className);
                        return null;
                    }
                }
            }

            if (constructor == null) {
                System.out.println("Constructor not located: " + className);
                return null;
            }


            // the single argument is the Mediator
            return (DisplayObjectAdapter) constructor.newInstance(mediator);
        } catch (Exception e) {
            System.out.println("Exception on constructing a DisplayObjectAdapter");
            System.out.println("Class name: " + className);
            e.printStackTrace();
            return null;
        }
    } // createDisplayObject

    /**
     * public String getName()
     *
     * returns page name
     **/
    public String getName() {
        // DOM returns an empty string when the attribute is absent.
        return element.getAttribute("name");
    }


} // OperatorDisplayPage
