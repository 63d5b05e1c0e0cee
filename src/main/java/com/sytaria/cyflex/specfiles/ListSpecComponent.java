package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.Validator;

import java.awt.Color;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.PrintWriter;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ListSpecComponent extends SpecComponent {
   
   private ListSpecComponentAdapter adapter = null;
   
   /** Table of fields specifications.
    */
   public FieldDefinition[] fields;
   
   /** A search facility is provided if the searchable flag is true.
    */
   boolean searchable = true;
   
   /** All of the fields in every enabled ListItem in the list will
    * be checked for validity if this flag is set.
    */
   boolean validateAllData = false;
   
   /** Indicates whether or not a list is to displayed.
    */
   boolean displayList = true;
   
   /** Indicates that edit button is to be added to the button bar.
    */
   private boolean editAvailable = true;
   
   /** Indicates that duplicate button is to be added to the button bar.
    */
   private boolean duplicateAvailable = true;
   
   /** Indicates that create new button is to be added to the button bar.
    */
   private boolean createNewAvailable = true;
   
   /** Flag that determines whether the comments and enabling fields
    * will be setup.
    */
   boolean noCommentsOrEnabling;
   
   /** This switch is set to true when the definition is to
    * be used in a popup dialog.
    */
   boolean dialogMode;
      
   /** Fields to be displayed
    */
   int[] displayFields = null;
   
   /** The VariableGrid object holding the input fields. It is created
    * when the panel is built.
    */
   protected VariableGrid vg;
   
   /** The SpecList object is the GUI component that lists the items in
    * the list, either on request or by default.
    * There is always a SpeclList object, but it may just be hidden.
    */
   protected SpecList specList;
   
   /** When the list item is being editted or created the values are temporarily
    * held in this object. When the item is saved the values are placed in the
    * values Vector. A selected item can be read from the values Vector.
    */
   protected ListItem listItemSelected = null;
   
   /**
    * Index of the item placed by itemSelected, or -1 after itemNew or clear.
    */
   int listItemIndex = -1;
   
   ListItem initialValues;
   
   
   /** This is the tag for each item in the list
    */
   private String tag = null;
   
   /** Indicates whether the order of the items in the list is significant.
    */
   protected boolean orderingSignificant = false;
   
   /** Indicates the column index to use for initial ordering. The
    * default of -1 keeps the initial order.
    */
   protected int initialSortColumnIndex = -1;
   
   @Override
   public void setEnabled(boolean enabled) {
      // vg and the SpecList are touched only after getPanel has built the grid.
      if (vg != null) {
         vg.setEnabled(enabled);
         specList.setEnabled(enabled);
      }
   }
   
   public VariableGrid getVariableGrid() {
      return vg;
   }
   
   /** Sets whether validateAllData checks all the data. When field definitions
    * have validators, it is customary to validate all the data at startup.
    */
   public void setValidateAllData(boolean validateAllData) {
      this.validateAllData = validateAllData;
   }
   
   @Override
   public Vector<String> validateAllData() {
      // An empty Vector rather than null, so callers can test the size directly.
      if (!validateAllData) return new Vector<>(0);     
      Vector<String> allMessages = new Vector<>(10,10);
      Validator[] validators = getValidator();
      // Disabled items produce no messages.
      for (ListItem li : values) {
         if (li.enabled) {
            allMessages.addAll(validate(li,validators));
         }
      }
      return allMessages;
   }
   
   /**
    * Sets whether the edit button is available.
    * @param editAvailable
    */
   public void setEditAvailable(boolean editAvailable) {
      // The SpecList is updated only when present. The field keeps the value either way.
      if (specList != null)  specList.setEditAvailable(editAvailable);
      this.editAvailable = editAvailable;
   }
   
   /**
    * Sets whether the duplicate button is available.
    * @param duplicateAvailable
    */
   public void setDuplicateAvailable(boolean duplicateAvailable) {
      if (specList != null)  specList.setDuplicateAvailable(duplicateAvailable);
      this.duplicateAvailable = duplicateAvailable;
   }
   
   /**
    * Sets whether the create new button is available.
    * @param createNewAvailable
    */
   public void setCreateNewAvailable(boolean createNewAvailable) {
      if (specList != null)  specList.setCreateNewAvailable(createNewAvailable);
      this.createNewAvailable = createNewAvailable;
   }
   
   /**
    * Writes the component to the output file and then notifies the
    * SpecList that its data has changed.
    */
   @Override
   public void writeFile(PrintWriter outFile) {
      // Written first, then the list is told its data changed. specList must be set.
      super.writeFile(outFile);
      specList.dataChanged();
   }
   
   /** The clear method should remove all data from an object. It should be possible to
    * reuse the object by entering data from scratch once clear has been called.
    * The data structures may remain.
    */
   @Override
   public void clear() {
      super.clear();
      // Resets the selection so the next itemNew or itemSelected starts fresh. vg exists only
      // after getPanel.
      initialValues = null;
      listItemIndex = -1;
      listItemSelected = null;
      if (vg != null) vg.clearValues();    
   }
   
   /** Function to validate the data contained in the fields of a
    * record specified in the input
    * @param values Input values for the record.
    * @return null if the values are OK, otherwise a string describing
    * the invalid conditions...intended as a dialog field.
    */
   public String recordValid(String values[]) {
      // A field without an input component is always validated. One with a component is validated
      // only while visible, so hidden fields never block a save. Each message starts with "\n".
      // values needs at least fields.length entries.
      StringBuilder sb = new StringBuilder(20);
      for (int i = 0; i < fields.length; i++) {
         if (fields[i].field == null) {
            String result = fields[i].validate(values[i]);
            if (result != null) sb.append("\n" + result);
         }
         else if (fields[i].field.isVisible() ) {
            String result = fields[i].validate(values[i]);
            if (result != null) sb.append("\n" + result);
         }
      }
      if (sb.length() == 0) return null;
      return sb.toString();
   }
   
   
   public Vector<String> validateAll() {    // validates all of the enabled items
      Vector<String> errors = new Vector<>(2,2);
      Validator[] validators = getValidator();
      for (ListItem item:values) {
         if (item.enabled) errors.addAll(validate(item, validators));
      }
      return errors;
   }
   
   /** GUI version of recordValid
    * @param values Input values used in record validate
    * @return true if the record is valid, otherwise false.
    */
   public boolean guiRecordValid(String[] values) {
      String message = recordValid(values);
      if (message == null) return true;
      // There is no window when running without a GUI, so messages go to standard error instead.
      if (mediator.getWindow() != null) {             // may be null
         CyflexLib.showMessage("Invalid Data", "The data entered is invalid." + message,
            mediator.getWindow().getContainer());
      }
      else {
         System.err.println(componentName + ": Error messages");
         System.err.println(message);
      }
      return false;
   }
   
   public void setNoCommentsOrEnabling(boolean noCommentsOrEnabling) {
      this.noCommentsOrEnabling = noCommentsOrEnabling;
   }
   
   public void setDialogMode(boolean dialogMode) {
      this.dialogMode = dialogMode;
   }
   
   @Override
   public String proceed() {
      // null means it is fine to proceed. Any SpecList state other than "waiting" means an edit is
      // unsaved.
      return getState().equals("waiting") ? null : "Data for " + getComponentName() + " record has not been saved.";
   }
   
   private void recordDifference(boolean firstTime, StringBuilder messages, int i) {
      if (firstTime) {
         firstTime = false;
         messages.append(getComponentName());
      }
      messages.append(" " + fields[i].label);
   }
   
   /** Override this function if your item is crucial to the resolution of
    * other component items. Global checks are performed after the deletion.
    */
   @Override
   public boolean itemDeleted(int index) {
      // vg must already exist. With no specFile, the save flag and global checks are left alone.
      super.itemDeleted(index);
      listItemSelected = null;
      vg.clearValues();
      if (specFile != null) {
         specFile.setFileSaved(false);
         performGlobalChecks();
         specFile.componentUpdated(this);
      }
      return true;
   }
   
   /**
    * The itemAdded function is called whenever an item has been placed into the list.
    * The call generally occurs from the callback routines for list items. THese items
    * must be validated. If they are invalid, then the bad news must be reported via
    * a popup dialog.
    * Note: More validation can be attached as a post process. This is really only
    * to act as a gate-keeper on input data.
    */
   public boolean itemAdded(int index) {
      
      // The limit is checked before the adapter so a full list never reaches preItemAdded. A
      // maximumValues of 0 or less means no limit. Here a full list only beeps, while itemNew
      // shows a dialog.
      if (maximumValues > 0 && values.size() >= maximumValues) {
         Toolkit.getDefaultToolkit().beep();
         return false;
      }      
      if (adapter != null && !adapter.preItemAdded(index)) return false;
      
      ListItem listItem = vg.getValue();  
      if  (!guiRecordValid(listItem.inputValues)) return false;
            
      // The original values are recorded before the item joins the list.
      listItem.saveOriginalValues(true);
      // values is updated before specList so both hold the new item at the same index.
      values.add(index,listItem);
      specList.addItem(index); 
      vg.clearValues();
      listItemSelected = null;
      if (specFile != null) {
         specFile.setFileSaved(false);
         performGlobalChecks();
         specFile.componentUpdated(this);
      }
      return true;
   }
   
   /**
    * Null defaults become "", so every input value of a new item is non-null. getDefaults keeps
    * the nulls.
    */
   public ListItem newListItem() {
      ListItem listItem = new ListItem(fields.length);
      for (int i = 0; i < fields.length; i++) {
         if (fields[i].defaultValue == null) {
         listItem.inputValues[i]  = "";
      }
      else {
            listItem.inputValues[i]  = fields[i].defaultValue;
         }
      }
      return listItem;
   }
   
   /**
    * New button handler. This is the handler for the 'new' button.
    */
   public boolean itemNew() {      
      if (adapter != null && !adapter.preItemNew()) return false;
      if (maximumValues > 0 && values.size() >= maximumValues) {
         CyflexLib.showMessage("Maximum Values Reached", "The maximum permitted number of values,\n"
                 + getMaximumValues() + ", has been reached.");
         return false;
      }
      listItemSelected = newListItem();
      vg.setValue(listItemSelected);
      // -1 marks the edited item as not yet stored in values.
      listItemIndex = -1;
      // A separate fresh item, so edits to listItemSelected do not change the baseline.
      initialValues = newListItem();
      // A false from postItemNew only reports refusal. The new item stays in the input fields.
      if (adapter != null && !adapter.postItemNew(listItemSelected)) return false;
      return true;
   }
   
   /**
    * Cancel button handler. This is the handler for the cancel button.
    */
   public boolean itemCancel() {
      if (adapter != null && !adapter.preItemCancel()) return false;
      vg.clearValues();
      listItemSelected = null;
      return true;
   }
   
   /**
    * Save button handler. This is the handler for the save button.
    * It checks the record with recordValid. When the list is displayed
    * the element in the SpecList is updated and the input fields are cleared,
    * otherwise the saved values become the new initial values.
    */
   public boolean  itemSave(int index) {
      if (adapter != null && !adapter.preItemSave(index)) return false;
      ListItem listItem = vg.getListItemValues();
      if  (!guiRecordValid(listItem.inputValues)) return false;
      
      // With a list, the row is refreshed and the input cleared. Without one, the saved values
      // become the new baseline in initialValues.
      if (displayList) {
         listItem = vg.getValue(); 
         specList.setElementAt(index);         

         vg.clearValues();
         listItemSelected = null;
      }
      else {
         initialValues = vg.getValue().copy();
         
      }

      // index must refer to an existing item, and the stored item is marked valid after the
      // checks.
      values.elementAt(index).setValid(true);
      if (specFile != null) {
         specFile.setFileSaved(false);     
         performGlobalChecks();         
         specFile.componentUpdated(this);
      }
      return true;
   }
   
   public void setDisplayList(boolean displayList) {
      this.displayList = displayList;
      
   }
   
   /**
    * Select handler. Places the item at the given index into the input
    * fields. When the list is empty and index 0 is requested, a new
    * item is created and added.
    */
   public  boolean  itemSelected(int index){
      if (adapter != null && !adapter.preItemSelected(index)) return false;

      // Only index 0 on an empty list creates an item, so a component without a list always has
      // one item to edit. Any other index outside the list makes elementAt throw
      // ArrayIndexOutOfBoundsException.
      if (index == 0 && values.size() == 0) {
         listItemSelected = newListItem();
         values.add(listItemSelected);
      }
      else {
         listItemSelected = values.elementAt(index);
      }
      listItemIndex = index;
      vg.setValue(listItemSelected);
      // Copied so that edits to the selected item do not alter the baseline.
      initialValues = listItemSelected.copy();
      if (adapter != null && !adapter.postItemSelected(listItemSelected)) return false;
      return true;
   }
   
   /**
    * Entries are null where a field has no default.
    */
   public String[] getDefaults() {
      String[] defaults = new String[fields.length];
      for (int i=0; i < defaults.length; i++) {
         defaults[i] = fields[i].defaultValue;
      }
      return defaults;
   }
   
   public Validator[] getValidator() {
      Validator[] validator = new Validator[fields.length];
      for (int i=0; i < validator.length; i++) {
         validator[i] = fields[i].validator;
      }
      return validator;
   }
   
   /**
    * Unlike getValidator, a field without a validator falls back to its input component. A null
    * entry means no check.
    */
   public Validator[] getAllValidators() {
      Validator[] validator = new Validator[fields.length];
      for (int i=0; i < validator.length; i++) {
         validator[i] = fields[i].validator;
         if (validator[i] == null && fields[i].field != null) validator[i] = fields[i].field;
      }
      return validator;
   }
   
   /**
    * Number of fields, not number of list items.
    */
   public int size() {
      return fields.length;
   }
   
   /** Empty constructor, included for extended class usage.
    */
   public ListSpecComponent() {
   }
   
   /**
    * Constructor using input default fields. Default values are passed
    * to the validators of the fields, and fields of style 3 without a
    * validator use their input field as validator.
    * @param fields
    */
   public ListSpecComponent(FieldDefinition[] fields) {
      this.values=new Vector<>(3,3);
      this.fields = fields;
      initialValues = null;
      noCommentsOrEnabling = false;
      dialogMode = false;
      
      // Only optional fields that have both a validator and a default pass that default to the
      // validator.
      for (int i = 0; i < fields.length; i++) {
         if (fields[i].validator != null && !fields[i].required && fields[i].defaultValue != null) {
         fields[i].validator.setDefaultString(fields[i].defaultValue);
      }
      }
      // Runs after the default loop above, so a style 3 field that borrows its input component as
      // validator gets its default here, even when that default is null.
      for (int i = 0; i < fields.length; i++) {
         if (fields[i].validator == null && fields[i].field != null && fields[i].style == VariableGrid.FIELD) {
         fields[i].validator = fields[i].field;
         fields[i].field.setDefaultString(fields[i].defaultValue);
      }
      }
      // The empty constructor does none of this setup. Subclasses using it must provide fields and
      // a SpecList themselves.
      specList = createSpecList();
   }
   
   protected SpecList createSpecList() {
      return  new SpecList();
   }
   
   /**
    * Function to return the searchable flag.
    * @return true if a list component can be searched, false otherwise.
    *
    */
      public boolean getSearchable(){
         return searchable;
      }

    /**
    * Set the searchable flag.
    * When this flag is set true, then it will be possible to perform
    * a search for list elements.
    */
      public void setSearchable(boolean searchable){
         this.searchable = searchable;
         specList.setSearchable(searchable);
      }
      
      @Override
      public void setMediator(Mediator mediator) {
         super.setMediator(mediator);
         specList.setMediator(mediator);
      }
      
      /** The setSpecList can be used if the SpecList object is to be
       * replaced.
       */
      public void setSpecList(SpecList specList) {
         this.specList = specList;
      }
      
      public SpecList getSpecList() {
         return specList;
      }
      
      @Override
      public JPanel getPanel() {
         // Each call builds a new panel and replaces vg with a new VariableGrid. The SpecList is
         // configured before its panel is added. The subtitle is centred with glue on both sides.
         JPanel mainBox = new JPanel();
         mainBox.setLayout(new BoxLayout(mainBox,BoxLayout.Y_AXIS));        
         mainBox.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.black),
                 BorderFactory.createEmptyBorder(5, 8, 5, 8)));
         
         if (subTitle != null) {
            Box box = Box.createHorizontalBox();
            box.add(Box.createHorizontalGlue());
            box.add(new JLabel(subTitle));
            box.add(Box.createHorizontalGlue());
            mainBox.add(box);
         }
         
         specList.setDisplayList(displayList);
         specList.setListSpecComponent(this);
         specList.setInitialSortColumnIndex(initialSortColumnIndex);
         mainBox.add(specList.getPanel());
         
         vg = createVariableGrid(fields,mediator);
         vg.setNoCommentsOrEnabling(noCommentsOrEnabling);
         mainBox.add(vg.getPanel());
         
         return mainBox;
      }
      
      protected VariableGrid  createVariableGrid(FieldDefinition[] fields, Mediator mediator) {
         return new VariableGrid(fields,mediator);
      }
      
      /** Called when a GUI is created.
       */
      @Override
      public void populateGUI() {
         // Without a list, item 0 is put into the input fields, creating it when the list is
         // empty.
         if (displayList) {
            specList.removeAll();
            specList.setListAll();
         }
         else {
            itemSelected(0);
         }
      }
      
      /**
    * Read records from xml file.
    *
    * Every element found at the tag path is parsed into a ListItem
    * and added to the values.
    */
   public void readFile(Element specFileElement) {
      // Replaces values rather than appending. A missing tag path gives an empty list. Items read
      // here are not validated.
      NodeList nodeList = CyflexLib.pathToNodeList(tag,specFileElement);
      if (nodeList == null) {
         values = new Vector<>(10,10);
         return;
      }
      values = new Vector<>(nodeList.getLength(),2);
      for (int i = 0; i < nodeList.getLength(); i++) {
         Element specComponentElement = (Element) nodeList.item(i);  //parse all the elements in the fields
         values.add(readSpecComponentElement(specComponentElement));
      }
      if (specFile != null) specFile.componentUpdated(this);
   }
   
   public ListItem readSpecComponentElement(Element recordElement) {
      ListItem listItem =  new ListItem(fields.length);
      listItem.inputValues = getDefaults();
      for (int i = 0; i < fields.length; i++) {
         if (fields[i].tag != null) {
            NodeList nl = recordElement.getElementsByTagName(fields[i].tag);

            // A field tag that is missing or appears more than once leaves the default in place.
            // getElementsByTagName searches all descendants, not only direct children.
            if (nl != null && nl.getLength() == 1) {
               Element fieldElement = (Element)nl.item(0);
               if (fieldElement != null) {
                  listItem.inputValues[i]  = fieldElement.getTextContent().trim();
               }
            }

         }

      }
      return listItem;
   }
   
   /**
    * The readFile function reads data records until the terminator line
    * and parses each one into a ListItem. Every item is validated; errors
    * are added to the read errors and the item is marked invalid.
    */
      @Override
         public void readFile(BufferedReader inFile) {
            // Appends to the existing values. Invalid records are still added but marked invalid
            // and reported as read errors. Only valid ones have their original values saved.
            // specFile must be non-null here.
            RetrievedComments retrievedComments = readRecord(inFile);
            while (!checkForTerminatorLine(retrievedComments)) {
               ListItem listItem = parseRetrievedComments(retrievedComments);
               listItem.enabled = retrievedComments.isEnabled();
               values.add(listItem);
               Vector<String> errors = validate(listItem, getValidator()); 
               if (errors.size() > 0) {
                  addReadError("Error(s) on line: " + retrievedComments.nextLine);
                  for (int i=0; i < errors.size(); i++) {
                     addReadError(errors.elementAt(i));
                  }
                  listItem.setValid(false);
               }
               else {
                  listItem.saveOriginalValues(false);
               }
               retrievedComments = readRecord(inFile);
            }
            specFile.componentUpdated(this);
         }
      
      /**
    * Set the column to be used for initial sorting.
    * @param initialSortColumnIndex
    */
      public void setInitialSortColumnIndex(int initialSortColumnIndex){
         this.initialSortColumnIndex = initialSortColumnIndex;
         if (specList != null) specList.setInitialSortColumnIndex(initialSortColumnIndex);
      }
      
   /**
    * Sort the items contained in the list by their display string,
    * ignoring case and the "DISABLED " prefix.
    */
      protected void sortItems() {
         // Exchange sort, O(n²), on display strings, ignoring case and a leading "DISABLED " (9
         // characters). For example, "DISABLED b" and "a" sort as "b" and "a", giving a first.
         // Equal strings may not keep their original order. The values Vector is replaced, not
         // reordered in place.
         int n = values.size();
         if (n < 2) return;
         int[] index = new int[n];
         String[] ordering = new String[n];
         for (int i=0; i < n; i++) {
            index[i] = i;
            ordering[i] = displayRecord(i);
            if (ordering[i].startsWith("DISABLED ")) {
               ordering[i] = ordering[i].substring(9);
            }
         }
         for (int i=0; i < n - 1; i++) {
            for (int j=i+1; j < n; j++) {
               if (ordering[i].compareToIgnoreCase(ordering[j]) > 0) {
                  String temp = ordering[i];
                  ordering[i] = ordering[j];
                  ordering[j] = temp;
                  int itemp = index[i];
                  index[i] = index[j];
                  index[j] = itemp;
                  
               }
            }
         }
         Vector<ListItem> orderedValues = new Vector<>(values.size());
         for (int i=0; i < n; i++) {        
            orderedValues.addElement(values.elementAt(index[i]));
         }
         values = orderedValues;
      }
      
      /**
       * Bypasses the override below, so empty values are not replaced by defaults.
       */
      public ListItem superParseRetrievedComments(RetrievedComments retrievedComments, int numberElements) {
        return super.parseRetrievedComments(retrievedComments,numberElements);
      }
      
      /**
    * parseRetrievedComments. This version replaces null or empty fields
    * with their default values.
    *
    */
      public ListItem parseRetrievedComments(RetrievedComments retrievedComments) {
         return parseRetrievedComments(retrievedComments,fields.length);
      }
         
      @Override
         public ListItem parseRetrievedComments(RetrievedComments retrievedComments,int numberElements) {
            ListItem listItem = super.parseRetrievedComments(retrievedComments,numberElements);
            if (listItem == null) return null;
            
            for (int i=0; i < numberElements; i++) {
               // Null or empty values take the field default, which may itself be null.
               if (listItem.inputValues[i] == null || listItem.inputValues[i].equals("")) {
                  listItem.inputValues[i] = fields[i].defaultValue;
               }
            }
            // The returned messages are discarded. validate is called for its side effect of
            // marking the item invalid.
            validate(listItem, getValidator());
            return listItem;
         }
         
         /**
          * Display fields are joined with "/", for example "A/B", prefixed "DISABLED " for
          * disabled items. A null value appears as "null".
          */
         public String displayRecord(int recordNumber) {
            Vector<ListItem> values = getValues();
            ListItem listItem = values.elementAt(recordNumber);
            getDisplayFields();
            boolean firstime = true;
            StringBuilder sb = new StringBuilder(40);
            if (listItem == null) return "";
            if (!listItem.enabled) sb.append("DISABLED ");
            for (int i=0; i < displayFields.length; i++) {
               if (firstime) firstime = false;
               else sb.append("/");
               sb.append(listItem.inputValues[displayFields[i]]);
            }
            return sb.toString();
         }
   
    /**
    * The setDisplayFields function registers the list of fields to be used
    * for displaying a record in displayrecord. The input for
    * this function is an integer array holding consecutive primary key fields.
    * @param displayFields indices of the fields to be displayed.
    */
      public void setDisplayFields(int[] displayFields) {
         // Each listed field also gets its position as primaryKeyIndex, so {3, 1} gives field 3
         // index 0 and field 1 index 1.
         this.displayFields = displayFields;
         for (int i=0; i < displayFields.length; i++) {
            fields[displayFields[i]].primaryKeyIndex = i;
         }
      }
      
      /**
       * Built once and cached. Fields with primaryKeyIndex >= 0 are ordered by that index, so
       * fields 2 and 5 with indexes 1 and 0 give {5, 2}. A later field with the same index
       * replaces an earlier one. With no key fields, field 0 becomes the only display field and
       * gets primaryKeyIndex 0.
       */
      public int[] getDisplayFields() {
         if (displayFields != null) return displayFields;
         TreeMap<Integer,Integer> treeMap = new TreeMap<>();
         for (int i=0; i < fields.length; i++) {
            if (fields[i].primaryKeyIndex >= 0) {            
               treeMap.put(fields[i].primaryKeyIndex,i);
            }
         }
         if (treeMap.size() > 0) {
            displayFields = new int[treeMap.size()];
            int i = 0;
            for (int j : treeMap.values()) {
               displayFields[i] = j;
               i++;
            }
         }
         else {
            displayFields = new int[1];
            displayFields[0] = 0;
            fields[0].primaryKeyIndex = 0;
         }
         return displayFields;
      }
   
      public String getState() {
         return specList.getState();
      }
      
      public JButton getSaveButton() {        
         return specList.getSaveButton();
      }
      
      public void setupFields() {
         
      }

    
      /**
       * Fields without an input component return the raw value. Out of range, a stack trace is
       * printed and "" is returned. Mapped fields get no range check.
       */
      public String getMappedValue(int row, int column) {
         if (fields[column].field == null) {
            if (row < values.size() && column < values.elementAt(row).inputValues.length) {
               return values.elementAt(row).inputValues[column];
            }
            else {
               Exception e = new Exception("Values out of range: " + row + " " + column);               
               e.printStackTrace();               
            }
            return "";
         }
         return fields[column].field.getMappedValue(values.elementAt(row).inputValues[column]);
      }
      
      public JComponent getComponent(int i) {
         return vg.getComponent(i);
      }
      
      @Override
      public Vector<String> validate(ListItem listItem, Validator[] validator) {
         Vector<String> errors = new Vector<>();
         int jj;
         for (int j=0; j < validator.length; j++) {
            if (validator[j] != null) {
               if (listItem.inputValues[j] == null) {
                  jj =j + 1;
                  listItem.setValid(false);
                  errors.add(" Item "  +  fields[j].label + " has a null value");
                  continue;
               }
               if (!validator[j].valid(listItem.inputValues[j])) {
                  listItem.setValid(false);
                  errors.add("Field: " + fields[j].label + " " + validator[j].getMessage());                  
               }
            }
         }
         
         if (errors.size() > 0) return errors;
         return validateRecord(listItem);
      }
      
      public String getTag() {
         return tag;
      }
      
      public void setTag(String tag) {
         this.tag = tag;
      }
      
      /**
    * Starts a new item holding a copy of the values of the element at index,
    * with its primary fields cleared.
    * @return true if the copy was placed in the input fields, false otherwise.
    */
      protected boolean itemCopy(int index) {
         // itemNew runs first, so the adapter veto and the maximum count apply to copies too. The
         // copy replaces the blank item in the grid.
         if (!this.itemNew()) return false;
         ListItem newItem = values.elementAt(index).copy();
         this.clearPrimaryFields(newItem);
         getVariableGrid().setValue(newItem);         
         return true;
      }
      
      /** Hook for subclasses to clear the primary fields of a copied item.
       */
      protected void clearPrimaryFields(ListItem listItem) {
      }
      
      public ListItem getInitialValues() {
         return initialValues;
      }
      
      public Box getButtonBox() {
         return specList.getButtonBox();
      }
      
      /** Pads the headers to the number of fields and uses field labels
       * for empty headers.
       */
      @Override
      protected void getHeaders() {
         // Headers shorter than fields are padded with "". Every empty header then takes the field
         // label.
         super.getHeaders();
         if (headersArray.length < fields.length) {
            int i;
            String[] temp = new String[fields.length];
            for (i = 0; i < headersArray.length; i++) {
               temp[i] = headersArray[i];
            }
            for (int j = i; j < temp.length; j++) {
               temp[j] = "";
            }
            headersArray = temp;
         }
         for (int i=0; i < headersArray.length; i++) {
            if (headersArray[i].length() == 0) headersArray[i] = fields[i].label;
         }
      }
      
      public ListItem getSelectedListItem() {
         return listItemSelected;
      }
      
      public void setOrderingSignificant(boolean orderingSignificant) {
         this.orderingSignificant = orderingSignificant;
      }
      
      /**
    * Find out if the ordering of items in this list is important.
    * @return true of the present order of items is significant,
    * false otherwise.
    */
      public boolean isOrderingSignificant() {
         return orderingSignificant;
      }
      
      /**
       * Uses all validators, including input components. recordValid runs only when the field
       * checks passed, and its message is split into separate lines.
       */
      public Vector<String> fullValidation(ListItem listItem, boolean displayErrors) {
         Vector<String> errors = validate(listItem, getAllValidators());
         if (errors.size() == 0) {
            String result = recordValid(listItem.inputValues);
            if (result != null) {
               String[] lines = result.split("\n");
               for (String l : lines) {
                  if (!l.isEmpty()) errors.addElement(l);
               }
            }
         }
         if (displayErrors) showErrors(errors);
         return errors;
      }
      
      public void writeXMLFile(PrintWriter outFile) {
         for (ListItem listItem:values) {
            // One element per item, with a child element for each field that has a tag. Fields
            // without a tag are left out. Values are passed through contentEncoder.
            outFile.println("   <" + tag + ">");
            for (int i=0; i < listItem.inputValues.length; i++) {
               if (fields[i].tag != null) {
                  StringBuilder sb = new StringBuilder(100);
                  sb.append(     "      <").append(fields[i].tag).append(">")
                          .append(CyflexLib.contentEncoder(listItem.inputValues[i]   )  )
                          .append("</").append(fields[i].tag).append(">");
                  outFile.println(sb.toString());
               }
            }
            outFile.println("   </" + tag + ">");
         }
      }
      
      /** Validate all the data. This function returns null if the data
    * is valid, otherwise a String describing problems with the data.
    */
      public String completeValidation() {
         // The error text is shared across all items, so once any earlier item has produced an
         // error, validateRecord is skipped for every later item. A value equal to the field
         // default is accepted without running the validator. The input component takes precedence
         // over the validator.
         StringBuilder sb = new StringBuilder(100);
         for (ListItem listItem:values) {
            for (int i=0; i < listItem.inputValues.length; i++ ) {
               FieldDefinition fd = fields[i];
               String value = listItem.inputValues[i];
               if (fd.required && (value == null || value.trim().isEmpty())) {      // if required and empty, invalid
                  sb.append("\nField ").append(fd.label).append(" is required but has no value.");
               }
               else if (fd.required || (value != null && !value.trim().isEmpty())) {
                  if (fd.maximumLength > 0 && value.length() > fd.maximumLength) {
                     sb.append("\nField ").append(fd.label).append(" too long: Maximum length = ").append(fd.maximumLength);
                  }
                  else if (fd.defaultValue == null || !fd.defaultValue.equals(value)) {
                     if (fd.field !=null) {
                        if (!fd.field.valid(value)) {
                           sb.append("\nField '").append(fd.label).append("' invalid: ").append(fd.field.getMessage());
                        }
                     }
                     else {
                        if (fd.validator != null && !fd.validator.valid(value)) {
                           sb.append("\nField ").append(fd.label).append(" invalid: ").append(fd.validator.getMessage());
                        }
                     }
                  }
               }
            
            }
            if (sb.length() == 0) {
               Vector<String> errors = validateRecord(listItem);
                if (errors != null && errors.size() > 0)  {
                     for (String s: errors) {
                        sb.append("\n").append(s);
                     }
                  }
            }
            
         }  
         return sb.length() == 0 ? null : sb.toString();
      }
   
      public void setAdapter(ListSpecComponentAdapter adapter) {
         this.adapter = adapter;
      }
         
      }
