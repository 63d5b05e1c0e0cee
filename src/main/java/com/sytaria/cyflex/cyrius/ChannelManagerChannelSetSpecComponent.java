/*
 * Shows the channel set files supplied by ChannelSets as a sortable, auto-filtered Swing table
 * with one row per channel set and per prefix in use. Each row has buttons that toggle the set in
 * the pick list, add or delete its AI, AO, DI and DO channels in the channel components reached
 * through CMChannelType, or show the set through an external XSLT command. channelSetList is the
 * single state shared by the table model, the row filter, the search and the XML writer.
 * setCMMediator and setChannelSets must be called before getPanel, and getPanel before readFile or
 * populateGUI, because getPanel creates tableModel and filterableTableModel.
 */
package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.cui.DisplayShellResults;
import com.sytaria.cyflex.cyrius.chan_sets.AnalogChannel;
import com.sytaria.cyflex.cyrius.chan_sets.ChannelSet;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.ListSpecComponent;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.ShellResult;
import com.sytaria.cyflex.utilities.ShowFile;
import com.jidesoft.grid.AbstractTableFilter;
import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.IFilterableTableModel;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableColumnChooser;
import com.jidesoft.grid.TableColumnChooserPopupMenuCustomizer;
import com.jidesoft.grid.TableHeaderPopupMenuInstaller;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.w3c.dom.Element;

public class ChannelManagerChannelSetSpecComponent extends ListSpecComponent
{

   //   Local Constants

   private static final int USE_PREFIX         = 0;
   private static final int USE_CHANNEL_SET_NAME   = 1;

   /**
    * Column indices of the table; PREFIX and CS_NAME also index the saved ListItem inputValues in
    * populateGUI, so the spec field order must match them.
    */
   private static final int PREFIX            = 0;
   private static final int CS_NAME         = 1;
   private static final int PICK_LIST         = 2;
   private static final int ADD_ALL            = 3;
   private static final int SHOW            = 4;
   private static final int DELETE            = 5;
   private static final int LOCATED         = 6;
   
   /**
    * Must equal the lengths of COLUMN_NAMES and PREFERRED_WIDTHS, which getPanel and getColumnName
    * index by column number.
    */
   private static final int NUMBER_OF_COLUMNS       = 7;
   private static final String [] COLUMN_NAMES         = new String [] {
                           "Prefix",
                           "Channel Set",
                           "Pick List",
                           "Channel List",
                           "Show",
                           "Delete",
                           "Located"};
   /**
    * Columns from PICK_LIST onward are also capped at these widths in getPanel, so only the Prefix
    * and Channel Set columns can grow.
    */
   private static final int []    PREFERRED_WIDTHS      = new int [] {60, 200, 90, 90, 75, 85, 25};


   //   Local Data

   private ButtonGroup            bg;
   /**
    * Source of the channel set files and their parsed sets; populateGUI reads it, so it must be
    * set first.
    */
   private ChannelSets             channelSets;
   private CMMediator               cmMediator;
   private JTextField               searchField;
   /**
    * Not constructed directly: the AutoFilterTableHeader factory in getPanel creates it and stores
    * it here, so it stays null until getPanel has run.
    */
   private LocalFilterableTableModel   filterableTableModel;
   private LocalTableModel            tableModel;
   private SortableTable            table;

   /**
    * Model rows map one-to-one onto this vector. It holds one entry per channel set file plus one
    * extra entry per prefix in use for that file, placed after the unprefixed entry.
    */
   private Vector <ChannelSetInfo>   channelSetList   
      = new Vector <ChannelSetInfo> (10, 10);


   public ChannelManagerChannelSetSpecComponent ()

   {
   }

   
   
   public ChannelManagerChannelSetSpecComponent (FieldDefinition [] fields)

   {
      super (fields);
   }


   void setCMMediator (CMMediator cmMediator)

   {
      this.cmMediator = cmMediator;
   }


   public void setChannelSets (ChannelSets channelSets)

   {
      this.channelSets = channelSets;
   }

   
   public void writeFile (PrintWriter outFile)
   {
      writeXMLFile (outFile);
   }

   
   /**
    * Writes one Channel_Set_Use element for each entry in the pick list, prefixed copies included;
    * an entry with no prefix writes an empty Prefix element.
    */
   public void writeXMLFile (PrintWriter outFile)
   
