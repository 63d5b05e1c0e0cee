package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.ActionItemAdapter;
import com.sytaria.cyflex.cui.CUILib;
import com.sytaria.cyflex.cui.DataReceiver;
import com.sytaria.cyflex.cui.GenericItemAction;
import com.sytaria.cyflex.cui.LaunchItemEditor;
import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.nwoods.jgo.JGoControl;
import com.nwoods.jgo.JGoCopyEnvironment;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoView;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*
 * A button on a display that causes an action.
 */
public class DisplayButton extends DisplayObjectAdapter {
    Element element;
    Element launchElement;
    LocalButton localButton;
    /**
     * Constructor for DisplayButton.
     * @param mediator The Mediator instance.
     */
    public DisplayButton(Mediator mediator) {
        super(mediator);
    }

    /**
     * Set the XML element from which the implementation class will be built.
     * @param element An XML element to use to fill out this type of class.
     */
    public void setElement(Element element) {
        //Keep a copy of it. We'll use that for the DisplayButton when they
        //create a new one later.
        this.element = element;
        //Get the launch item.
        launchElement = (Element)CyflexLib.pathToNode("launchItem", element);
        //Generate a button based on the description.
        localButton = new LocalButton(launchElement);
        //Now, get the width and height. If they are not both -1, then use these settings.
        int width = CyflexLib.getInt(element, "width", -1);
        int height = CyflexLib.getInt(element, "height", -1);
        // The size is only used when both width and height are given. Otherwise the button keeps
        // the preferred size set in its constructor.
        if (width != -1 && height != -1)
          localButton.setSize(width, height);
    }

    /**
     * Return the list of data receivers contained in this class. This gets a list of
     * distinct values that must be sent a locate message if data comes from them.
     *
     * @return A Vector of data receiving objects
     */
    public Vector<DataReceiver> getDataReceivers() {
        // A button takes no variable data, so there is nothing to locate.
        return new Vector<>(0);
    }

    /**
     * Return the JGo object.
     * @return The JGo object that this class contains.
     */
    public JGoObject getDisplayObject() {
        return localButton;
    }

    /**
     * Called to get a new object of this type, built from a default launch item.
     */
    public void generateEditObject(Point p) {
        Document document = CyflexLib.createNewDocument();
        // The launch item is nested in a control_button element so that setElement() finds it the
        // same way it would in a saved file.
        launchElement = LaunchItemEditor.createDefaultElement(document);
        Element buttonElement = document.createElement("control_button");
        buttonElement.appendChild(launchElement);

        setElement(buttonElement);
    }

    public void save(PrintWriter pw, String indent) {
                                                    //The location is stored in the programmatic button, so fetch it from there.
        Rectangle r = localButton.getBoundingRect();

        StringBuilder sb = new StringBuilder(200);
        sb.append(indent);
        sb.append("<control_button ");
        CUILib.addAttribute(sb, "x", r.x);
        CUILib.addAttribute(sb, "y", r.y);
        CUILib.addAttribute(sb, "width", r.width);
        CUILib.addAttribute(sb, "height", r.height);
        sb.append(">");
        pw.println(sb.toString());
        // The launch item is written as the action editor writes one; getAttribute gives an empty string for any attribute it lacks.
        LaunchItemEditor.save(pw, indent + "   ", launchElement, "launchItem");
        pw.println(indent + "</control_button>");
    }


    /**
     * Show the Design dialog. We'll farm this out to another class.
     *
     * @param vc The current mouse position in view coordinates.
     */
    public void design(Point vc) {
        LaunchItemEditor launchItemEditor = new LaunchItemEditor(this.mediator, this);
        // The editor works on launchElement, and apply() then reads the label back from it.
        launchItemEditor.setElement(launchElement);
        launchItemEditor.setVisible(true);
    }

    public void apply() {
                                                    //If the label changes, we need to set it on the button.
        localButton.setText(launchElement.getAttribute("label"));
    }

    /**
     * JGo control wrapping a Swing JButton. In design mode the button's own listeners are removed
     * so clicks reach JGo for selecting and moving. In run mode a press runs the action.
     */
    class LocalButton extends JGoControl {
        ActionItemAdapter actionItem;
        JButton button;
        JGoView view;

        public LocalButton(Element element) {
            String label;
            if (element == null) {
                actionItem=null;
                label = "no label";
            } else {
                actionItem = new GenericItemAction(element, DisplayButton.this.mediator);
                label = element.getAttribute("label");
            }
            button = new JButton(label);
            if (mediator.isDesignMode()) {
                setSelectable(true);
                                            //Remove all the mouse listeners, because we want them to be handled by this object.
                for (MouseListener listener : button.getMouseListeners())
                    button.removeMouseListener(listener);
                for (MouseMotionListener listener : button.getMouseMotionListeners())
                    button.removeMouseMotionListener(listener);
                // Action listeners are removed as well, so pressing the button in design mode runs
                // nothing.
                for (ActionListener listener : button.getActionListeners())
                    button.removeActionListener(listener);
            } else {
                setSelectable(false);
                  button.addActionListener(new ActionListener() {
                      public void actionPerformed(ActionEvent e) {
                          doAction(e);
                      }
                  });
            }
            // Sized to fit its label. setElement() may override this with a saved width and
            // height.
            setSize(button.getPreferredSize());
        }

        void setText(String text) {
            button.setText(text);
        }

        private void doAction(ActionEvent e) {
            //Notify the view, then handle the press as a double click on this object.
            view.fireUpdate(22,0,this);
            // A press goes through doMouseDblClick(), so a button press and a double click take
            // the same path. The view used here is the one remembered in createComponent().
            Point dc = getSpotLocation(0);
            Point vc = view.docToViewCoords(dc);
            doMouseDblClick(0, dc, vc, view);
        }

        public JGoObject copyObject(JGoCopyEnvironment env) {
            return new LocalButton(launchElement);
        }

        /**
         * Remember the view and return the Swing button.
         *
         * @param view The view the control is shown in.
         * @return The button component.
         */
        public JComponent createComponent(JGoView view) {
            this.view = view;                       //We need to remember the view for this to work.
            return button;
        }

        public boolean doMouseDblClick(int modifiers, Point dc, Point vc, JGoView view) {
            // Always returns true, so the double click is taken here in both modes. Outside the
            // launch case it opens the design dialog.
            if (!mediator.isDesignMode() && getFlags() != 1) {        //If this item can be launched and we are not in
                                                    //  design mode, then
                performAction(vc);
            } else {                                //Otherwise, let's design it.
                design(vc);
            }
            return true;
        }

        private void performAction(Point vc) {
            // A button built without a launch item reports this instead of running anything.
            if (actionItem == null) {
                CyflexLib.showMessage("No Action", "No action has been specified.");
            } else {
                actionItem.doubleClickAction();
            }
        }
    }
}
