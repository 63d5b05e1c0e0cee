/*
 * Builds the scan-list editor: a table of available variables on the left and an ordered,
 * filterable list of selected items on the right, both working on the inherited values vector.
 * Items are added with the "->" button or by dragging rows from the table, reordered by dragging
 * inside the list, edited by right-click and removed with Delete Selections. Every change goes to
 * values first, then model.updated() redraws the list and specFile is marked unsaved. readFile
 * reads records until a line starting with "@" and sorts each item's fields into fixed slots;
 * writeFile prefixes the records with "@SCAN_LIST". getPanel must run before readFile or setValues
 * because both call model, and setSubtype only takes effect if called before getPanel.
 */
package com.sytaria.cyflex.specfiles;

import REUSER.PAM.StatisticalExtension;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.IterableTransferHandler;
import com.sytaria.cyflex.utilities.VariableInfo;
import com.jidesoft.grid.TableColumnChooser;
import com.jidesoft.grid.TableColumnChooserPopupMenuCustomizer;
import com.jidesoft.grid.TableHeaderPopupMenuInstaller;
import com.jidesoft.list.ListModelWrapperUtils;
import com.jidesoft.list.QuickListFilterField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.PrintWriter;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

public class LogrScanListSpecComponent extends ListSpecComponent
{
    /**
     * Returns null until getPanel has built the dialog.
     */
    public VariableTableDialog getVariableDialog()
    {
        return variableDialog;
    }

    private JList list;
    /**
     * The item being moved by a drag inside the list. createTransferable sets it and exportDone
     * clears it, and the renderer treats non-null as "a drag is in progress".
     */
    private ListItem dragItem; // No concurrency issues.
    /**
     * Position of dragItem in values when the drag started; importData removes the item from here.
     */
    private int dragIndex; // No concurrency issues.

    /** A model to scroll through the list for searching. */
    ListItemListModel model;

    /** Filter field to search a list for an item. */
    private QuickListFilterField filterField;

    /**
     * Only read by getPanel, which passes it to the variable dialog builder.
     */
    private String subtype = null;

	private VariableTableDialog variableDialog;

    public LogrScanListSpecComponent() 
    {
    }

    public LogrScanListSpecComponent(FieldDefinition[] fields)
    {
        super(fields);
    }

    public JPanel getPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        Box variableBox = Box.createHorizontalBox();
        panel.add(variableBox);
        variableBox.add(Box.createHorizontalStrut(5));
        Box box = Box.createVerticalBox();
        variableBox.add(box);

        box.add(createLabel("Available Variables"));
        box.add(createLabel("Use '->' to add to the end of the selected list."));
        box.add(createLabel("Select and drag to insert anywhere in the list."));
        // Multi-selection and dragging are enabled so that several table rows can be dragged into
        // the selected list in one go.
        variableDialog = new VariableTableDialog.Builder().setTitle("Select Variables").setVisibleRows(12).setDragable(true)
        		.setSingleSelection(false).setSubtype(subtype).build();
        
        box.add(variableDialog.getPanel());
        final JTable table = variableDialog.getTable();
 
        // Columns 2 to 4 start hidden; the header popup installed below lets the user show them
        // again.
        TableColumnChooser.hideColumns(table, new int[] { 2, 3, 4 });
        
        // Create a default JTableHeader context menu, using enhanced column chooser.
        TableColumnChooserPopupMenuCustomizer columnChooser = new TableColumnChooserPopupMenuCustomizer();
        TableHeaderPopupMenuInstaller popupMenuCustomizer = new TableHeaderPopupMenuInstaller(table);
        popupMenuCustomizer.addTableHeaderPopupMenuCustomizer(columnChooser);

        variableBox.add(CyflexLib.createHorizontalArea(10));
        
        box = Box.createVerticalBox();
        variableBox.add(box);
        box.add(Box.createVerticalGlue());
        JButton button = new JButton("->");
        box.add(button);
        button.setToolTipText("Append selected Available Variables into the Selected Variables.");
        button.addActionListener
        (
            new ActionListener() 
            { 
                public void actionPerformed(ActionEvent e)
                {
                    assignAction();
                }
            }
        );

        box.add(Box.createRigidArea(new Dimension(0, 15)));
        box.add(Box.createVerticalGlue());

        panel.add(Box.createVerticalStrut(5));
        
        variableBox.add(CyflexLib.createHorizontalArea(10));
        