   {
      for (ChannelSetInfo info : channelSetList)
      {
         if (info.isInPickList ())
         {
            outFile.println ("   <Channel_Set_Use>");
            StringBuilder sb = new StringBuilder (100);
         
            sb.append ("      <Prefix>").append (info.getPrefix ())
               .append ("</Prefix>\n")
               .append ("      <Channel_Set_Name>")
               .append (info.getFileName ())
               .append ("</Channel_Set_Name>");
            outFile.println (sb.toString ());
            outFile.println ("   </Channel_Set_Use>");
         }
      }
      
      specList.dataChanged();
   }

   
   
   public void readFile (BufferedReader inFile)
   {
   }

   
   
   /**
    * <p> Parses XML information from 'element' and stores the data in the
    * members of the class, then refilters the table. </p>
    * @param   element   Element to be parsed.
    */
   @Override
   public void readFile (Element element)
   {
      // The refilter uses filterableTableModel, so this needs getPanel to have been called first.
      super.readFile (element);
      filterableTableModel.pleaseFilter ();
   }

   
   
   @Override
   public JPanel getPanel ()
   
   {
      JPanel panel = new JPanel ();
      panel.setLayout (new BoxLayout (panel, BoxLayout.Y_AXIS));
      
      // Add horizontal search control. Fill horizontal box with:
      // "Search" "search text field" "Search button"
      //    "Clear Search" "search preference button group'
      Box hBox = Box.createHorizontalBox ();
      panel.add (hBox);
      hBox.add (new JLabel ("Search"));
      hBox.add (Box.createHorizontalStrut (10));
      searchField = new JTextField (15);
      searchField.setToolTipText ("Case insensitive search criteria");
      hBox.add (searchField);
      hBox.add (Box.createHorizontalStrut (10));
      JButton searchButton = new JButton ("Search");
      searchButton.setToolTipText
         ("Search channel sets for any variable matching the search " +
           "criteria.");
      hBox.add (searchButton);
      hBox.add (Box.createHorizontalStrut (10));
      
      searchButton.addActionListener (new ActionListener ()
      {
      
         public void actionPerformed (ActionEvent e)
         
         {
            searchAction ();
         }
      });
      
      JButton clearSearchButton = new JButton ("Clear Search");
      clearSearchButton.setToolTipText
         ("Clear the channel search criteria and redisplay channel sets.");
      hBox.add (clearSearchButton);
      
      clearSearchButton.addActionListener (new ActionListener ()
      {
      
         public void actionPerformed (ActionEvent e)
         
         {
            clearSearchAction ();
         }
      });
      
      hBox.add (Box.createHorizontalStrut (10));
      // The "Labels" button starts selected so that bg.getSelection() has a value when
      // searchAction reads its action command.
      bg = new ButtonGroup ();
      JRadioButton radio = new JRadioButton ("Labels");
      radio.setToolTipText ("Search only variable labels");
      radio.setActionCommand ("Labels");
      radio.setSelected (true);
      bg.add (radio);
      hBox.add (radio);
      radio = new JRadioButton ("Descriptions");
      radio.setToolTipText ("Search only descriptions");
      radio.setActionCommand ("Descriptions");
      bg.add (radio);
      hBox.add (radio);
      radio = new JRadioButton ("Both");
      radio.setToolTipText ("Search both labels and descriptions");
      radio.setActionCommand ("Both");
      bg.add (radio);
      hBox.add (radio);
      CyflexLib.setFixedHeight (hBox);
      
      panel.add (Box.createVerticalStrut (15));
      
      // Add table
      tableModel = new LocalTableModel ();
      // SortableTable and the filter header wrap tableModel, so view row numbers can differ from
      // channelSetList indices; the button editor converts them back.
      table = new SortableTable (tableModel);
      panel.add (new JScrollPane (table));
      table.setCellSelectionEnabled (true);
      
      TableColumnChooserPopupMenuCustomizer customizer
         = new TableColumnChooserPopupMenuCustomizer ();
      TableHeaderPopupMenuInstaller installer
         = new TableHeaderPopupMenuInstaller (table);
      installer.addTableHeaderPopupMenuCustomizer (customizer);

      // Column 6 is LOCATED. It goes to the header popup customizer together with PREFIX when the
      // mediator has prefixes turned off, matching the hideColumn calls below.
      int [] hiddenColumns;
      if (cmMediator.getPrefixes ())
      {
         hiddenColumns = new int [] {6};
      }
      else
      {
         hiddenColumns = new int [] {PREFIX, 6};
      }
      customizer.setHiddenColumns (hiddenColumns);
      
      AutoFilterTableHeader autoFilterTableHeader
         = new AutoFilterTableHeader (table)
      {
      
         // Stores the filter layer the header builds so the outer class can add filters and
         // refilter. The addFilter call below relies on this having run by then.
         protected IFilterableTableModel createFilterableTableModel (
            TableModel tableModel)
         {
            ChannelManagerChannelSetSpecComponent.this.filterableTableModel 
               = new LocalFilterableTableModel (tableModel);
            return ChannelManagerChannelSetSpecComponent.this.filterableTableModel;
         }
      };
      autoFilterTableHeader.setAutoFilterEnabled (true);
      table.setTableHeader (autoFilterTableHeader);
      // Hides rows whose located flag is not "t"; searchAction and clearSearchAction change the
      // flags.
      filterableTableModel.addFilter (LOCATED, new LocalTableFilter ());
      // Reads columns 0 to 6 by index from the column model, so it must run before hideColumn
      // takes LOCATED and PREFIX out of that model.
      for (int i = 0; i < NUMBER_OF_COLUMNS; i++)
      {
         table.getColumnModel ().getColumn (i).setPreferredWidth (
            PREFERRED_WIDTHS [i]);
         if (i >= PICK_LIST)
         {
            table.getColumnModel ().getColumn (i).setMaxWidth (
               PREFERRED_WIDTHS [i]);
         }
      }
      // Each of the four button columns gets its own renderer and editor; the editor picks the
      // action from the button text getValueAt supplies.
      TableColumn tc = table.getColumnModel ().getColumn (PICK_LIST);
      tc.setCellRenderer (new ButtonTableCellRenderer ());
      tc.setCellEditor (new ButtonTableCellEditor (table));
      tc = table.getColumnModel ().getColumn (ADD_ALL);
      tc.setCellRenderer (new ButtonTableCellRenderer ());
      tc.setCellEditor (new ButtonTableCellEditor (table));
      tc = table.getColumnModel ().getColumn (SHOW);
      tc.setCellRenderer (new ButtonTableCellRenderer ());
      tc.setCellEditor (new ButtonTableCellEditor (table));
      tc = table.getColumnModel ().getColumn (DELETE);
      
      tc.setCellRenderer (new ButtonTableCellRenderer ());
      tc.setCellEditor (new ButtonTableCellEditor (table));
      TableColumnChooser.hideColumn (table, LOCATED);
      
      if (!cmMediator.getPrefixes ())
      {
         TableColumnChooser.hideColumn (table, PREFIX);
      }
      // Applies the LOCATED filter at once, so rows already marked as not located stay hidden when
      // the panel first shows.
      filterableTableModel.setFiltersApplied (true);
      filterableTableModel.refresh ();
      
      return panel;
   }

   
   
