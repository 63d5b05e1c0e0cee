/*
 * A JPA entity for one row of PRODEXEC.DIALOGDEF, holding a dialog's title, display text, choices,
 * entry label and application id. Its named queries count title matches, list all dialogs by
 * title, and fetch id and title pairs for lists. Each string setter rejects values longer than the
 * column limit reported by its static length method, and accepts null. toString returns the title,
 * so the entity can be shown directly in Swing lists and combos.
 */
package com.sytaria.cyflex.prodexec;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.NamedQueries;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;

/**
 *
 * Values for DialogDef entity
**/
@Entity
@Table (name="DIALOGDEF", schema="PRODEXEC")
@NamedQueries({
// Counts rows with this exact title; a nonzero result means the title is already taken.
@NamedQuery (name="countDialogTitles", query = "SELECT count(v) FROM DialogDef v "
    + "WHERE v.dialogTitle = :dialogTitle"),
@NamedQuery (name="countOtherTitles", query = "SELECT count(v) FROM DialogDef v "
    + "WHERE v.dialogTitle = :dialogTitle "
    + "AND v.dialogId <> :dialogId"),
@NamedQuery (name="allDialogs", query = "SELECT v FROM DialogDef v "
    + "ORDER BY v.dialogTitle"),
@NamedQuery (name="populateDialogList", query = "SELECT v.dialogId, v.dialogTitle FROM DialogDef v "
    + "ORDER BY v.dialogTitle")
})

public class DialogDef implements Serializable

    {
    // Ids are drawn from the database sequence one at a time because allocationSize is 1.
    @Column (name="DIALOGID")
    @SequenceGenerator (name="DialogDefGen", sequenceName="PRODEXEC.BASEDIALOGDEF_DIALOGID_SEQ", allocationSize=1)
    @GeneratedValue (generator="DialogDefGen")
    @Id
    private Integer dialogId;

    @Column (name="DIALOGTITLE")
    private String dialogTitle;

    @Column(name="DIALOGTEXTDISPLAY")
    private String dialogTextDisplay;

    @Column(name="DIALOGCHOICES")
    private String dialogChoices;

    @Column(name="DIALOGTEXTENTRYLABEL")
    private String dialogTextEntryLabel;

    // Unlike the string fields, this setter does no checking.
    @Column(name="APPLICATIONID")
    private Integer applicationId;

    // JPA requires a no-argument constructor to build instances from rows.
    public DialogDef() {}

    public void setDialogId (Integer dialogId)
        {
        this.dialogId = dialogId;
        }

    public Integer getDialogId()
        {
        return dialogId;
        }

    public void setApplicationId (Integer applicationId)
        {
        this.applicationId = applicationId;
        }

    public Integer getApplicationId()
        {
        return applicationId;
        }

    public void setDialogTitle (String dialogTitle)
        {
        // A 51-character title throws IllegalArgumentException; 50 characters or null are stored.
        if (dialogTitle != null && dialogTitle.length() > getDialogTitleLength())
            {
            throw new IllegalArgumentException (
                "String value too long: DIALOGTITLE");
            }
        this.dialogTitle = dialogTitle;
        }

    public String getDialogTitle()
        {
        return dialogTitle;
        }

    // Static, so forms can read the limit without an instance.
    public static int getDialogTitleLength()
        {
        return 50;
        }

    public void setDialogTextDisplay (String dialogTextDisplay)
        {
        // The display text allows up to 500 characters, ten times the other text fields.
        if (dialogTextDisplay != null && dialogTextDisplay.length() > getDialogTextDisplayLength())
            {
            throw new IllegalArgumentException (
                "String value too long: DIALOGTEXTDISPLAY");
            }
        this.dialogTextDisplay = dialogTextDisplay;
        }

    public String getDialogTextDisplay()
        {
        return dialogTextDisplay;
        }

    public static int getDialogTextDisplayLength()
        {
        return 500;
        }

    public void setDialogChoices (String dialogChoices)
        {
        // The choices are stored as one string limited to 50 characters.
        if (dialogChoices != null && dialogChoices.length() > getDialogChoicesLength())
            {
            throw new IllegalArgumentException (
                "String value too long: DIALOGCHOICES");
            }
        this.dialogChoices = dialogChoices;
        }

    public String getDialogChoices()
        {
        return dialogChoices;
        }

    public static int getDialogChoicesLength()
        {
        return 50;
        }

    public void setDialogTextEntryLabel (String dialogTextEntryLabel)
        {
        // The same 50-character rule applies, with null accepted.
        if (dialogTextEntryLabel != null && dialogTextEntryLabel.length() > getDialogTextEntryLabelLength())
            {
            throw new IllegalArgumentException (
                "String value too long: DIALOGTEXTENTRYLABEL");
            }
        this.dialogTextEntryLabel = dialogTextEntryLabel;
        }

    public String getDialogTextEntryLabel()
        {
        return dialogTextEntryLabel;
        }

    public static int getDialogTextEntryLabelLength()
        {
        return 50;
        }

    @Override
    public String toString()
        {
        // Returns null when no title has been set.
        return this.dialogTitle;
        }

}
