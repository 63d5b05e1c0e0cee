package com.sytaria.cyflex.utilities;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.io.Serializable;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * HTMLEditorKit provides support for HTMl editor panes. Specifically it
 * supports hyperlinks.
 *  
 */

public class HTMLEditorKit extends javax.swing.text.html.HTMLEditorKit
{

/**
 * Constructor. Creates an HTMLEditorKit then sets up and adds in a link
 * controller, to the JEditorPane, so this information can be processed.
 * @param c the javax.swing.JEditorPane in use.
 */

public HTMLEditorKit(JEditorPane c)
{
   super();
   c.addMouseListener(myController);
   c.addMouseMotionListener(myController);
}

/**
 * Install the tool kit - pass up the inheritance tree.
 * @param c the javax.swing.JEditorPane in use.
 */
public void install(JEditorPane c)
{
   super.install(c);
   for (MouseListener l : c.getMouseListeners())
   {
      if (l instanceof javax.swing.text.html.HTMLEditorKit.LinkController)
      {
         c.removeMouseListener(l);
         c.removeMouseMotionListener((MouseMotionListener)l);
      }
   }
}

/**
 * Constants for JUMP or MOVE.
 */
public static final int JUMP = 0,  MOVE = 1;
HTMLEditorKit.LinkController myController = new HTMLEditorKit.LinkController();

/**
 * Controls the links. When the mouse is clicked on a link an ACTIVATED
 * hyperlink event is fired. When the mouse moves onto or off a link, ENTERED
 * or EXITED hyperlink events are fired.
 */

static public class LinkController extends MouseInputAdapter implements Serializable
{
   String currentHref = null;

   public LinkController()
   {
      super();
   }

   public void mouseClicked(MouseEvent e)
   {
      JEditorPane editor = (JEditorPane)e.getSource();
      // Don't process when we can edit!
      if ( !editor.isEditable())
      {
         // Get the two coordinates as Integer
         Integer x = e.getX();
         Integer y = e.getY();
         // Convert to 2D Double point
         Point2D pt = new Point2D.Double(x.doubleValue(), y.doubleValue());
         // Convert point to offset in model
         int pos = editor.viewToModel2D(pt);
         if (pos >= 0)
            activateLink(pos, editor, JUMP);
      }
   }

   public void mouseMoved(MouseEvent e)
   {
      JEditorPane editor = (JEditorPane)e.getSource();
      // Don't process when we can edit!
      if ( !editor.isEditable())
      {
         // Get the two coordinates as Integer
         Integer x = e.getX();
         Integer y = e.getY();
         // Convert to 2D Double point
         Point2D pt = new Point2D.Double(x.doubleValue(), y.doubleValue());
         // Convert point to offset in model
         int pos = editor.viewToModel2D(pt);
         if (pos >= 0)
            activateLink(pos, editor, MOVE);
      }
   }

   /**
    * Processes a single hyperlink of the document. Extracts information about
    * link reference and it's position. Fires an ENTERED event if the mouse
    * moves onto a link, an ACTIVATED event if a link is clicked and an EXITED
    * event when leaving a link.
    * @param pos the integer position in the component.
    * @param html the javax.swing.JEditorPane in use.
    * @param type the integer, either JUMP or MOVE, to be processed.
    */
   protected void activateLink(int pos, JEditorPane html, int type)
   {
      Document doc = html.getDocument();

      if (doc instanceof HTMLDocument)
      {
         HTMLDocument hdoc = (HTMLDocument)doc;
         Element e = hdoc.getCharacterElement(pos);

         AttributeSet a = e.getAttributes();
         AttributeSet anchor = (AttributeSet)a.getAttribute(HTML.Tag.A);
         String href = (anchor != null) ? (String)anchor.getAttribute(HTML.Attribute.HREF) : null;
         HyperlinkEvent linkEvent = null;
         boolean shouldExit = false;

         if (href != null)
         {
            if (type == MOVE)
            {
               if (currentHref == null || !href.equals(currentHref))
               {
                  linkEvent = new HyperlinkEvent(html, HyperlinkEvent.EventType.ENTERED, null, href);
                  currentHref = href;
               }
               else
               {
                  return;
               }
            }
            else if (type == JUMP)
            {
               linkEvent = new HyperlinkEvent(html, HyperlinkEvent.EventType.ACTIVATED, null, href, e);
               shouldExit = true;
            }
            else
            {
               return;
            }

            html.fireHyperlinkUpdate(linkEvent);
         }
         else if (currentHref != null)
         {
            shouldExit = true;
         }

         if (shouldExit)
         {
            linkEvent = new HyperlinkEvent(html, HyperlinkEvent.EventType.EXITED, null, href);
            html.fireHyperlinkUpdate(linkEvent);
            currentHref = null;
         }
      }
   }
}

}
