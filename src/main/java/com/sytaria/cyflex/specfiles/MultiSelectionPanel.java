package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.IterableTransferHandler;
import com.sytaria.cyflex.utilities.ReorderableJList;
import com.sytaria.cyflex.utilities.VariableInfo;
import com.jidesoft.grid.TableColumnChooser;
import com.jidesoft.grid.TableColumnChooserPopupMenuCustomizer;
import com.jidesoft.grid.TableHeaderPopupMenuInstaller;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** This panel lets the user select a list of variables from the available variables. */
public class MultiSelectionPanel {
  private boolean displayBlankButton=false;  // A boolean indicating whether the "Blank ->" button is available below the "->" button.
  private DefaultListModel model;
  private JList list;
  private String subtype=null;
  private VariableTableDialog variableDialog;
  
  /** This method returns the panel that we have constructed.
      @return The Swing panel. */
  public JComponent getPanel() { 
    // Set up the panel.
    JPanel panel=new JPanel();
    // Each call builds new components and replaces model, list and variableDialog. getNames() and
    // the actions therefore use only the latest panel, and getNames() needs this to have run
    // first. setSubtype() and setDisplayBlankButton() take effect only on the next call.
    panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
    // Set up the label above the lists.
    Box accumulatorBox,box;
    box=Box.createHorizontalBox();
    panel.add(box);
    box.add(Box.createHorizontalStrut(5));
    box.add(new JLabel("Available Variables"));
    box.add(Box.createHorizontalGlue());
    accumulatorBox=Box.createHorizontalBox();
    panel.add(accumulatorBox);
    accumulatorBox.add(Box.createHorizontalStrut(5));
    // Setup up the variable list.
    variableDialog=new VariableTableDialog.Builder().setTitle("SelectVariables").setVisibleRows(12).setDragable(true).setSingleSelection(false).setSubtype(subtype).build();
    accumulatorBox.add(variableDialog.getPanel());
    JTable table=variableDialog.getTable();
    // Hide the extra columns.
    TableColumnChooser.hideColumns(table, new int[]{2,3,4}); 
    // Columns 2 to 4 start hidden. The header popup installed below lets the user choose columns
    // again.
    TableColumnChooserPopupMenuCustomizer customizer=new TableColumnChooserPopupMenuCustomizer();
    TableHeaderPopupMenuInstaller tableHeaderPopupMenuInstaller=new TableHeaderPopupMenuInstaller(table);
    tableHeaderPopupMenuInstaller.addTableHeaderPopupMenuCustomizer(customizer);
    // Set up the buttons that move variables from the Available list to the Selected list.
    JButton button;
    accumulatorBox.add(CyflexLib.createHorizontalArea(10));
    box=Box.createVerticalBox();
    box.add(Box.createVerticalGlue());
    box.add(button=new JButton("->"));
    button.setToolTipText("Append selected Available Variables into the Selected Variables.");
    button.addActionListener(new ActionListener() { 
      public void actionPerformed(ActionEvent e) { 
	assignAction();
      } 
    });
    box.add(Box.createRigidArea(new Dimension(0,15)));
    if (displayBlankButton) {
      // Add a button that sets an empty channel.
      box.add(button=new DraggableButton("Blank ->"));
      button.setToolTipText("Click to append a blank to the Selected Variables or drag to anywhere in the list.");
      button.addActionListener(new ActionListener() { 
	public void actionPerformed(ActionEvent e) { 
	  blankAssignAction();
        } 
      });
    }
    box.add(Box.createVerticalGlue());
    accumulatorBox.add(box);
    panel.add(Box.createVerticalStrut(5));
    // Add a little space.
    accumulatorBox.add(CyflexLib.createHorizontalArea(10));
    // Set up the list of selected variables.
    DropableReorderableJList jList = new DropableReorderableJList();
    this.list=jList;
    jList.setVisibleRowCount(15);
    model=new DefaultListModel();
    jList.setModel(model);
    // The prototype fixes the cell width at eighteen M's, whatever names are added.
    jList.setPrototypeCellValue("MMMMMMMMMMMMMMMMMM");
    // Set up the vertical box for the selection list
    box=Box.createVerticalBox();
    accumulatorBox.add(box);
    box.add(new JLabel("Selected Variables"));
    box.add(new JScrollPane(list));
    // Set up the button that deletes selections from the panel.
    box.add(button=new JButton("Delete Selections"));
    button.setToolTipText("Delete all selected items in this list.");
    button.addActionListener(new ActionListener() { 
      public void actionPerformed(ActionEvent e) { 
	deleteAction();
      } 
    });
    accumulatorBox.add(Box.createHorizontalStrut(5));
    // Return the initialized panel.
    return panel;
  }
      
  /** This method returns the results from the edited panel.
      @return An array of the variable names. */
  public String[] getNames() {
    // Entries are returned in list order, including duplicates and "blank" placeholders.
    String[] results=new String[model.size()];

    for (int i=0; i<results.length; ++i) {
      results[i]=(String)model.elementAt(i);
    }
    return results;
  }

  /** This method designates that only variables with the specified subtype are displayed.
      @param subtype The variable subtype that we will allow to select. */
  public void setSubtype(String subtype) { 
    this.subtype=subtype;
  }

