package com.sytaria.cyflex.gp_test;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

//pheadert a derivation of TransferHandler to move keywords around.
//pmethodt
public class KeywordTransferHandler extends TransferHandler {

  //pattributet the text for the selected keyword
  //pattributet
  String keyword;

  //pattributet a class, static to all instances, used for dataDataFlavor between two Tree or List Panels.
  //pattributet
  static String keywordDataFlavorString;

  //pattributet the data flavor for keywords dragged from a Tree or List.
  //pattributet
  static DataFlavor keywordDataFlavor;

  //pattributet the data flavor used for connections dragged from KeywordPanels.
  //pattributet
  static String connectionDataFlavorString;
  static DataFlavor connectionDataFlavor;
  
  //pmethodt KeywordTransferHandler() Construct static data members
  //pmethodt
  public KeywordTransferHandler() {
    // The flavors are static but set by every constructor, each time to the same values; canImport
    // uses them, so a handler must be constructed before any drop is checked.
    keywordDataFlavorString = "application/x-java-jvm-local-objectref;class=com.sytaria.cyflex.gp_test.Keyword";
    connectionDataFlavorString = "application/x-java-jvm-local-objectref;class=com.sytaria.cyflex.gp_test.Branch";
    try {
      keywordDataFlavor = new DataFlavor(keywordDataFlavorString);
      connectionDataFlavor = new DataFlavor(connectionDataFlavorString);
    } catch (ClassNotFoundException e) {
      // DataFlavor throws ClassNotFoundException when the class named in the MIME string cannot be
      // loaded; the handler cannot work without both flavors.
      CyflexLib.abortOnException(e, "KeywordTransferHandler");
    };
    keyword = "";
  }
  
  //method importString(JComponent, String) add a keyword to a header list or pass the drop to a mode panel
  public void importString(final JComponent c, String str) {
    // A drop on any other component type is still reported as imported by importData but changes
    // nothing.
    if (c instanceof HeaderListPanel)
    	((HeaderListPanel)c).addKeyword(str);
    else if (c instanceof ModePanel)
    	((ModePanel)c).processDrop(str);
  }

  //pmethodt cleanup(JComponent) Do nothing cleanup method.
  //pmethodt
  public void cleanup(JComponent c, boolean remove) {
    
  }

  //pmethodt getSourceActions(JComponent) Return COPY
  //pmethodt
  @Override
  public int getSourceActions(JComponent c) {
    return COPY;
  }

  //pmethodt importData(same) Add the keyword to the variable list and change the mode.
  //pmethodt
  @Override
  public boolean importData(JComponent c, Transferable t) {
    String str;
    
    try {
      if (canImport(c, t.getTransferDataFlavors()) == false)
        return false;
      // Both transferables below return their String for any requested flavor, so asking for
      // stringFlavor yields the keyword name or connection identifier.
      str = (String) t.getTransferData(DataFlavor.stringFlavor);
      importString(c, str);
      return true;
    } catch (UnsupportedFlavorException e) {
      return false;
    } catch (IOException e) {
      return false;
    } catch (IllegalStateException e) {
      return false;
    }
  }

  //pmethodt createTransferable(JComponent) Create a KeywordTransferrable object
  //pmethodt
  @Override
  public Transferable createTransferable(JComponent c) {
    String str = "unknown";
    DefaultMutableTreeNode node;
    Icon icon;

    if (c instanceof JList)
      str = (String) ((JList) c).getSelectedValue();
    else if (c instanceof JTree) {
      TreePath path = ((JTree) c).getSelectionPath();
      // Returning null from createTransferable means no drag starts.
      if (path == null)
        return null;
      node = (DefaultMutableTreeNode) path.getLastPathComponent();
      // Group nodes cannot be dragged; only keyword leaves
      if (node.getChildCount() > 0)
        return null;
      str = (String) node.getUserObject();
    }
    else if (c instanceof JLabel) {
      JLabel theLabel = (JLabel) c;
      icon = theLabel.getIcon();
      // If this is an identified label, get the identifier
      if (icon instanceof IdentifiedIcon) {
    	  IdentifiedIcon denotedIcon = (IdentifiedIcon) icon;
    	  str = denotedIcon.getIdentifier();
      }
      else
    	  str = "image";
      // Labels always produce a connection transfer, while lists and trees produce keyword
      // transfers.
      return (new ConnectionTransferable(str, connectionDataFlavor));
    }
    return (new KeywordTransferable(str, keywordDataFlavor));

  }

