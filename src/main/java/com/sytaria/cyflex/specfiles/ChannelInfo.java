/*
 * Describes one channel: its asset name, PAM keyword, units, description, source and optional
 * display limits, taken from a ChannelInfo XML element, a constructor or the nested Builder. Every
 * constructor that takes fields ends in the eight-argument constructor, which checks source, while
 * the XML constructor sets source to Group itself. toXML writes the attributes the Element
 * constructor reads back, so a channel can be saved and reloaded, though source, Description and
 * the limits are not stored. isTemperature and isPressure classify the units on first use and
 * cache the result in unitsType, and toString picks the name that compareTo sorts by.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.Units;
import com.sytaria.cyflex.utilities.UnitsOfMeasure;

import java.io.PrintStream;

import org.w3c.dom.Element;

public class ChannelInfo implements Comparable
{
   /**
    * Marks a displayDigits value that was never given; toXML leaves the attribute out while it
    * still holds this.
    */
   public static final int UNASSIGNED = -999;
   
   public String  assetVariable;
   public String  unitsOfMeasure;
   public String  unitsType;
   public String  PAMKeyword;
   public String  Description;
   public String  source;
   /**
    * Shared by every instance: each isTemperature or isPressure call that has to classify units
    * overwrites it with the lookup for that channel's units.
    */
   public static  UnitsOfMeasure units = null;
   public String  otherName;
   
   /**
    * Only the XML constructor, the copy constructor and setReplace set this; toXML writes it back
    * as the replace attribute.
    */
   private String  replace = null;
   
   public boolean statistical;
   
   public int displayDigits = UNASSIGNED;
   public boolean enabled = true;
   public Double  minimum = null;
   public Double  maximum = null;
   
   public ChannelInfo()
   {
      // should not do anything
   }
   
   /**
    * Builds a Group channel from an XML element. An empty PAMName leaves Description null, and a
    * non-empty one gets its description through NounName.
    */
   public ChannelInfo(Element element)
   {
      source   = "Group";  // differentiates between group & asset channels
      statistical = false; // default
      unitsType = " ";     // worked out later by isTemperature or isPressure
      assetVariable = element.getAttribute("assetName");
      String value = element.getAttribute("PAMName");
      PAMKeyword  = (value == null) ? "" : value;
      
      if (PAMKeyword.length() != 0)
      {
         NounName nounName = new NounName();
         if (nounName.setChannel(PAMKeyword) == -99)
            Description = "Unrecognized PAM keyword";
         else
            Description = nounName.getDescription();
      }
      value = element.getAttribute("displayDigits");
      // A non-numeric displayDigits attribute makes parseInt throw NumberFormatException out of
      // the constructor; an empty one keeps UNASSIGNED.
      displayDigits = (value == null || value.isEmpty()) ? UNASSIGNED : Integer.parseInt(value);
      value = element.getAttribute("StatFlag");
      if (value != null)
      {
         value = value.toUpperCase();
         // The test runs after toUpperCase, so "true", "True" and "1" all set the flag; any other
         // text leaves it false.
         if (value.equals("TRUE") || value.equals("1"))
            statistical = true;
      }
      
      value = element.getAttribute("replace");
      if (value != null && !value.isEmpty())
         replace = value;
      
      value = element.getAttribute("otherName");
      if (value != null && !value.isEmpty())
         this.otherName = value;
      
      value = element.getAttribute("units");
      if (value != null && !value.isEmpty())
         this.unitsOfMeasure = value;
      
      enabled = true;
   }
   
   public ChannelInfo(String assetVariable, String unitsOfMeasure, String PAMKeyword, 
         String Description, String source)
   {
      this(assetVariable, unitsOfMeasure, PAMKeyword, Description, source, null, " ");
   }
   
   public ChannelInfo(String assetVariable, String unitsOfMeasure, String PAMKeyword, 
         String Description, String source,
         String otherName)
   {
      this(assetVariable, unitsOfMeasure, PAMKeyword, Description, source, otherName, " ");
   }
   
   /**
    * Copies through the seven-argument constructor, so source is validated again, then copies the
    * limits, flag, digits and replace. enabled is not copied and stays at its initializer value
    * true.
    */
   public ChannelInfo(ChannelInfo channelInfo)
   {
      this(channelInfo.getAssetVariable(), channelInfo.getUnitsOfMeasure(), 
            channelInfo.getPAMKeyword(), channelInfo.getDescription(), 
            channelInfo.getSource(), channelInfo.getOtherName(), 
            channelInfo.getUnitsType());
      
      this.minimum = channelInfo.minimum;
      this.maximum = channelInfo.maximum;
      this.statistical = channelInfo.isStatistical();
      this.displayDigits = channelInfo.displayDigits;
      this.replace = channelInfo.replace;
   }
   
   /**
    * 
    * @param unitsType   type of unit
    */
   public ChannelInfo(String assetVariable, String unitsOfMeasure, String PAMKeyword, 
         String Description, String source, String otherName, String unitsType)
   {
      this(assetVariable, unitsOfMeasure, PAMKeyword, Description, source, otherName, unitsType, false);
   }
   
   /**
    * Main constructor. Source must be one of asset_var, AI, Required, ECM, Statistical or Group. Any
    * other value ends the whole process with exit status 7.
    */
   public ChannelInfo(String assetVariable, String unitsOfMeasure, String PAMKeyword, 
         String Description, String source, String otherName, 
         String unitsType, boolean statistical)
   {
      this.assetVariable  = assetVariable;
      this.unitsOfMeasure = unitsOfMeasure;
      this.unitsType      = unitsType;
      this.PAMKeyword     = PAMKeyword;
      this.Description    = Description;
      this.otherName      = otherName;
      this.statistical    = statistical;
      
      if ((!source.equals("asset_var")) &&
          (!source.equals("AI"))        &&
          (!source.equals("Required"))  &&
          (!source.equals("ECM")) &&
          (!source.equals("Statistical")) &&
          (!source.equals("Group")))
      {
         System.err.println("Invalid source in ChannelInfo: " + source);
         System.exit(7);
      }
      else
         this.source = source;
  }
  
  /**
   * Picks the display name by source: the PAM keyword for AI, otherName for ECM, and the asset
   * variable for every other source. compareTo, and so any sort of channels, uses this name.
   */
  public String toString()
  {
      if (source.equals("AI"))
         return PAMKeyword;
      else if (source.equals("ECM"))
         return otherName;
      else if (source.equals("ECM"))
         return PAMKeyword;
      else
         return assetVariable;
  }
  
  public boolean isTemperature()
  {
     if (unitsOfMeasure == null)
        return false;
     
     // A unitsType of " " means the units are not yet classified; once it is t, p or o the lookup
     // is skipped. Type code 0 gives t and 1 gives p, so units with code 1 make this return false
     // and isPressure return true.
     if (unitsType.equals(" "))
     {
        units = Units.getUnits(unitsOfMeasure);
        if (units.getTypeCode() == 0)
           unitsType = "t";
        else if (units.getTypeCode() == 1)
           unitsType = "p";
        else
           unitsType = "o";
     }
     return (unitsType.equals("t")) ? true : false;
  }
  
  public boolean isPressure()
  {
     // Null units count as neither temperature nor pressure and leave unitsType unchanged.
     if (unitsOfMeasure == null)
        return false;
     
     if (unitsType.equals(" "))
     {
        units = Units.getUnits(unitsOfMeasure);
        if (units.getTypeCode() == 0)
           unitsType = "t";
        else if (units.getTypeCode() == 1)
           unitsType = "p";
        else
           unitsType = "o";
     }
     return (unitsType.equals("p")) ? true : false;
  }
  
  
  /**
   * Writes one indented line: the PAM keyword alone when there is no asset variable, one name when
   * both names are equal, the asset variable and a dash when there is no keyword, or else both
   * names. Asset Speed with an empty keyword gives "   Speed -".
   */
  public void save(PrintStream ps)
  {
     if (assetVariable == null)
        ps.println("   " + PAMKeyword);
     else if (assetVariable.equals(PAMKeyword))
        ps.println("   " + assetVariable);
     else if (PAMKeyword == null || PAMKeyword.equals(""))
        ps.println("   " + assetVariable + " -");
     else
        ps.println("   " + assetVariable + " " + PAMKeyword);
  }

  /**
   * Compares display names ignoring case, so an AI channel sorts by PAM keyword and an ECM channel
   * by otherName; the other object is compared through its own toString.
   */
  public int compareTo(Object other)
  {
     return toString().compareToIgnoreCase(other.toString());
  }

  /**
   * Case-insensitive substring search over asset variable, keyword and description. assetVariable
   * is read without a null check, so it must be set before this is called.
   */
  public boolean matchString(String match)
  {
     String m = match.toLowerCase();
     if (assetVariable.toLowerCase().contains(m))
        return true;
     if (PAMKeyword!=null && PAMKeyword.toLowerCase().contains(m))
        return true;
     if (Description!=null && Description.toLowerCase().contains(m))
        return true;
     return false;
  }
  
  /**
   * A null or unparsable input counts as within limits. Bounds are inclusive and each is checked
   * only when set: with minimum 0 and maximum 10, "10" passes, "10.5" fails and "abc" passes.
   */
  public boolean isInLimit(String inputValue)
  {
     double input = 0d;
     
     if (inputValue == null)
        return true;
     
     try
     {
        input = Double.parseDouble(inputValue);
     }
     catch (NumberFormatException exception)
     {
        return true;
     }
     
     if (minimum != null)
     {
        if (input < minimum)
           return false;
     }
     if (maximum != null)
     {
        if (input > maximum)
           return false;
     }
     
     return true;
  }

  /**
   * Each limit is parsed on its own. A null, empty or unparsable value leaves that limit as it was
   * rather than clearing it, so setLimits("5", "") changes only the minimum.
   */
  public void setLimits(String minValue, String maxValue)
  {
     try
     { 
        if (minValue != null && !minValue.isEmpty())
           minimum = Double.parseDouble(minValue);
     }
     catch (NumberFormatException exception)
     { }
     
     try
     { 
        if (maxValue != null && !maxValue.isEmpty())
           maximum = Double.parseDouble(maxValue);
     }
     catch (NumberFormatException exception)
     { }

  }
 
  /**
   * Builds one self-closing element whose attribute names match those the Element constructor
   * reads, so the output can be parsed back into an equal channel apart from source, Description
   * and limits.
   */
  public String toXML()
  {
     StringBuilder sb = new StringBuilder(1000);
     sb.append("<ChannelInfo ");
     
     CyflexLib.addAttribute(sb, "assetName", this.assetVariable);
     
     CyflexLib.addAttribute(sb, "PAMName",   this.PAMKeyword);
     
     CyflexLib.addAttribute(sb, "otherName", this.otherName);
     
     CyflexLib.addAttribute(sb, "units",     this.unitsOfMeasure);
     
     if (this.displayDigits != UNASSIGNED)
        CyflexLib.addAttribute(sb, "displayDigits", Integer.toString(this.displayDigits));
     
     // Always written as true or false, and the XML constructor reads both back correctly.
     CyflexLib.addAttribute(sb, "StatFlag",  (statistical) ? "true" : "false");
     
     CyflexLib.addAttribute(sb, "replace",   replace);
     
     sb.append(" />\n");
     return sb.toString();
  }
  

   public String getAssetVariable() { return assetVariable; }
   public void setAssetVariable(String assetVariable) { this.assetVariable = assetVariable; }

   public String getUnitsOfMeasure() { return unitsOfMeasure; }
   public void setUnitsOfMeasure(String unitsOfMeasure) { this.unitsOfMeasure = unitsOfMeasure; }

   public String getUnitsType() { return unitsType; }

   public String getPAMKeyword() { return PAMKeyword; }
   public void setPAMKeyword(String PAMKeyword) { this.PAMKeyword = PAMKeyword; }

   public String getDescription() { return Description; }
   public void setDescription(String Description) { this.Description = Description; }

   public String getSource() { return source; }
   public void setSource(String source) { this.source = source; }

   public String getOtherName() { return otherName; }
   public void setOtherName(String otherName) { this.otherName = otherName; }

   public String getReplace() { return replace; }
   public void setReplace(String replace) { this.replace = replace; }

   public boolean isStatistical() { return statistical; }
   public void setStatistical(boolean statistical) { this.statistical = statistical; }
   
   /**
    * Collects constructor arguments by name; unitsType starts as " " so built channels classify
    * their units on first use.
    */
   public static class Builder
   {
      private String  assetVariable = null;
      private String  unitsOfMeasure = null;
      private String  unitsType = " ";
      private String  PAMKeyword = null;
      private String  description = null;
      private String  source = null;
      private String  otherName = null;
      private boolean statistical = false;
      
      public Builder setUnitsOfMeasure(String unitsOfMeasure)
      {
         this.unitsOfMeasure = unitsOfMeasure;
         return this;
      }
      
      public Builder setUnitsType(String unitsType)
      {
         this.unitsType = unitsType;
         return this;
      }
      
      public Builder setPAMKeyword(String PAMKeyword)
      {
         this.PAMKeyword = PAMKeyword;
         return this;
      }
      
      public Builder setDescription(String description)
      {
         this.description = description;
         return this;
      }
      
      public Builder setSource(String source)
      {
         this.source = source;
         return this;
      }
      
      public Builder setOtherName(String otherName)
      {
         this.otherName = otherName;
         return this;
      }
      
      public Builder setAssetVariable(String assetVariable)
      {
         this.assetVariable = assetVariable;
         return this;
      }
      
      /**
       * Goes through the validating constructor, so setSource must have been called with an
       * allowed value: a null source fails at the first equals call, and any other unlisted value
       * exits the process.
       */
      public ChannelInfo build()
      {
         return new ChannelInfo(assetVariable, unitsOfMeasure, PAMKeyword, description, source, otherName, unitsType, statistical);
      }
   }
}