   /**
    * Marks matching channel sets and redisplays them. Located flags are saved first because search
    * may change them even when no set matches. If nothing matched, the saved flags are put back so
    * the view is unchanged. For example, with three sets and no match, all three flags are
    * restored and a message is shown.
    */
   private void searchAction ()
   
   {
      // Only this emptiness check trims; the untrimmed text is what gets passed to search.
      if (searchField.getText ().trim ().isEmpty ())
      {
         CyflexLib.showMessage ("No Search Criteria",
         "No search criteria entered. Enter a search\n" +
         "string and try again.", table);
         return;
      }

      String [] previousLocateList = new String [channelSetList.size ()];
      for (int i = 0; i < previousLocateList.length; i++)
      {
         previousLocateList [i] = channelSetList.get (i).getLocated ();
      }
      boolean located = false;
      for (ChannelSetInfo info : channelSetList)
      {
         if (info.search
            (searchField.getText (), bg.getSelection ().getActionCommand ()))
         {
            located = true;
         }
      }

      if (!located)
      {
         for (int i = 0; i < channelSetList.size (); i++)
         {
            channelSetList.get (i).setLocated (previousLocateList [i]);
         }
         CyflexLib.showMessage ("Nothing Located",
            "No channel sets were located. Display unchanged.", table);
         return;
      }

      updateDisplay ();
   }

   
   
   /**
    * Refilters so changed located flags take effect, then tells listeners the rows have changed.
    */
   private void updateDisplay ()
   
   {
      filterableTableModel.pleaseFilter ();
      filterableTableModel.fireTableDataChanged ();
   }

   
   
   private void clearSearchAction ()
   
   {
      searchField.setText ("");
      for (int i = 0; i < channelSetList.size (); i++)
      {
         // "t" is the value LocalTableFilter treats as located, so every row becomes visible
         // again.
         channelSetList.get (i).setLocated ("t");
      }
      updateDisplay ();
   }

   
   
   /**
    * Adds the channels chosen from the set in a given row to the four channel components. The row
    * is a channelSetList index. The dialog's action is read right after setVisible, so the code
    * relies on the dialog blocking until it closes.
    */
   private void addAllAction (int row)
   