        box = Box.createVerticalBox();
        box.add(createLabel("Selected Variables"));
        box.add(createLabel("Right-click an item to edit its properties"));
        box.add(createLabel("Select and drag an item to reposition it in the list."));
        // model is a live view of values. filterField wraps it, and the JList shows the filter's
        // display model, so list indices are view indices and must go through
        // ListModelWrapperUtils.getActualIndexAt before indexing values.
        model = new ListItemListModel();
        filterField = new QuickListFilterField(model);
        filterField.setHintText("Type here to search selected variables");
        CyflexLib.setFixedHeight(filterField);
    	box.add(filterField);
        list = new DropableReorderableJList(filterField.getDisplayListModel());
        // The width comes from this 18-character prototype rather than from measuring every item.
        list.setPrototypeCellValue("MMMMMMMMMMMMMMMMMM");  // optimize width of box
        list.addMouseListener
        (
            new MouseAdapter()
            { 
                public void mouseClicked(MouseEvent e)
                { 
                    if (SwingUtilities.isRightMouseButton(e)) 
                    { 
                        // locationToIndex returns -1 when the list is empty.
                        int index = list.locationToIndex(e.getPoint()); 
                        if (index < 0)
                            return;
                        list.setSelectedIndex(index);
                        // The clicked cell is selected first, then its view index is mapped to the
                        // index in values that editAction expects.
                        editAction(ListModelWrapperUtils.getActualIndexAt(list.getModel(), index));
                    }
                } 
            } 
        );
        filterField.setList(list);
        variableBox.add(box);
        box.add(new JScrollPane(list));
        button = new JButton("Delete Selections");
        box.add(button);
        button.setToolTipText("Delete all selected items in this list.");
        button.addActionListener
        (
            new ActionListener() 
            { 
                public void actionPerformed(ActionEvent e)
                {
                    deleteAction();
                }
            }
        );
        
        variableBox.add(Box.createHorizontalGlue());

        // Fills the computation dropdown; this has to happen after the fields exist and before any
        // item is edited.
        finishSetup();