  /** This method indicates whether the blank button is available below the "->" assign button.  Click the button or drag the button into the list and a blank variable will be added.
      @param displayBlankButton A boolean indicating that the button should be available (true=visible). */
  public void setDisplayBlankButton(boolean displayBlankButton) { 
    this.displayBlankButton=displayBlankButton;
  }

  /** This method deletes whatever is selected in the "Selected Variables" list. */
  private void deleteAction() { 
    int[] indices=getIndices();

    if (indices==null) {
      return;
    }
    // Removing from the highest index down keeps the lower indices valid. For selections {1,3}, 3
    // is removed first, then 1.
    for (int i=indices.length-1; i>=0; --i) {
      model.remove(indices[i]);
    }
  }

  /** This method obtains the indices of the selections in the "Selected Variables" list.
      @return An array of indices that are selected.  Otherwise, a null is returned if the user has not made any selections. */
  private int[] getIndices() {
    int[] indices=list.getSelectedIndices();

    if ((indices==null)||(indices.length==0)) {
      CyflexLib.showMessage("No Selections","Please selected one or more variables\nfrom 'Selected Variables' and try again.");
      return null;
    }
    return indices;
  }
  /** This method adds a blank variable to the selected list. */
  private void blankAssignAction() { 
    // The literal "blank" is the placeholder name. The drag in DraggableButton must use the same
    // text.
    model.addElement("blank");
  }

  private void assignAction() { 
    VariableInfo[] selections=variableDialog.getSelectedVariables();

    if (selections==null) {
      CyflexLib.showMessage("No Selections","Please select one or more variables\nfrom 'Selcted Variables' and try again.");
      return;
    }
    // Entries are appended in selection order, and duplicates are not filtered.
    for (VariableInfo info: selections) {
      this.model.addElement(info.variableName);
    }
    variableDialog.getTable().clearSelection();
  }

  /**
   * A button that can also be dragged onto the selected list, carrying a single "blank" entry as a
   * copy.
   */
  private class DraggableButton extends JButton implements DragGestureListener, DragSourceListener {
    DragSource dragSource=new DragSource();

    DraggableButton(String text) {
      super(text);
      dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY, this);
      }

    public void dragGestureRecognized(DragGestureEvent dge) {
      // The payload is an Iterable, so DropableReorderableJList handles it the same way as a
      // multi-item drop.
      ArrayList<String> nameList=new ArrayList();
      nameList.add("blank");
      Transferable transferable=new IterableTransferHandler.IterableTransferable(nameList);
      dragSource.startDrag(dge, Cursor.getDefaultCursor(), transferable, this);
    } //dragGestureRecognized()
 
    /**
     * No feedback is needed during the drag, so these callbacks are left empty.
     */
    public void dragEnter(DragSourceDragEvent dsde) {}
    public void dragOver(DragSourceDragEvent dsde) {}
    public void dragExit(DragSourceEvent dse) {}
    public void dropActionChanged(DragSourceDragEvent dsde) {}
    public void dragDropEnd(DragSourceDropEvent dsde) { }}

  /**
   * This list accepts IterableTransferHandler drops from outside. Every other drag is passed to
   * ReorderableJList's own reordering.
   */
  private class DropableReorderableJList extends ReorderableJList {
    public void dragEnter(DropTargetDragEvent dtde) {
      if (dtde.isDataFlavorSupported(IterableTransferHandler.flavor)) {
        dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
        return;
      }
      super.dragEnter(dtde);
    } //dragEnter()
  
    public void drop(DropTargetDropEvent dtde) {
      if (dtde.isDataFlavorSupported(IterableTransferHandler.flavor)) {
        //cursor is pretty much between element, so vertical position of cursor can be ignored
        int loc = locationToIndex(dtde.getLocation());
        // locationToIndex() returns -1 for an empty list, so drops onto an empty list are
        // rejected. The buttons must add the first entry.
        if (loc==-1) {
          dtde.rejectDrop();
          dtde.dropComplete(false);
          return;
        }
        DefaultListModel listModel=(DefaultListModel)getModel();
        try {
          dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE); //have to accept before get transferable
          Transferable t = dtde.getTransferable();
          //Each dropped item is inserted at the drop location.
          for (Object ob: (Iterable)t.getTransferData(IterableTransferHandler.flavor)) {
            // Every item goes to the same index, so several dropped items end up in reverse order:
            // dropping A, B at 2 leaves B at 2 and A at 3. Items that are neither String nor
            // VariableInfo are skipped.
            if (ob instanceof String) {
              listModel.add(loc, (String)ob);
              continue;
            }
            if (ob instanceof VariableInfo) {
              listModel.add(loc, ((VariableInfo)ob).variableName);
            }
          }
          // Resets the inherited drag state so no drop indicator remains after repaint().
          dropTargetCell = null;
          draggedIndex = -1;
          repaint();
        } catch (Exception e) {
          //an Exception from getTransferData() causes a rejectDrop(). 
          System.out.println(e);
          dtde.rejectDrop();
          dtde.dropComplete(false);
          return;
        }
        dtde.dropComplete(true);
        return;
      }
      super.drop(dtde);
    }//drop()
  }}