  //pmethodt exportDone(same) Don't do anymore. 
  //pmethodt
  @Override
  public void exportDone(JComponent c, Transferable data, int action) {
    ;
  }

  //pmethodt canImport(JComponent, DataFlavor[]) Only process a keyword data flavor or a connection data flavor.  
  //pmethodt
  @Override
  public boolean canImport(JComponent c, DataFlavor[] flavors) {
    for (int i = 0; i < flavors.length; i++) {
      // Either flavor is accepted on every component; which drops have an effect is decided by
      // component type in importString.
      if (keywordDataFlavor.equals(flavors[i]) == true)
    	  return true;
    	if (connectionDataFlavor.equals(flavors[i]) == true)
        return true;
    }
    return false;
  }

  //pnestt KeywordTransferable private class for moving keyword definitions with different data flavors.
  //pnestt
  class KeywordTransferable implements Transferable {

    //pnestt-attributet the flavor this class is using
    //pnestt-attributet
    DataFlavor keywordDataFlavor;
    
    //pnestt-attributet the source of the keyword drag.
    //pnestt-attributet
    String keyword;

    //pnestt-mehtodt KeywordTransferable(same) Construct the class with a keyword and flavor.
    //pnestt-mehtodt
    KeywordTransferable(String keyword, DataFlavor dataFlavor) {
      super();
      this.keyword = keyword;
      this.keywordDataFlavor = dataFlavor;
    }

    //pnestt-method getTransferData(DataFlavor) Return the keyword.
    //pnestt-method
    public Object getTransferData(DataFlavor flavor) {
      // The flavor argument is not checked; the keyword is returned for any flavor.
      return this.keyword;
    }

    //pnestt-method getTransferDataFlavors() Return the keyword flavor.
    //pnestt-method
    public DataFlavor[] getTransferDataFlavors() {
      return new DataFlavor[]{keywordDataFlavor};
    }

    //pnestt-method isDataFlavorSupported(DataFlavor) Check for the keyword flavor.
    //pnestt-method
    public boolean isDataFlavorSupported(DataFlavor flavor) {
      return flavor.equals(keywordDataFlavor);
    }
    
  }

  //pnestt ConnectionTransferable private class for moving keyword panels.
  //pnestt
  class ConnectionTransferable implements Transferable {
    
    //pnestt-attributet the flavor this class is using
    //pnestt-attributet
    DataFlavor connectionDataFlavor;

    String connection;
    
    //pnestt-mehtodt ConnectionTransferable(String, DataFlavor) Construct the class with a connection identifier and flavor.
    //pnestt-mehtodt
    ConnectionTransferable(String connection, DataFlavor dataFlavor) {
      super();
      this.connection = connection;
      this.connectionDataFlavor = dataFlavor;
    }

    //pnestt-method getTransferData(DataFlavor) Return the connection.
    //pnestt-method
    public Object getTransferData(DataFlavor flavor) {
      return connection;
    }

    //pnestt-method getTransferDataFlavors() Return the connection flavor.
    //pnestt-method
    public DataFlavor[] getTransferDataFlavors() {
      return new DataFlavor[]{connectionDataFlavor};
    }

    //pnestt-method isDataFlavorSupported(DataFlavor) Check for the connection flavor.
    //pnestt-method
    public boolean isDataFlavorSupported(DataFlavor flavor) {
      return flavor.equals(connectionDataFlavor);
    }
    
  }

}