        return panel;
    }

    /**
     * Parses one record per loop until checkForTerminatorLine says stop, keeping each record's
     * enabled flag.
     */
    public void readFile(BufferedReader inFile)
    {
        RetrievedComments retrievedComments = readRecord(inFile);

        while (! checkForTerminatorLine(retrievedComments))
        {
            ListItem listItem = parseRetrievedComments(retrievedComments);
            listItem.enabled = retrievedComments.isEnabled();
            values.add(listItem);
            retrievedComments = readRecord(inFile);
        }
        // Post processing to fix up logdigital variables
        for (int i = 0; i < values.size(); i++)
    	{
    		// Second pass: each item is rebuilt so that channel name and comments stay in place
    		// and the other fields are sorted by content, whatever their order in the file. For
    		// example, read fields "ch1", ".avg", "%3" become slot 1 "%3" and slot 2 ".avg". A
    		// value matching no rule is dropped, and if two values match the same rule the later
    		// one wins.
    		ListItem nli = new ListItem(fields.length);
    		nli.inputValues[0] = values.get(i).inputValues[0];   // Channel Name
    		nli.comments = values.get(i).comments;
    		for (int j = 1; j < fields.length; j++)
    		{
    			if (values.get(i).inputValues[j].contains("%")) // Process mask field
    			{
    				nli.inputValues[1] = values.get(i).inputValues[j];
    			}
    			else if (values.get(i).inputValues[j].startsWith(".")) // Process Computation Field
    			{
    				nli.inputValues[2] = values.get(i).inputValues[j];
    			}
    			else if (values.get(i).inputValues[j].equals("LOG_DIGITAL_DESCP")) // Process Special Handling Field
    			{
    				nli.inputValues[3] = "LOG_DIGITAL_DESCP";
    			}
    		}
    		nli.enabled = values.get(i).enabled;
    		values.set(i, nli);
    	}
        // One refresh after the whole read, instead of one per item.
        model.updated();
    }

    public void setValues(Vector<ListItem> values)
    {
        super.setValues(values);
        model.updated();
    }

    /**
     * index is an index into values, not a view index. The dialog works on a copy, so the stored
     * item changes only when the dialog reports that its data was saved.
     */
    private void editAction(int index)
    {
        ListItem listItem = values.get(index).copy();
        if (listItem.isReadonly())
        {
            CyflexLib.showMessage("Not Editable",
            	"You are not permitted to edit\ninformation for this variable");
            return;
        }
        
        VariableGridDialogAdapter dialog = 
            new VariableGridDialogAdapter("Edit Variable Properties", null, null, mediator)
        {
            // Nothing to save inside the dialog; editAction stores the edited value itself after
            // the dialog closes.
            protected void saveAction()
            {
                // No dialog specific save action.
            }
        };

        dialog.setFieldDefinitions(fields);
        dialog.setValue(listItem);
        dialog.pack();
        CyflexLib.positionDialog(dialog, list);
        dialog.setVisible(true);
        if (dialog.isDataSaved())
        {
            // The edited copy replaces the original in place, so the item keeps its position in
            // the list.
            values.set(index, dialog.getValue());
            specFile.setFileSaved(false);
            model.updated();
        }
    }
    
    public void setSubtype(String subtype)
	{
		this.subtype = subtype;
	}

	private void deleteAction()
    {
		
        // Selected view indices are converted to values indices before any removal.
        int[] indices = getIndices();
        if (indices == null)
            return;
        for (int i = 0; i < indices.length; i++)
            indices[i] = ListModelWrapperUtils.getActualIndexAt(list.getModel(), indices[i]);

        // Delete back to front so we don't have to worry about indices shifting.
        for (int i = indices.length - 1; i >= 0; i--) 
        {
            // Readonly items stay in the list and only beep; the other selected items are still
            // removed.
            if (values.get(indices[i]).isReadonly())
            {
                CyflexLib.beep();
            }
            else
            {
                // Removing through the model fires intervalRemoved, so the list redraws without a
                // separate updated() call.
                model.remove(indices[i]);
                specFile.setFileSaved(false);
            }
        }
    }

    /**
     * Return selected list item indices. if no selection alert user and return null.
     *
     * @return  array of selected indices
     */
    private int[] getIndices()
    {
        // Returns the view indices of the selection; callers must map them before indexing values.
        int[] indices = list.getSelectedIndices();
        if (indices != null && indices.length != 0)
            return indices;

        CyflexLib.showMessage("No Selections", 
            "Please selected one or more variables\nfrom 'Selected Variables' and try again.");
        return null;
    }

    /**
     * Appends one new item per selected table variable to the end of values, with only the channel
     * name set. A variable that is already in the list is not checked for and gets added again.
     */
    private void assignAction()
    {

        VariableInfo[] selections = variableDialog.getSelectedVariables();
        if (selections == null)
        {
            CyflexLib.showMessage("No Selections",
                "Please select one or more variables\nfrom 'Selcted Variables' and try again.");
            return;
        }

        for (VariableInfo info :  selections)
        {
        	ListItem listItem = newListItem();
        	listItem.inputValues[0] = info.variableName;
            values.add(listItem);
        }

        // Clearing the table selection after the copy shows the user that the rows were taken
        // over.
        variableDialog.getTable().clearSelection();

        specFile.setFileSaved(false);
        model.updated();
    }

    public void writeFile(PrintWriter outFile)
    {
        // The section header goes first; the superclass then writes the items.
        outFile.println("@" + "SCAN_LIST");

        super.writeFile(outFile);
    }

    /**
     * fields[2] must hold a DynamicListField; it is the computation slot that readFile fills from
     * values starting with ".".
     */
    public void finishSetup()
    {
        // Give the dynamic list field the possible values for its list.
        DynamicListField field = (DynamicListField)fields[2].field;
        field.setFieldDefinition(fields[2]);
        
        String values[] = StatisticalExtension.getExtensionNames();

        // One extra entry is kept for the blank choice. For example, extension names {"a", "b"}
        // give {"", ".a", ".b"}; the "." prefix matches the test readFile uses for the computation
        // field.
        String[] newList = new String[values.length + 1];
        // Make the first selection blank.
        newList[0] = "";
        for (int i = 0; i < values.length; i++)
        	newList[i+1] = "." + values[i];
        field.setListValues(newList);
    }
    // Stop reading the scan list once we hit the start of the next record (a line beginning with @).
    public boolean checkForTerminatorLine(RetrievedComments retrievedComments)
    {
        // The superclass end conditions are checked first, so nextLine is only examined when they
        // do not apply.
        if (super.checkForTerminatorLine(retrievedComments))
            return true;

        return retrievedComments.nextLine.startsWith("@");
            // @TODO should we check for the next specific record here, rather than
            // any next record ??
    }

    private JComponent createLabel(String text)
    {
        // The horizontal glue pushes the label to the left edge of the vertical box.
        Box box = Box.createHorizontalBox();
        box.add(new JLabel(text));
        box.add(Box.createHorizontalGlue());
        return box;
    }

    /**
     * Maps a channel name shown in the list back to its position in values. The search is linear,
     * the first match wins, and -1 means no item has that name.
     */
    private int channelToIndex(String channel)
    {
        for (int i = 0; i < values.size(); i++)
        {
            if (values.get(i).inputValues[0].equals(channel))
                return i;
        }

        return -1;
    }

    /** A model to display the list of Log R data items and 
     *  supports ListFilter operation of a search field for the list. */
    private class ListItemListModel extends DefaultListModel
    {
		/**
		 * Each cell shows only the channel name, so the list's values are Strings;
		 * createTransferable relies on this.
		 */
		public Object getElementAt(int index)
        {
            // Guard against indexes beyond the end of the list.
            return (index >= values.size() ? null : values.get(index).inputValues[0]);
        }

        /**
         * The size is read live from values, so any change to values shows up at the next refresh.
         */
        public int getSize()
        {
            return values.size();
        }

        /**
         * Removes from values and notifies listeners, keeping the filter view in step.
         */
        public Object remove(int index)
        {
            ListItem listItem = values.get(index);
            values.remove(index);
            fireIntervalRemoved(listItem, index, index);
            return listItem;
        }

        /**
         * listItem must be a ListItem; the cast fails for any other type.
         */
        public void add(int index, Object listItem)
        {
            values.add(index, (ListItem)listItem);
            fireIntervalAdded(listItem, index, index);
        }

        /** Fire an update for the array of items in the list once the
         *  item has been updated.
         */
        void updated()
        {
            // With an empty values vector the fired range is 0 to -1.
            fireContentsChanged(this, 0, values.size() - 1);
        }
    }
    
    /**
     * DropableReorderableJList -- a JList offering drag and drop and reordering capabilities
     */
     private class DropableReorderableJList extends JList
     {
  	  public DropableReorderableJList()
  	  {
  	    super();
  	    initialize();
  	  }

  	  public DropableReorderableJList(ListModel listModel)
  	  {
  	    super(listModel);
  	    this.initialize();
  	  }

  	  /**
  	   * Both constructors go through here, so every instance gets the custom renderer and the
  	   * move-only transfer handler.
  	   */
  	  private void initialize()
  	  {
  	    this.setCellRenderer(new DropableReorderableListCellRenderer());
  	    this.setDragEnabled(true);
  	    this.setTransferHandler(new ListItemTransferHandler());
  	  }

  	  class DropableReorderableListCellRenderer extends DefaultListCellRenderer 
  	  {
  	    /**
  	     * Set for each cell in getListCellRendererComponent and read back in paintComponent; this
  	     * works because Swing reuses one renderer instance and paints it right after configuring
  	     * it.
  	     */
  	    boolean isTargetCell;

  	    public DropableReorderableListCellRenderer() {}

  	    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) 
  	    {
  	        // Out-of-range indices fall back to default rendering instead of indexing values.
  	        if (index >= 0 && index < values.size()) 
  	        {
  	          ListItem li = values.get(ListModelWrapperUtils.getActualIndexAt(list.getModel(), index));

  	          // With the default drop mode the cell under the pointer shows as selected during a
  	          // drag. That cell is marked as the drop target, unless it is the item being dragged,
  	          // and the normal selection highlight is turned off while a drag is active.
  	          isTargetCell = (isSelected && dragItem != null) && dragItem != li;
  	          isSelected = isSelected && dragItem == null;
  	          boolean readonly = li.isReadonly();
  	          super.getListCellRendererComponent(list, value, index,
  	              isSelected, hasFocus);
  	          // Readonly items are drawn in blue, all others in black.
  	          setForeground(readonly ?  Color.blue : Color.black);

  	        } else 
  	        {
  	          super.getListCellRendererComponent(list, value, index, isSelected,
  	              hasFocus);
  	        }
  	        
  	        return this;
  	    }

  	    public void paintComponent(Graphics g) 
  	    {
  	      super.paintComponent(g);
  	      if (isTargetCell) 
  	      {
  	        g.setColor(Color.black);
  	        // The line along the top edge of the target cell shows where the dragged item will
  	        // land: in front of that cell.
  	        g.drawLine(0, 0, this.getSize().width, 0);
  	      }
  	    }
  	  }
    }
     
     /**
      * ListItemTransferHandler -- TransferHandler for list items
      */
      class ListItemTransferHandler extends TransferHandler 
      {
    	  
        public int getSourceActions(JComponent c) 
        {
          // Only moves are offered, never copies.
          return TransferHandler.MOVE;
        }

        protected Transferable createTransferable(JComponent c) 
        {
          assert (c instanceof JList);
          JList list = (JList) c;
          // getSelectedValue returns only the first selected item, so a drag moves a single item
          // even when several are selected.
          Object o = list.getSelectedValue();
          if (o == null)
            return null;
          assert (o instanceof String);
          String channelName = (String) o;
          // The channel name is mapped back to values; with duplicate names this finds the first
          // occurrence.
          dragIndex= channelToIndex(channelName);
          if (dragIndex < 0)
            return null;
          dragItem = values.get(dragIndex);
          if (dragItem.isReadonly())
          {
              // @TODO We need to give some sort of feedback here - a beeep would not be enough
              dragItem = null;
              return null;
          }
          else
            return new StringSelection(channelName);
        }

        /**
         * Handles two kinds of drop: variables dragged from the available table
         * (IterableTransferHandler.flavor) and moves within this list (string flavor).
         */
        public boolean importData(TransferHandler.TransferSupport support)
        {
          JList list = (JList) support.getComponent();
          // The drop point is converted from a view index to an index in values before anything is
          // inserted.
          int dropIndex = list.locationToIndex(support.getDropLocation().getDropPoint());
          // An empty list has no cell to drop on; append instead.
          if (dropIndex < 0)
              dropIndex = values.size();
          else
              dropIndex = ListModelWrapperUtils.getActualIndexAt(list.getModel(), dropIndex);
      
          if (support.isDataFlavorSupported(IterableTransferHandler.flavor))
          {
          	try
    		{
    			Object o = support.getTransferable().getTransferData(IterableTransferHandler.flavor);

				List<VariableInfo> dataList = (List<VariableInfo>)o;
    		    for(VariableInfo vi : dataList)
    			{
					ListItem li = newListItem();
	                li.inputValues[0] = vi.variableName;
	                // Dropped variables are inserted one after another from the drop point,
	                // keeping their order. Dropping [A, B] at index 2 puts A at 2 and B at 3.
	                values.add(dropIndex, li);
	                dropIndex++;
    			}
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    			return false;
    		}
          }
          else
          {
              // Readonly items never start a drag, and canImport() refuses
              // drops onto readonly items.
              if (dragItem == null)
                  return false;
              // The item is removed first and inserted afterwards. Removing it shifts every later
              // item left by one, which is why a drop index past dragIndex is decremented. For
              // example, in [a, b, c, d], dragging a onto d removes a to give [b, c, d]; dropIndex
              // 3 becomes 2, giving [b, c, a, d], so a lands in front of d.
              values.remove(dragIndex);
              // TODO: I can't get the drop index quite right.  I think
            	  // I may need to alter the drop index if it is not about the drag
            	  // index.  I'm not sure about this off by one error.  However,
            	  // I don't want to risk it so I'm leaving it.  The behvior seems
            	  // consistent and sensible in any case.
        	  if (dragIndex < dropIndex)
          		  dropIndex--;
              values.add(dropIndex, dragItem);
          }
          
          specFile.setFileSaved(false);
          model.updated();
          return true;
        }

        /**
         * Accepts only the two flavors importData handles. A drop point with no cell (index -1, an
         * empty list) is allowed.
         */
        public boolean canImport(TransferHandler.TransferSupport support) 
        {
            if (!support.isDataFlavorSupported(DataFlavor.stringFlavor) &&
            			!support.isDataFlavorSupported(IterableTransferHandler.flavor))
            {
            	return false;
            }
            
            JList list = (JList) support.getComponent();
            int index = list.locationToIndex(support.getDropLocation().getDropPoint());
            if (index >= 0 && values.get(ListModelWrapperUtils.getActualIndexAt(list.getModel(), index)).isReadonly())
            {
                // Do not drop on readonly item
                return false;
            }

            return true;
        }

        protected void exportDone(JComponent source, Transferable data, int action) 
        {
          // Runs after every drag ends, whether it succeeded or not, so the renderer returns to
          // normal and no stale dragItem is used for the next drag.
          dragItem = null;
        }
      }
 }