   {
      ChannelSetInfo channelSetInfo = channelSetList.get (row);
      
      ChannelSetChannelSelection channelSelection
         = new ChannelSetChannelSelection (channelSetInfo, "Add");
      CyflexLib.positionDialog (channelSelection, table);
      channelSelection.setVisible (true);
      if (channelSelection.getAction ().equals ("cancel"))
      {
         return;
      }
      
      // Collects one labelled section per channel type that had duplicates, for a single report at
      // the end.
      Vector <String> allDuplicates = new Vector <String> (20, 20);
      Vector <String> duplicates;
      
      duplicates = addAnalogChannels (channelSetInfo.getPrefix (),
         channelSelection.getSelectedAIChannels (),
         channelSetInfo.getChannelSet ().getAIChannel (), CMChannelType.AI);
      checkDuplicates (duplicates, allDuplicates, "AI Channel Duplications:");
      
      duplicates = addAnalogChannels (channelSetInfo.getPrefix (),
         channelSelection.getSelectedAOChannels (),
         channelSetInfo.getChannelSet ().getAOChannel (), CMChannelType.AO);
      checkDuplicates (duplicates, allDuplicates, "AO Channel Duplications:");
      
      duplicates = addDigitalChannels (channelSetInfo.getPrefix (),
         channelSelection.getSelectedDIChannels (), CMChannelType.DI);
      checkDuplicates (duplicates, allDuplicates, "DI Channel Duplications:");
      
      duplicates = addDigitalChannels (channelSetInfo.getPrefix (),
         channelSelection.getSelectedDOChannels (), CMChannelType.DO);
      checkDuplicates (duplicates, allDuplicates, "DO Channel Duplications:");
      
      if (allDuplicates.size () > 0)
      {
         // Example: AI duplicates ["P_T1"] give ["", "AI Channel Duplications:", "P_T1"], and
         // these two inserts put the title and a blank line in front of them.
         allDuplicates.add (0, "Duplicate channels not added to the lists.");
         allDuplicates.add (1, "");
         ShowFile showFile = new ShowFile (allDuplicates,
            "Duplicate Channels Not Added");
         CyflexLib.positionDialog (showFile, table);
         showFile.setVisible (true);
      }
      updateChannelTabs ();
   }

   
   
   /**
    * Repopulates every channel type's component, tells each one's spec file that the component
    * changed, and marks this spec file unsaved.
    */
   private void updateChannelTabs ()
   
   {
      for (CMChannelType type : CMChannelType.values ())
      {
         type.getChannelComponent ().populateGUI ();
         type.getChannelComponent ().getSpecFile ().componentUpdated
            (type.getChannelComponent ());
      }
      specFile.setFileSaved (false);
   }

   
   
   /**
    * Appends a blank line, the label and the names only when there are duplicates, so an empty
    * list adds nothing to the report.
    */
   private void checkDuplicates (Vector <String> duplicates,
         Vector <String> allDuplicates, String label)
   
   {
      if (duplicates.size () != 0)
      {
         allDuplicates.add ("");
         allDuplicates.add (label);
         allDuplicates.addAll (duplicates);
      }
   }

   
   
   /**
    * Adds each selected analog channel as a new invalid list item named prefix + item, with units
    * copied from the channel set. Names already present are returned instead. Example: prefix
    * "P1_" and item "TEMP" give "P1_TEMP".
    */
   private Vector <String> addAnalogChannels (String prefix,
         String selectedItems [], List <AnalogChannel> aOrAoChannels,
         CMChannelType channelType)
   
   {
      Vector <String> duplicates = new Vector <String> (5, 5);
      // The existing names are read once before the loop, so the comparison does not include names
      // added during this call.
      String [] currentNames = channelType.getChannelNames ();
      for (String item : selectedItems)
      {
         String newName = prefix + item;
         
         // Check for duplicate channel entries.
         boolean duplicate = false;
         for (String name : currentNames)
         {
            if (name.equals (newName))
            {
               duplicates.add (name);
               duplicate = true;
               break;
            }
         }
         
         if (!duplicate)
         {
            ListItem listItem = 
               new ListItem (channelType.getChannelComponent ().size ());
            listItem.inputValues =
               channelType.getChannelComponent ().getDefaults ();
            listItem.inputValues [channelType.getChannelNameIndex ()] = newName;
            listItem.setValid (false);
            // Looks up the channel by the unprefixed item name, because the channel set lists
            // names without prefixes; units stay empty when no channel matches.
            AnalogChannel analogChannel = findAnalogChannel (item, aOrAoChannels);
            listItem.inputValues [channelType.getUnitsIndex ()] 
               = analogChannel == null ? "" : analogChannel.getUnits ();
            channelType.getChannelComponent ().getValues ().add (listItem);
         }
      }
      channelType.getChannelComponent ().populateGUI ();
      
      return duplicates;
   }

   
   
