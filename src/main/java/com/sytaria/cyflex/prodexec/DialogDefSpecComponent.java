/*
 * Edits operator dialog definitions (title, display text, choices, text entry label) as a list of
 * JPA entities, with checks before each add, save and delete, and a Test button that previews the
 * current form values. Values move between DialogDef entities and ListItem string arrays through
 * makeListItem and populateEntity, with FieldIndex ordinals as the array positions. The title must
 * be unique: preAdd counts every dialog with that title, while preSave counts only the other
 * dialogs. A dialog referenced by any step cannot be deleted.
 */
package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.JPAListSpecComponent;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.SpecList;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Component for manipulating operator messages.
 * 
 */
public class DialogDefSpecComponent extends JPAListSpecComponent
    <DialogDef>
{
    /**
     * Created in getPanel and read by the SpecList setButtons override, so it stays null until
     * getPanel has run.
     */
    JButton testButton;
     
    /**
     * Each ordinal is used as an index into both ListItem.inputValues and the fields array, so the
     * constant order has to match the order of the field definitions.
     */
    enum FieldIndex {TITLE, TEXT_DISPLAY, CHOICES, TEXT_ENTRY_LABEL};
    
    public DialogDefSpecComponent()
    {
        super();
    }
    
     /**
     * Creates component with the given field definitions.
     */
    public DialogDefSpecComponent(FieldDefinition[] fields)
    {
        super(fields);
    }
    
    /**
     * Returns panel for managing this component.
     */
    public JPanel getPanel()
    {
         // Created before super.getPanel() so that testButton already exists if building the panel
         // triggers the SpecList setButtons override, which dereferences it.
         testButton = new JButton("Test");
         
        JPanel panel = super.getPanel();

         // add test button to button box
        Box buttonBox = getButtonBox();
        buttonBox.add(testButton);
        
        testButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                testAction();
            }
        });
        return panel;
    }

    /**
     * Creates list for this component.
     */
    protected SpecList createSpecList()
     {
         SpecList specList = new SpecList()
            {
                public void setButtons()
                {
                    // After the inherited button handling, Test is enabled in every state except
                    // "waiting"; state is compared with equals, so it must not be null here.
                    super.setButtons();
                    
                    // disable test button while in waiting state.
                    testButton.setEnabled(!state.equals("waiting"));
                }
            };

         return specList;
    }

    /**
     * Validates selected dialog before deletion.
     */
    public DialogDef preDelete(int index)
    {
        // check for use of this dialog in a step.

        int count = getNameCount(
            "countDialogReferences", "dialogId",
             currentObject.getDialogId());

        // The count comes from the countDialogReferences query on the current dialog's id, not
        // from the index argument; one reference is enough to refuse, and null is returned instead
        // of an entity.
        if (count > 0)
        {
            CyflexLib.showMessage("Dialog In Use",
                "This dialog is referenced by at\n" +
                "least one step.  It can not\n" +
                "be deleted.");
            return null;
        }

        // Reached only when no step refers to the dialog; the managed entity is fetched by id and
        // returned.
        DialogDef dialogDef = em.find(DialogDef.class,
            currentObject.getDialogId());

        return dialogDef;
    }

    /** 
     * Validates new dialog title before saving.
     */
    public DialogDef preAdd(ListItem listItem)
    {
        // validate unique dialog title
        if (getNameCount(listItem.inputValues[FieldIndex.TITLE.ordinal()])
            > 0)
        {
            CyflexLib.showMessage("Duplicate Title",
                "The title you are trying to add is\n" +
                "already in the database. Title must\n" +
                "be unique.");
             return null;
        }
                
        // A new entity is built only after the title check passes, and it is filled from the form
        // strings without being persisted here.
        DialogDef dialogDef = new DialogDef();

        populateEntity(dialogDef, listItem.inputValues);
                
        return dialogDef;
    }

     /**
     * Populates an JPA entity from a set of string input values.
     */
    protected void populateEntity(DialogDef dialogDef, String[] inputs)
    {
        // Title and display text are stored as typed, while choices and the entry label go through
        // fieldValueToString; the application id is set on every call, for added and test entities
        // alike.
        dialogDef.setDialogTitle(inputs[FieldIndex.TITLE.ordinal()]);
        dialogDef.setDialogTextDisplay(
            inputs[FieldIndex.TEXT_DISPLAY.ordinal()]);
        dialogDef.setDialogChoices(
            fieldValueToString(inputs[FieldIndex.CHOICES.ordinal()]));
        dialogDef.setDialogTextEntryLabel(
            fieldValueToString(inputs[FieldIndex.TEXT_ENTRY_LABEL.ordinal()]));
        
        // set application id.
        dialogDef.setApplicationId(ProdExecLib.getApplicationId());
    }


    /**
     * Validates title before changes are saved to database.
     */
    protected DialogDef preSave(ListItem listItem)
    {
        // validate unique dialog title
        if (getOtherCount(listItem.inputValues[FieldIndex.TITLE.ordinal()])
            > 0)
        {
            // getOtherCount leaves out the dialog being edited, so saving dialog 7 under its own
            // title gives 0, while a title also held by dialog 9 gives 1 and the save is refused
            // with null.
            CyflexLib.showMessage("Duplicate Title",
                "The title you are trying to change to\n" +
                "is already in the database. Title\n" +
                "must be unique.");
             return null;
        }
        
        return super.preSave(listItem);
    }

    /**
     * Counts entries with same title as target, but different from current one.
     */
    private int getOtherCount(String name)
    {
        // Binds both the title and the current dialog id, so the result depends on currentObject
        // having been selected.
        return getIntegerResult(
        em.createNamedQuery("countOtherTitles").
                setParameter("dialogTitle", name).
                setParameter("dialogId", currentObject.getDialogId()));
    }
    
    
     /**
     * Creates a list control display object from a JPA entity object.
     */
    protected ListItem makeListItem(DialogDef dialog)
    {
        // Reverses populateEntity: the item is sized to fields.length and filled at the same
        // FieldIndex positions.
        ListItem listItem = new ListItem(fields.length);
        listItem.inputValues[FieldIndex.TITLE.ordinal()] = 
            dialog.getDialogTitle();
        listItem.inputValues[FieldIndex.TEXT_DISPLAY.ordinal()] = 
            dialog.getDialogTextDisplay();
        listItem.inputValues[FieldIndex.CHOICES.ordinal()] = 
            dialog.getDialogChoices();
        listItem.inputValues[FieldIndex.TEXT_ENTRY_LABEL.ordinal()] = 
            dialog.getDialogTextEntryLabel();
        
        return listItem;
    }

    /**
     * Returns count of entries with same title.
     */
    int getNameCount(String name)
    {
        // Counts every dialog with this title, including the one being edited, which is why
        // preSave uses getOtherCount instead.
        return getNameCount("countDialogTitles", "dialogTitle", name);
    }

    /**
     * Initializes maximums for various fields.
     */
    public void setupFields()
    {
        // Maximum lengths come from DialogDef static getters, one for each of the four fields.
        fields[FieldIndex.TITLE.ordinal()].maximumLength = 
            DialogDef.getDialogTitleLength();
        fields[FieldIndex.TEXT_DISPLAY.ordinal()].maximumLength =
            DialogDef.getDialogTextDisplayLength();
        fields[FieldIndex.CHOICES.ordinal()].maximumLength =
            DialogDef.getDialogChoicesLength();
        fields[FieldIndex.TEXT_ENTRY_LABEL.ordinal()].maximumLength =
            DialogDef.getDialogTextEntryLabelLength();
    }
    /**
    * Fills dialog list.
    */
    public void selectAll(String objectState)
    {
        // Every dialog returned by the allDialogs query is handed to setObjects along with the
        // requested state.
        List<DialogDef> allDialogs =
            em.createNamedQuery("allDialogs").getResultList();
        
        
        setObjects(allDialogs, objectState);
    }
  
    /**
     * Returns the managed object for the current object.
     */
    protected DialogDef findManagedObject(DialogDef object)
    {
         // Looks up by currentObject's dialog id rather than by the object argument.
         DialogDef dialogDef = em.find(DialogDef.class,
            currentObject.getDialogId());

        return dialogDef;
    }
    
    protected void clearPrimaryFields(ListItem listItem)
    {
        // Only the title is blanked, the one field that preAdd and preSave require to be unique.
        listItem.inputValues[FieldIndex.TITLE.ordinal()] = "";
    }
    
    /**
     * Displays a test dialog.
     */
    private void testAction()
    {
         // check for required data fields
        ListItem listItem = getVariableGrid().getListItemValues();
         // Title and display text are the required fields for a preview; choices and the entry
         // label are not checked here.
         if (listItem.inputValues[FieldIndex.TITLE.ordinal()].length() == 0 ||
                listItem.inputValues[FieldIndex.TEXT_DISPLAY.ordinal()].
                length() == 0)
         {
             CyflexLib.showMessage("Missing Data",
                "Please supply required fields.");
              return;
         }
         
        // The preview entity is built from the unsaved form values by the same populateEntity used
        // for adds, and it is never persisted.
        DialogDef dialogDef = new DialogDef();
        
        populateEntity(dialogDef, listItem.inputValues);
        
        // DialogDisplay splits the choices on "|" into one button each, so "Yes|No" gives two
        // buttons; the empty listener means a click only closes the preview.
        DialogDisplay dialogDisplay = new DialogDisplay((Mediator)mediator,
            dialogDef, new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    
                }
            });
    
        ((Mediator)mediator).positionDialog(dialogDisplay);
        // DialogDisplay is constructed as modal, so this call blocks until the operator clicks a
        // choice.
        dialogDisplay.setVisible(true);
        
    }
}
