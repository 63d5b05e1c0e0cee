/*
 * Holds one sub-state's configuration together with its changeable status (active, priority,
 * critical path). The constructor copies its arguments and looks up both colors through
 * MSULib.findColor. It starts every instance inactive and turns two raw flag strings into
 * maximoRequestDefault and selectable. Display and command-line code read these fields directly.
 */
package com.sytaria.cyflex.cui.msu;

import java.awt.Color;

/**
 * Encapsulates all data needed to handle an MSU state.
 */
@SuppressWarnings("javadoc")  //  Needs code cleanup.
public class MSUSubStateData
{
   /**
    * MSUStateChange passes these two ids to MSULib.insertStateChange when it records a change.
    */
   public int     superStateId;
   public int     subStateId;
   
   public int     superStateNum;
   public int     subStateNum;
   
   /**
    * MSUStateChange matches these names against command-line input with equals, so the match is
    * case-sensitive.
    */
   public String  superStateName;
   public String  subStateName;
   
   boolean        subStatesExclusive;
   /**
    * Always "Y", "N" or "R" after construction. An "N" on either level beats "R": super "N" with
    * sub "R" gives "N". "Y" results when both inputs are null, or when neither is "N" and the sub
    * value is not "R".
    */
   String         selectable;
   public boolean elogEntryDefault;
   public boolean allowMaximo;
   public boolean mcparts;
   String         firstShiftEmail;
   String         allShiftsEmail;
   public boolean maximoRequestDefault;
   public String  maximoGroup;
   public String  superStateLongName;
   public String  subStateDesc;
   public String  defaultPriority;
   
   public int     superColorId;
   public Color   superColor;
   
   public int     subColorId;
   public Color   subColor;
   
   //  State 'active' and 'priority'
   public boolean active;
   /**
    * Set after construction. MSUSubStateDisplay shows the priority box only when the sub-state is
    * active and the trimmed priority is "1", "2" or "3". It shows the critical mark only when
    * criticalPath is exactly "Y".
    */
   public String  priority;
   public String  criticalPath;
   
   
   public MSUSubStateData
   (
      int      superStateId,           int      subStateId,
      int      superStateNum,          int      subStateNum,
      String   superStateName,         String   subStateName,
      boolean  subStatesExclusive,
      String   superSelectable,
      String   subSelectable,
      String   maximoRequestDefaultString,
      boolean  elogEntryDefault,
      boolean  allowMaximo,
      boolean  mcparts,
      String   firstShiftEmail,
      String   allShiftsEmail,
      String   maximoGroup,
      String   superStateLongName,
      String   subStateDesc,
      String   defaultPriority,
      int      superColorId,           int      subColorId
   )
   {
      this.superStateId         = superStateId;
      this.subStateId           = subStateId;
      
      this.superStateNum        = superStateNum;
      this.subStateNum          = subStateNum;
      
      this.superStateName       = superStateName;
      this.subStateName         = subStateName;
      
      this.subStatesExclusive   = subStatesExclusive;
      this.elogEntryDefault     = elogEntryDefault;
      this.allowMaximo          = allowMaximo;
      this.mcparts              = mcparts;
      this.allShiftsEmail       = allShiftsEmail;
      this.firstShiftEmail      = firstShiftEmail;
      this.maximoGroup          = maximoGroup;
      this.superStateLongName   = superStateLongName;
      this.subStateDesc         = subStateDesc;
      this.defaultPriority      = defaultPriority;
      
      this.superColorId         = superColorId;
      this.superColor           = MSULib.findColor(superColorId);
      
      this.subColorId           = subColorId;
      this.subColor             = MSULib.findColor(subColorId);
      
      // Every instance starts inactive until a caller sets active.
      this.active               = false;
      // Null gives false. Any other value except "N" (in any case) gives true, so "Y" gives true
      // and "n" gives false.
      this.maximoRequestDefault = maximoRequestDefaultString == null ?
         false : !maximoRequestDefaultString.equalsIgnoreCase("N");
      
      //  Determine 'selectable' value:
      //  'R' checkbox is enabled, but requires user approval.
      //  'Y' checkbox is enabled and does not require user approval.
      //  'N' checkbox is disabled.
      if (superSelectable == null && subSelectable == null)
         this.selectable = "Y";
      else if ("N".equals(subSelectable))
         this.selectable = "N";
      else if (superSelectable != null && superSelectable.equals("N"))
         this.selectable = "N";
      else if ("R".equals(subSelectable))
         this.selectable = "R";
      else
         this.selectable = "Y";
      
   }
   
   
   /**
    * Swing lists and combo boxes render items through toString, so they show the sub-state name.
    */
   @Override
   public String toString()
   {
      return subStateName;
   }
}