   /**
    * <p>Adds all items in {@code items} to the channel obtained from
    * {@code channelType}.
    * @param prefix prefix to be added to each channel
    * @param items list channels that were selected by the user
    * @param channelType channel for which the selected items should be added 
    * @return list of channels from {@code items} already present in 
    * {@code channelType}.
    */
   private Vector <String> addDigitalChannels (String prefix,
      String items [], CMChannelType channelType)
   
   {
      // Same steps as addAnalogChannels, but digital channels carry no units, so only the name
      // field is set on the defaults.
      Vector <String> duplicates = new Vector <String> (5, 5);
      CMChannelSpecComponent channelComponent = channelType.getChannelComponent ();
      String [] currentNames = channelType.getChannelNames ();
      for (String item : items)
      {
         String newName = prefix + item;
         
         // Check for duplicate channel entries.
            boolean duplicate = false;
            for (String name : currentNames)
            {
               if (name.equals (newName))
               {
                  duplicates.add (name);
                  duplicate = true;
                  break;
               }
            }
            
            if (!duplicate)
            {
               ListItem listItem = new ListItem (channelComponent.size ());
               listItem.inputValues = channelComponent.getDefaults ();
               listItem.inputValues [channelType.getChannelNameIndex ()] = newName;
               listItem.setValid (false);
               channelComponent.getValues ().add (listItem);
            }
      }
      channelComponent.populateGUI ();
      return duplicates;
   }

   
   
   /**
    * Returns the first channel whose name equals itemName exactly, or null when none does.
    */
   private AnalogChannel findAnalogChannel (String itemName, List <AnalogChannel> aOrAoChannels)
   
   {
      for (AnalogChannel ac : aOrAoChannels)
      {
         if (itemName.equals (ac.getChannelName ()))
         {
            return ac;
         }
      }
      return null;
   }

   
   
   /**
    * Shows the channel set in the given row by running xml_xsl_transform on its file with
    * channel_set_display.xslt. The xmlBase property is joined to the file name directly, so it
    * must end with a path separator.
    */
   private void displayAction (int row)
   
   {
      ChannelSetInfo channelSetInfo = channelSetList.get (row);
      
      String command = "xml_xsl_transform "
         + ChannelSets.getChannelSetsDirectory () + "/"
         + channelSetInfo.getFileName () + " "
         + CyflexLib.getProperty ("com.sytaria.cyflex.specfiles.xmlBase")
         + "channel_set_display.xslt";
      ShellResult result = CyflexLib.executeOneCommand (command, true);
      // A non-zero exit status shows the command's results in a dialog instead of the transformed
      // text.
      if (result.returnValue != 0)
      {
         System.out.println ("Failed to execute command: " + command);
         DisplayShellResults displayResults = new DisplayShellResults (result);
         CyflexLib.positionDialog (displayResults, table);
         displayResults.setVisible (true);
         return;
      }
      
      ShowFile showFile = new ShowFile (result.standardOut.split ("\n"),
         "Channel Set");
      CyflexLib.positionDialog (showFile, table);
      showFile.setVisible (true);
   }

   
   
   /**
    * Rebuilds channelSetList from the files in channelSets, matched by index with their file
    * names, and then applies the saved entries from getValues. An entry with no prefix marks the
    * base row as in the pick list. An entry with a prefix inserts a prefixed copy after the base
    * row. Entries whose file is gone are dropped and reported.
    */
   @Override
   public void populateGUI ()
   
   {
   
      // Constuct new ChannelSetInfo vector from the channel sets available
      // in the directory
      channelSetList.clear ();
      for (int i=0; i<channelSets.getChannelSets ().size (); i++)
      {
         channelSetList.add
            (new ChannelSetInfo
            (channelSets.getFileNames () [i], channelSets.getChannelSets ()
                  .get (i)));
      }
      
      // Flag those entries that have been loaded and record the prefix used.
      HashSet <String> missingChannelSets = new HashSet <String> (3, 3);
      // Walks backwards so removeElementAt(i) does not shift entries still to be visited. Example:
      // saved [A with "X_", A with "Y_"]: i=1 gives [A, Y_], then i=0 gives [A, X_, Y_], which
      // keeps the saved order.
      for (int i=getValues ().size ()-1; i>=0; i--)
      {
         ListItem listItem = getValues ().get (i);
         boolean found = false;
         // The first entry with a matching file name is the base entry, because prefixed copies
         // are only ever inserted after it.
         for (ChannelSetInfo channelSetInfo : channelSetList)
         {
            if (listItem.inputValues [CS_NAME].equals (
                  channelSetInfo.getFileName ()))
            {
               if (listItem.inputValues [PREFIX].isEmpty ())
               {
                  channelSetInfo.setInPickList (true);
               }
               else
               {
                  ChannelSetInfo newChannelSetInfo = new ChannelSetInfo
                     (listItem.inputValues [CS_NAME],
                        channelSetInfo.getChannelSet ());
                  newChannelSetInfo.setInPickList (true);
                  newChannelSetInfo.setPrefix (listItem.inputValues [PREFIX]);
                  // The break right after this insert stops the for-each before it goes on over
                  // the vector it has just changed.
                  channelSetList.insertElementAt (newChannelSetInfo,
                     channelSetList.indexOf (channelSetInfo) + 1);
               }
               found = true;
               break;
            }
         }
         if (!found) 
         {
            missingChannelSets.add (listItem.inputValues [CS_NAME]);
            getValues ().removeElementAt (i);
         }
      }
      
      if (missingChannelSets.size () > 0)
      {
         Vector <String> messages
            = new Vector <String> (missingChannelSets.size () + 5, 10);
         messages.add ("Channel sets previously specified but not " +
                         "longer available:");
         
         // Sorted so the missing names appear in alphabetical order, since HashSet has no order.
         String[] array = missingChannelSets.toArray (new String [0]);
         Arrays.sort (array);
         for (String name : array)
         {
            messages.add ("   " + name);
         }
         
         ShowFile showFile
            = new ShowFile (messages, "Missing Channel Sets");
         CyflexLib.positionDialog (showFile, table);
         showFile.setVisible (true);
      }
      
      tableModel.fireTableDataChanged ();
   }

   
   
   /**
    * Returns the entries currently in the pick list, prefixed copies included, in table order.
    */
   Vector <ChannelSetInfo> getPickListChannelSets ()
   
   {
      Vector <ChannelSetInfo> infoList
         = new Vector <ChannelSetInfo> (channelSetList.size ());
      for (ChannelSetInfo info : channelSetList)
      {
         if (info.isInPickList ())
         {
            infoList.add (info);
         }
      }
      
      return infoList;
   }

   
   
   /**
    * Toggles the row's pick list state; getValueAt then shows "Add" or "Remove" to match. The
    * mediator is notified so it can respond.
    */
   private void addAction (int row)
   
   {
      channelSetList.get (row).setInPickList
         (!channelSetList.get (row).isInPickList ());
      specFile.setFileSaved (false);
      cmMediator.channelSetAdded ();
   }
   
   
   
   /**
    * Same dialog flow as addAllAction, but removes the chosen channels, with the row's prefix,
    * from all four channel types.
    */
   private void deleteAction (int row)
   
   {
      ChannelSetInfo channelSetInfo = channelSetList.get (row);
      
      ChannelSetChannelSelection channelSelection =
         new ChannelSetChannelSelection (channelSetInfo, "Delete");
      CyflexLib.positionDialog (channelSelection, table);
      channelSelection.setVisible (true);
      if (channelSelection.getAction ().equals ("cancel"))
      {
         return;
      }

      removeChannels (channelSetInfo.getPrefix (),
         channelSelection.getSelectedAIChannels (), CMChannelType.AI);
      removeChannels (channelSetInfo.getPrefix (),
         channelSelection.getSelectedAOChannels (), CMChannelType.AO);
      removeChannels (channelSetInfo.getPrefix (),
         channelSelection.getSelectedDIChannels (), CMChannelType.DI);
      removeChannels (channelSetInfo.getPrefix (),
         channelSelection.getSelectedDOChannels (), CMChannelType.DO);
      updateChannelTabs ();
   }
   
   
   /**
    * <p>Removes all list items from the specified channel type that match the
    * selected channels passed into this method and the prefix.
    * @param prefix prefix that will be added to all items 
    * @param items list of selected channels
    * @param channelType channel to be edited
    */
   private void removeChannels (String prefix, String items [],
         CMChannelType channelType)
   
   {
      Vector <ListItem> listItems = channelType.getChannelComponent ().getValues ();
      for (String item : items)
      {
         String newName = prefix + item;
         
         for (int i=listItems.size ()-1; i>=0; i--)
         {
            ListItem listItem = listItems.get (i);
            if (newName.equals
                  (listItem.inputValues [channelType.getChannelNameIndex ()]))
            {
               listItems.removeElementAt (i);
            }
         }
         
      }
      channelType.getChannelComponent ().populateGUI ();
   }

   
   /**
    * Reads row count and cell values straight from channelSetList instead of from
    * DefaultTableModel's own data.
    */
   private class LocalTableModel extends DefaultTableModel

   {
   
      @Override
      public int getRowCount ()
      
      {
         return channelSetList.size ();
      }

      
      
      @Override
      public int getColumnCount ()
      
      {
         return NUMBER_OF_COLUMNS;
      }

      
      
      /**
       * Only Prefix edits are stored; button columns are editable only so their editor runs, and
       * the value they commit is ignored here.
       */
      @Override
      public void setValueAt (Object value, int row, int column)
      
      {
         if (column != PREFIX)
         {
            return;
         }
         
         // Update the value in 'channelSetList'.
         ChannelSetInfo currentInfo = channelSetList.get (row);
         String oldValue = currentInfo.getPrefix ();
         // Normalises the prefix: " P1 " becomes "P1_", while an empty value stays empty and means
         // no prefix.
         String newValue = (value == null ? "" : ((String) value).trim ());
         if (!newValue.isEmpty ()  &&  !newValue.endsWith ("_"))
         {
            newValue = newValue + "_";
         }
         
         // Reject duplicate prefixes.
         for (ChannelSetInfo info : channelSetList)
         {
            if (info != currentInfo)
            {
               if (currentInfo.getFileName ().equals (info.getFileName ()))
               {
                  if (!newValue.isEmpty ()  &&  newValue.equals (info.getPrefix ()))
                  {
                     CyflexLib.showMessage ("Duplicate Prefix",
                        "This prefix is already in use.\nPlease try again.");
                     return;
                  }
               }
            }
         }
         
         // Four cases: empty to empty does nothing; non-empty to non-empty renames; clearing a
         // prefix removes that prefixed row; setting one on an unprefixed row inserts a prefixed
         // copy at this index, moving the base row down one.
         if (oldValue.isEmpty ()  &&  newValue.isEmpty ())
         {
            // Nothing to do.
         }
         else if (!oldValue.isEmpty ()  &&  !newValue.isEmpty ())
         {
            // One row needs to change value.
            currentInfo.setPrefix (newValue);
         }
         else if (!oldValue.isEmpty ())
         {
            // Delete one row.
            channelSetList.removeElementAt (row);
            fireTableRowsDeleted (row, row);
         }
         else
         {
            // Insert a copy of the row with the new prefix.
            ChannelSetInfo newInfo = new ChannelSetInfo (currentInfo.getFileName (),
               currentInfo.getChannelSet ());
            newInfo.setPrefix (newValue);
            channelSetList.add (row, newInfo);
            fireTableRowsInserted (row, row);
         }
         // Rows may have been inserted or removed, so the old selection would point at different
         // entries.
         table.clearSelection ();
      }

      
      
      /**
       * Button columns return their labels, which the renderer shows and the editor uses to choose
       * the action.
       */
      @Override
      public Object getValueAt (int row, int column)
      
      {
         if (column == PREFIX)
         {
            return channelSetList.get (row).getPrefix ();
         }
         else if (column == CS_NAME)
         {
            return channelSetList.get (row).getFileName () + ": "
             + channelSetList.get (row).getShortDescription ();
         }
         else if (column == PICK_LIST)
         {
            return channelSetList.get (row).isInPickList () ? "Remove"
               : "Add";
         }
         else if (column == ADD_ALL)
         {
            return "Add All";
         }
         else if (column == SHOW)
         {
            return "Show";
         }
         else if (column == DELETE)
         {
            return "Delete";
         }
         else if (column == LOCATED)
         {
            return channelSetList.get (row).getLocated ();
         }
         return null;
      }

      
      
      /**
       * Every column except Channel Set is editable, so button clicks reach ButtonTableCellEditor
       * and Prefix edits reach setValueAt.
       */
      @Override
      public boolean isCellEditable (int row, int column)
      
      {
         return column != CS_NAME;
      }

      
      
      @Override
      public String getColumnName (int column)
      
      {
         return COLUMN_NAMES [column];
      }
   }
   
   
   /**
    * Makes a table cell act as a button: a click runs the action for the row the button text
    * names.
    */
   private class ButtonTableCellEditor extends AbstractCellEditor
      implements TableCellEditor

   {
   
      private JButton   button;
      private JTable    table;

      
      
      ButtonTableCellEditor (JTable table)
      
      {
         this.table = table;
      
         button = new JButton ();
         button.addActionListener (new ActionListener ()
         {
         
            public void actionPerformed (ActionEvent e)
            
            {
               buttonClicked (e);
            }
         });
      }

      
      
      private void buttonClicked (ActionEvent e)
      
      {
         int row = table.getEditingRow ();
         
         // Converts the view row through the sorting and filtering wrappers to the underlying row,
         // which is the channelSetList index. Example: if filtering shows only model row 4, view
         // row 0 becomes 4.
         row = TableModelWrapperUtils.getActualRowAt (table.getModel (),
            row);
         
         JButton button = (JButton) e.getSource ();
         String text = button.getText ();
         if (text.equals ("Show"))
         {
            displayAction (row);
         }
         else if (text.equals ("Add All"))
         {
            addAllAction (row);
         }
         else if (text.equals ("Delete"))
         {
            deleteAction (row);
         }
         else if (text.equals ("Add")  ||  text.equals ("Remove"))
         {
            addAction (row);
         }
         else
         {
            System.out.println ("Bad buttonClicked: " + row + " " + text);
         }
         // Ends the edit so the table shows the rendered button again; the committed text goes to
         // setValueAt, which ignores button columns.
         stopCellEditing ();
      }

      
      
      @Override
      public Component getTableCellEditorComponent (JTable table,
         Object value, boolean isSelected, int row, int column)
      
      {
         button.setText ((String) value);
         return button;
      }

      
      
      @Override
      public Object getCellEditorValue ()
      
      {
         return button.getText ();
      }

      
      
      @Override
      public boolean isCellEditable (EventObject e)
      
      {
         if (e instanceof MouseEvent)
         {
            // Starts editing on the first click, so a single click presses the button.
            return ((MouseEvent) e).getClickCount () >= 1;
         }
         return true;
      }

      
      
      /**
       * <p>Returns true because the cell can be selected. </p>
       */
      @Override
      public boolean shouldSelectCell (EventObject e)

      {
         return true;
      }
   }
   
   
   /**
    * Draws each button cell by reusing one JButton, setting its text and a tooltip that depends on
    * the label.
    */
   private class ButtonTableCellRenderer implements TableCellRenderer

   {
   
      JButton button;

      
      
      ButtonTableCellRenderer ()
      
      {
         button = new JButton ();
      }

      
      
      @Override
      public Component getTableCellRendererComponent (JTable table,
         Object value, boolean isSelected, boolean hasFocus, int row,
         int columnIn)
      
      {
         String v = (String) value;
         button.setText (v);
         if (v.equals ("Add")  ||  v.equals ("Remove"))
         {
            button.setToolTipText (
"Add these entries to the channel pick lists in the IO Channels section.");
         }
         else if (v.equals ("Add All"))
         {
            button.setToolTipText (
"Add all entries to the appropriate IO Channels sections.");
         }
         else if (v.equals ("Show"))
         {
            button.setToolTipText ("Display the information in this channel set.");
         }
         else if (v.equals ("Delete"))
         {
            button.setToolTipText ("Remove these channels from the IO Channels sections.");
         }
         else
         {
            button.setToolTipText (null);
         }
         return button;
      }
   }
   
   
   /**
    * Filter placed on the LOCATED column. It ignores the cell value and reads the located flag of
    * its row from channelSetList.
    */
   private class LocalTableFilter extends AbstractTableFilter

   {
   
      LocalTableFilter ()
      
      {
         super ();
      }

      
      
      LocalTableFilter (String displayString)
      
      {
         super (displayString);
      }

      
      
      public boolean isValueFiltered (Object value)
      
      {
         int row = getRowIndex ();
         // True means filtered out, so only rows flagged "t" stay visible.
         return !channelSetList.get (row).getLocated ().equals ("t");
      }

      
      
      public String getName ()
      
      {
         return "LocalTableFilter";
      }
   }
   
   
   /**
    * Filtering layer the header creates. Auto-filter drop-downs are offered only on Prefix,
    * Channel Set and Located, and pleaseFilter lets the outer class rerun the filters.
    */
   private class LocalFilterableTableModel extends FilterableTableModel

   {
   
      LocalFilterableTableModel (TableModel dtm)
      
      {
         super (dtm);
      }

      
      
      public boolean isColumnAutoFilterable (int column)
      
      {
      
         // Auto filter only the prefix, channel set and located columns
         return column == CS_NAME  ||  column == PREFIX ||  column == LOCATED;
      }

      
      
      void pleaseFilter ()
      
      {
         filter (true);
      }

   }

}
