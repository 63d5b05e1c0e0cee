package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.applications.alias_labels;
import com.sytaria.cyflex.applications.caldatecheck.CalDateCheckCalTable;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.Mediator;
import com.sytaria.cyflex.specfiles.SpecComponent;
import com.sytaria.cyflex.specfiles.SpecFile;
import com.sytaria.cyflex.specfiles.ao_specs;
import com.sytaria.cyflex.specfiles.do_specs;
import com.sytaria.cyflex.specfiles.gen_labels;
import com.sytaria.cyflex.specfiles.inpt_specs;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.ShellResult;
import com.sytaria.cyflex.utilities.Units;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Vector;

import jcmdline.BooleanParam;
import jcmdline.CmdLineHandler;
import jcmdline.FileParam;
import jcmdline.HelpCmdLineHandler;
import jcmdline.Parameter;

/**
 * All functions which can be run outside of the GUI so that a program can be
 * called from scripts and permit generating specs files.
 */

class ChannelManagerTranslator {
   private static final String HELP_TEXT =
           "This program translates channel manager spec files into\n" +
           "CyFlex specfiles which may then be activated for a running\n" +
           "system."
        ;
   private boolean batch;   //Run in batch mode
   private CMMediator cmMediator;
   private Mediator mediator; //Minimal mediator to allow plain old Java object
                              ///access using the cal table class.
   private Vector<String> calTablesInUse;



   ChannelManagerTranslator(CMMediator cMMediator) {
      mediator = new Mediator();
      this.cmMediator = cMMediator;
      calTablesInUse = new Vector<String>(5,5);
   }




   /**
    * Main function to translate data & activate process.
    */
   ShellResult translate(boolean batch, boolean permitBad,
                         String activationPath)
   {
      this.batch = batch;
      ShellResult result = runTimeChecks(permitBad);
      if (result.returnValue != 0)
         return result;
      result = generateAliasLabels();
      if (result.returnValue != 0)
         return result;
      result = generateAOSpecs();
      if (result.returnValue != 0)
         return result;
      result = generateDOSpecs();
      if (result.returnValue != 0)
         return result;
      result = generateInptSpecs();
      if (result.returnValue != 0)
         return result;
      result = writeGenLabels();
      if (result.returnValue != 0)
         return result;
      result = generateGenLabels();
      if (result.returnValue != 0)
         return result;
      checkCalTableLinks();
      return activate(activationPath);
   }



   /**
    * Check for needed links to the /cell/tables directory from the aux files.
    */
   private void checkCalTableLinks() {
      String auxCalDirectory = cmMediator.getProperty(
               "tdacs_cal_init.cell_tables_aux",
               "/cell/aux_tables");
      String calTablesDirectory = cmMediator.getProperty(
               "tdacs_cal_init.cal_tables_dir",
               "/cell/tables");
      for (String calTable : calTablesInUse) {
         File file = new File(calTablesDirectory, calTable +".tbl");
         if (!file.exists()) {
            String command = "ln -s " +auxCalDirectory +'/' +calTable
               +".tbl " +calTablesDirectory
            ;
            CyflexLib.executeOneCommand(command, true);
         }
      }
   }



   /**
    * Having created all necessary files, call a user defined method to
    * activate them.
    *
    * If no activation path provided just skip without error.
    */
   private ShellResult activate(String activationPath) {
      if (activationPath == null)
         return new ShellResult(); //all ok
      StringBuilder command = new StringBuilder(100);
      command.append(activationPath)
         .append(" ")
         .append(cmMediator.getCMRegisteredName())
      ;
      return CyflexLib.executeOneCommand(command.toString(), true);
   }



   private ShellResult generateGenLabels() {
      StringBuilder sb = new StringBuilder(100);
      gen_labels genLabels = new gen_labels();

      //Change the application aux gen ID to <cmRegistered Name>_aux_gen.
      SpecComponent component = genLabels.getMainTier().
              getSpecComponents()[1];
      ListItem genLabelsItem = component.getValues().get(0);
      genLabelsItem.inputValues[0] = cmMediator.getCMRegisteredName()
               +"_aux_gen"
      ;

      //Copy the gen labels from the channel manager.
      component = genLabels.getMainTier().getSpecComponents()[2];
      Vector<ListItem>genLabelsValues = component.getValues();
      Vector<ListItem>channelValues =
         CMChannelType.AI.getChannelComponent().getValues()
      ;
      for (ListItem channelItem : channelValues) {
         if (!channelItem.enabled)
             continue;
          String recordType = channelItem.inputValues[0];
          if (recordType.equals("Standard"))
             continue;
          genLabelsItem = new ListItem(9);
          genLabelsItem.inputValues[0]
             = channelItem.inputValues[2]
             ; //channel name
          genLabelsItem.inputValues[1]
             = channelItem.inputValues[3]
             ; //engineering units
          genLabelsItem.inputValues[2]
             = channelItem.inputValues[4]
             ; //description
          genLabelsItem.inputValues[3] = "0"; //Always append these
          genLabelsItem.inputValues[4] = "-";
          genLabelsItem.inputValues[5] = channelItem.inputValues[10];
          genLabelsItem.inputValues[6] = channelItem.inputValues[11];
          genLabelsItem.inputValues[7] = "-";
          genLabelsItem.inputValues[8] = "-";
          genLabelsValues.add(genLabelsItem);
      }//endFor all AI channels in channel manager
      channelValues =
         CMChannelType.AO.getChannelComponent().getValues()
      ;
      for (ListItem channelItem : channelValues) {
         if (!channelItem.enabled)
             continue;
          String recordType = channelItem.inputValues[0];
          if (recordType.equals("Standard"))
             continue;
          if (channelItem.inputValues[9].equals("Y"))
             continue; //Exclude queue redirect.
          genLabelsItem = new ListItem(9);
          genLabelsItem.inputValues[0]
             = channelItem.inputValues[2]
             ; //channel name
          genLabelsItem.inputValues[1]
             = channelItem.inputValues[3]
             ; //engineering units
          genLabelsItem.inputValues[2]
             = channelItem.inputValues[4]
             ; //description
          genLabelsItem.inputValues[3] = "0"; //Always append these
          genLabelsItem.inputValues[4] = "-";
          genLabelsItem.inputValues[5] = "OFF";
          genLabelsItem.inputValues[6] = "0.0";
          genLabelsItem.inputValues[7] = "-";
          genLabelsItem.inputValues[8] = "-";
          genLabelsValues.add(genLabelsItem);
      }//endFor all AO channels in channel manager

      //Copy the aux cal table gen_labels.
      component = genLabels.getMainTier().getSpecComponents()[5];
      genLabelsValues = component.getValues();
      channelValues = CMChannelType.AI.getChannelComponent().getValues();
      for (ListItem channelItem : channelValues) {
         if (!channelItem.enabled)
             continue;
         String recordType = channelItem.inputValues[0];
          if (recordType.equals("Standard"))
               continue;
          genLabelsItem = new ListItem(3);
          genLabelsItem.inputValues[0]
                  = channelItem.inputValues[2]; //Channel name
          //If entered an aux cal channel then use it here.
          String tempString = channelItem.inputValues[8];
          if (tempString.isEmpty()) {
             ListItem physicalItem = CMChannelType.AI.
                     getPhysicalRecordByPhysicalName(
                        channelItem.inputValues[5]);
             if (physicalItem == null) //This error reported elsewhere.
                continue;
             genLabelsItem.inputValues[1] =
                     physicalItem.inputValues[2];
          }  
          else
             genLabelsItem.inputValues[1] = tempString;
          if (recordType.equals("Aux Cal Table")
                    )
          {
             //Double check units.
             CalDateCheckCalTable calTable =
                     getCalTable(channelItem.inputValues[1],
                                 channelItem.inputValues[2],
                                 sb);
             if (calTable != null) {
                String units = calTable.getEngineeringUnits();
                if (Units.unitsToUnitsType(units) !=
                    Units.unitsToUnitsType(channelItem.inputValues[3]))
                {
                   sb.append("Channel ").append(channelItem.inputValues[2])
                           .append(": Units inconsistent with cal table: ")
                           .append(channelItem.inputValues[3])
                           .append("  Cal table units: ")
                           .append(units)
                           .append("\n")
                   ;
                }
                ListItem physicalItem = CMChannelType.AI.
                        getPhysicalRecordByPhysicalName(
                           channelItem.inputValues[5]);
                units = calTable.getRawUnits();
                if (physicalItem != null //This error reported elsewhere.
                    && Units.unitsToUnitsType(units) !=
                        Units.unitsToUnitsType(physicalItem.inputValues[7]))
                {
                   sb.append("Channel ").append(channelItem.inputValues[5])
                           .append(": Units inconsistent with cal table: ")
                           .append(physicalItem.inputValues[7])
                           .append("  Cal table units: ")
                           .append(units)
                           .append("\n")
                   ;
                }
             }

             genLabelsItem.inputValues[2] =
                 "@cal_table( " + channelItem.inputValues[5] + ", '" +
                    channelItem.inputValues[1] + "' )";
             calTablesInUse.add(channelItem.inputValues[1]);
          }
          else {
             //Creating a linear expression.
             //Yref[raw] = 20.0[V/V]*V10[MV/MV]/1.0 + 0.0[MV/MV]
             String engineeringUnits = channelItem.inputValues[3];
             ListItem physicalItem = CMChannelType.AI.
                     getPhysicalRecordByPhysicalName(
                        channelItem.inputValues[5]);
             if (physicalItem == null //This error reported elsewhere.
                )
                continue;
             String rawUnits = physicalItem.inputValues[7];
             //Append units only when the value is a plain number.
             String slopeUnits = null;
             try {
                double temp = Double.parseDouble(channelItem.inputValues[12]);
                slopeUnits = '[' +engineeringUnits + ']';
             }
             catch (NumberFormatException e) {
                slopeUnits = ""; //Not a number.
             }
             String interceptUnits = null;
             try {
                double temp = Double.parseDouble(channelItem.inputValues[13]);
                interceptUnits = '[' +engineeringUnits + ']';
             }
             catch (NumberFormatException e) {
                interceptUnits = ""; //Not a number.
             }
             genLabelsItem.inputValues[2] =
                channelItem.inputValues[12] + slopeUnits
                +"*" +channelItem.inputValues[5] +"/1.0[" +rawUnits +"]"
                +" + " +channelItem.inputValues[13]
                +interceptUnits
             ;
          }//endElse linear expression requested
          genLabelsValues.add(genLabelsItem);
      }//endFor all aux cal table gen_label channels
      if (sb.length() > 0) {
         ShellResult result = new ShellResult();
         result.returnValue = 2;
         result.standardError = "Errors in generating aux cal info:\n"
                 +sb.toString()
         ;
         return result;
      }

      //Copy the AO gen labels.  Normal and aux cal table.
      channelValues = CMChannelType.AO.getChannelComponent().getValues();
      for (ListItem channelItem : channelValues) {
         if (!channelItem.enabled)
             continue;
         String recordType = channelItem.inputValues[0];
          if (recordType.equals("Standard"))
               continue;
          genLabelsItem = new ListItem(3);
          genLabelsItem.inputValues[0]
                  = channelItem.inputValues[5]; //Physical channel name
          //If entered an aux cal channel then use it here.
          String tempString = channelItem.inputValues[6];
          genLabelsItem.inputValues[1] = tempString.isEmpty() ?
                  "FAS" //Default when none entered.
                  : tempString
          ;
          if (recordType.equals("Aux Cal Table"))
          {
             genLabelsItem.inputValues[2] =
                 "@cal_table( " + channelItem.inputValues[2] + ", '" +
                    channelItem.inputValues[1] + "' )";
             calTablesInUse.add(channelItem.inputValues[1]);
          } //endIf aux cal device
          else {
             ListItem physicalItem = CMChannelType.AO.
                     getPhysicalRecordByPhysicalName(
                        channelItem.inputValues[5]);
             if ( physicalItem == null
                   )
                continue;  //This error is reported elsewhere.
             String rawUnits = physicalItem.inputValues[5];
             String engineeringUnits = channelItem.inputValues[3];
             genLabelsItem.inputValues[2] =
                      channelItem.inputValues[7] +'['+rawUnits +']'
                +"*" +channelItem.inputValues[2]
                +'/'
                +"1.0" +'['+engineeringUnits+"]"
                +" + " +channelItem.inputValues[8]
                +'[' +rawUnits+']'
             ;
          }//endElse linear expression requested
          genLabelsValues.add(genLabelsItem);
      }//endFor all AO gen_label channels

      //Digital output channels created with a custom value.
      channelValues =
         CMChannelType.DO.getChannelComponent().getValues()
      ;
      for (ListItem channelItem : channelValues) {
         if (!channelItem.enabled)
             continue;
         if (!isValuePresent(channelItem,6))
            continue; //No custom expression.
         genLabelsItem = new ListItem(3);
         genLabelsItem.inputValues[0] = channelItem.inputValues[0];
                 //Physical channel name
         genLabelsItem.inputValues[1] = "FAS";
                 //Whatever since don't care.
         genLabelsItem.inputValues[2] = channelItem.inputValues[6];
                 //Custom expression.
         genLabelsValues.add(genLabelsItem);
      }//endFor all DO custom expressions.
      return writeSpecs(getFullSpecsName("gen_labels.aux"), genLabels);
   }//end generateGenLabels



   /**
    * Given the base name of a CyFlex specs file, return the full specs name.
    *
    * @param fileName The basic file name.
    *
    * @return The name including full path.
    */
   private String getFullSpecsName(String fileName) {
      return CyflexLib.getProperty(
               "com.sytaria.cyflex.specfiles.local_specs")
               +fileName +'.' +cmMediator.getCMRegisteredName();
   }//end getFullSpecsName



   private ShellResult generateAliasLabels() {
      alias_labels aliasLabels = new alias_labels();
      ListItem newItem = aliasLabels.getMainTier().getSpecComponents()[0].
         getValues().get(0)
      ;
      newItem.inputValues[0] = cmMediator.getCMRegisteredName() +"_alias";

      Vector<ListItem> values = aliasLabels.getMainTier().
              getSpecComponents()[1].getValues();

      //Add entries for the physical AI channels.
      for (ListItem item : CMChannelType.AI.getPhysicalValues()) {
         newItem = new ListItem(2);
         newItem.inputValues[0] = item.inputValues[6] +"_mv";
         newItem.inputValues[1] = "chan" +item.inputValues[1];
         values.add(newItem);
      }

      //Channels entered directly into the channel manager.
      Vector<ListItem> channelValues =
              CMChannelType.AI.getChannelComponent().getValues();
      for (ListItem item : channelValues) {
         addItem(values,
                 item, 5, 0, 2);
      }
      channelValues = CMChannelType.AO.getChannelComponent().getValues();
      for (ListItem item : channelValues) {
         addItem(values,
                 item, 5, 0, 2);
      }
      channelValues = CMChannelType.DI.getChannelComponent().getValues();
      for (ListItem item : channelValues) {
         addItem(values,
                 item, 1, -1, 0); //Always produce alias entry.
      }
      channelValues = CMChannelType.DO.getChannelComponent().getValues();
      for (ListItem item : channelValues) {
         addItem(values,
                 item, 1, -1, 0); //Always produce alias entry.
      }
      return writeSpecs(getFullSpecsName("alias_labels"), aliasLabels);
   }//end generateAliasLabels



   /**
    * Return true if a value is present for the given column index.
    * @param item The ListItem to check.
    * @param columnIndex The index to check.
    * @return true value present, false not
    */
   private boolean isValuePresent(ListItem item, int columnIndex) {
      if (columnIndex < 0) //Column not present, assume not present.
         return false;
      String value = item.inputValues[columnIndex];
      return (value != null
              && value.trim().length() != 0
              && !value.trim().equals("-")); //A dash counts as no value.
   }//end isValuePresent


   /**
    * Add an entry to the alias_labels spec.
    * @param values Vector containing the alias_labels spec.
    * @param item The channel manager item to process.
    * @param nameIndex Index of alias name.
    * @param recordType Index of record type. -1 if none exists.
    * @param channelNameIndex Index of channel name.
    */
   private void addItem(Vector<ListItem> values,
                        ListItem item,
                        int nameIndex,
                        int recordType, int channelNameIndex)
   {
      if (!item.enabled)
         return;
      String[] listValues = item.inputValues;
      if (recordType >= 0) {
         if (!isValuePresent(item, recordType))
            return; //No record type given.
         String type = listValues[recordType];
         if (type.equals("Aux Cal Table")
             || type.equals("Linear Expression")
            )
         {
            return;
         }
      }
      ListItem newItem = new ListItem(2);
      newItem.inputValues[0] = listValues[channelNameIndex];
      newItem.inputValues[1] = listValues[nameIndex];
      values.add(newItem);
   }//end addItem

   /**
    * Write the main gen_labels specs file for the process.
    *
    */
   private ShellResult writeGenLabels() {
      return writeSpecs(getFullSpecsName("gen_labels"),
                        cmMediator.genLabels);
   }//end writeGenLabels


   /**
    * Return a copy of the input values.
    */
   private Vector<ListItem> copyValues(Vector<ListItem> values) {
      Vector<ListItem>newValues = new Vector<ListItem>(values.size());
      for (ListItem item : values)
         newValues.add(item.copy());
      return newValues;
   }//end copyValues


   /**
    * Create the main AO specs file for the process.
    *
    * @return Results to pass along.
    */
   private ShellResult generateAOSpecs() {
      SpecComponent specComponent =
                  cmMediator.getAOSpecsFile().
                  getMainTier().getSpecComponents()[0]
      ;
      //Get a copy of the spec values for modification.
      Vector<ListItem> aoSpecValues = copyValues(specComponent.getValues());

      Vector<ListItem>aoChannelValues =
                CMChannelType.AO.getChannelComponent().getValues();
      for (ListItem aoChannel : aoChannelValues) {
         if (!aoChannel.enabled
             || aoChannel.inputValues[5].isEmpty()
            )
         {
            continue;
         }
         ListItem aoSpec = findItem(aoChannel.inputValues[5],
                 aoSpecValues, 1);
         if (aoSpec == null)
            continue;   //Already reported error.
         aoSpec.inputValues[4] =  "0.0";
      }//endFor all AO channels

      ao_specs aoSpecs = new ao_specs();
      //Replace the component with the copy that was modified.
      specComponent = aoSpecs.getMainTier().
              getSpecComponents()[0]
      ;
      specComponent.setValues(aoSpecValues);

      //Write to ao_specs
      return writeSpecs(getFullSpecsName("ao_specs"), aoSpecs);
   }//end generateAOSpecs


   /**
    * Given a matching name and list, return the item with that name at the
    * correct index.
    *
    * @param matchName The name to match.
    * @param v The vector to check.
    * @param index Which index into list to check for matching name.
    *
    * @return The matching element or null if not found.
    */
   private ListItem findItem(String matchName, Vector<ListItem>v, int index) {
      for (ListItem spec : v) {
         if (!spec.enabled
             || !spec.inputValues[index].equals(matchName)
            )
         {
            continue;
         }
         return spec;
      }//endFor all spec values
      System.out.println("Physical channel not found: " +matchName);
      return null;
   }//end findItem



   /**
    * Write the SpecFile to the specified file.
    *
    * @param fileName Name of file to write to.
    * @param specFile The specfile to write to disk.
    *
    * @return Results of function.
    */
   private ShellResult writeSpecs(String fileName,  SpecFile specFile) {
      ShellResult result = new ShellResult();
      try {
         PrintWriter pw = new PrintWriter(
                         new FileWriter(fileName));
         specFile.writeFile(pw);
         pw.close();
      }
      catch (IOException e) {
         result.returnValue = 2;
         result.standardError = "Error creating " +fileName
                 +" for " +specFile.getApplicationName()  +".\n"
                 +e.toString()
         ;
      }
      return result;
   }//end writeSpecs



   /**
    * Create the main DO specs file for the process.
    *
    * @return Results to pass along.
    */
   private ShellResult generateDOSpecs() {
      //Get the spec values from the mediator; these are modified in place.
      Vector<ListItem> doSpecValues = cmMediator.getDOSpecsFile().
      getMainTier().getSpecComponents()[0].getValues();
      //Get the channel definitions from the Channel Manager.
      Vector<ListItem> channelValues =
                CMChannelType.DO.getChannelComponent().getValues();

      //Grab all the special info about the DO channels.
      for (ListItem doChannel : channelValues) {
         if (!doChannel.enabled)
            continue;
         if (doChannel.inputValues[1].isEmpty())
            continue; //Just in case.
         ListItem doSpec = findItem(doChannel.inputValues[1],
                                    doSpecValues, 3);
         if (doSpec == null)
            continue; //Already reported.
         doSpec.inputValues[4] = doChannel.inputValues[2];
         doSpec.inputValues[5] = doChannel.inputValues[3];
         if (!doChannel.inputValues[4].trim().isEmpty())
            doSpec.inputValues[6] = doChannel.inputValues[4];
         if (!doChannel.inputValues[5].trim().isEmpty())
            doSpec.inputValues[7] = doChannel.inputValues[5];
         if (!doChannel.inputValues[8].trim().isEmpty())
            doSpec.inputValues[1] = doChannel.inputValues[8];
         doSpec.inputValues[8] = doChannel.inputValues[9];
      }//endFor all DO channels

      do_specs doSpecs = new do_specs();
      //Replace the component with the modified values.
      SpecComponent specComponent = doSpecs.getMainTier().
              getSpecComponents()[0]
      ;
      specComponent.setValues(doSpecValues);

      //Write to do_specs
      return writeSpecs(getFullSpecsName("do_specs"), doSpecs);
   }//end generateDOSpecs


   /**
    * Create the main inpt_specs file for the process.
    *
    * Column 3 receives the filter constant, computed from the filter time
    * given for the channel and the sampling rate: exp(-rate/Tf), limited to
    * the range 0.0 to 1.0.
    *
    * @return Results to pass along.
    */
   private ShellResult generateInptSpecs()  {
      inpt_specs inptSpecs = new inpt_specs();
      StringBuilder sb = new StringBuilder(100);

      //Copy all components to modify from the mediator.
      SpecComponent[] specComponents =
              cmMediator.getInptSpecsFile().
              getMainTier().getSpecComponents()
      ;
      for (int i = 0; i < specComponents.length; i++) {
         inptSpecs.getMainTier().getSpecComponents()[i].setValues(
                 copyValues(specComponents[i].getValues()));
      }
      //The copied analog input spec values to modify.
      Vector<ListItem> inptSpecValues = inptSpecs.getMainTier().
              getSpecComponents()[2].getValues();
      Vector<ListItem>inptChannelValues =
                CMChannelType.AI.getChannelComponent().getValues();
      for (ListItem inptChannel : inptChannelValues) {
         if (!inptChannel.enabled
             || inptChannel.inputValues[5].isEmpty()
            )
         {
            continue;
         }
         ListItem inptSpec = findItem(inptChannel.inputValues[5],
                 inptSpecValues, 6);
         if (inptSpec == null)
            continue;   //Already reported error.
         String filterTimeConstantValue = inptChannel.inputValues[9];
         //convert to filter constant, possible value and units.
         String[] nameUnits = CyflexLib.parseNameUnits(
                  filterTimeConstantValue);
         double filterConstant;
         try {
            //Convert the time to use to seconds.
            double filterTimeConstant = Double.parseDouble(nameUnits[0]);
            if (filterTimeConstant == 0.0) {
               //No filtering.
               filterConstant = 0.0;
            }
            else {
               filterTimeConstant = CyflexLib.convert(
                        filterTimeConstant,
                        nameUnits[1] /*requested units*/,
                        "s");
               //inptSpec.inputValues[2] is the rate name.
               Double rate = cmMediator.getRateInfo(inptSpec.inputValues[2]);
               if (rate == null) {
                  sb.append("Channel ").append(inptChannel.inputValues[5])
                     .append(": Unrecognized rate name: ")
                     .append(inptSpec.inputValues[2])
                     .append("\n")
                  ;
                  filterConstant = 0.0;
               }
               else {
                  //Finally have filter time constant.  Calculate the
                  //filter constant.
                  filterConstant = Math.exp(
                           -rate /filterTimeConstant
                  );
                  filterConstant = Math.min(filterConstant, 1.0);
                  filterConstant = Math.max(filterConstant, 0.0);
               }
            }
         }//endTry to parse time and conversions
         catch (NumberFormatException e) {
            sb.append("Channel ").append(inptChannel.inputValues[5])
                    .append(inptSpec.inputValues[1])
                    .append(": Bad filter time constant: ")
                    .append(filterTimeConstantValue)
                    .append("\n")
            ;
            filterConstant = 0.0;
         }
         catch (IllegalArgumentException e) {
            sb.append("Channel ").append(inptChannel.inputValues[5])
                    .append(": Bad filter constant units conversion: ")
                    .append(nameUnits[1])
                    .append("\n")
            ;
            filterConstant = 0.0;
         }
         inptSpec.inputValues[3] = cmMediator.getFormat4Digits().format(
                                                          filterConstant);
         String rateString = inptChannel.inputValues[8].trim();
         if (!rateString.isEmpty()
             && !rateString.equals("-"))
         {
            inptSpec.inputValues[2] = rateString;
         }
         if (!inptChannel.inputValues[4].trim().isEmpty())
            inptSpec.inputValues[8] = inptChannel.inputValues[4];
         inptSpec.inputValues[10] = inptChannel.inputValues[10];
         if (!inptChannel.inputValues[11].trim().isEmpty())
            inptSpec.inputValues[11] = inptChannel.inputValues[11];
         if (inptChannel.inputValues[0].
                 equals("Standard")
             )
         {
             //Set the units only if they do NOT conflict with cal table.
             CalDateCheckCalTable calTable = getCalTable(
                                    inptSpec.inputValues[5], //Cal table name.
                                    inptChannel.inputValues[5], //Channel name
                                    sb);
             if (calTable != null) {
                String units = calTable.getEngineeringUnits();
                if (Units.unitsToUnitsType(units) ==
                    Units.unitsToUnitsType(inptChannel.inputValues[3]))
                {
                   inptSpec.inputValues[7] = inptChannel.inputValues[3];
                }
                else {
                   sb.append("Channel ")
                           .append(inptChannel.inputValues[5])
                           .append(": Inconsistent units requested: ")
                           .append(inptChannel.inputValues[3])
                           .append("  Cal table units: ")
                           .append(units)
                           .append("\n")
                   ;
                }
             }
         }   //endIf an actual ADT channel requested.
      }//endFor all input channels

      if (sb.length() > 0) {
         ShellResult result = new ShellResult();
         result.returnValue = 2;
         result.standardError = sb.toString();
         return result;
      }

      SpecComponent specComponent = inptSpecs.getMainTier().
              getSpecComponents()[2]
      ;
      specComponent.setValues(inptSpecValues);


      //Digital expressions
      inptSpecValues = inptSpecs.getMainTier().
              getSpecComponents()[5].getValues();
      inptChannelValues =
                CMChannelType.DI.getChannelComponent().getValues();
      for (ListItem inptChannel : inptChannelValues) {
         if (!inptChannel.enabled
             || inptChannel.inputValues[1].isEmpty()
            )
         {
            continue;
         }
         ListItem inptSpec = findItem(inptChannel.inputValues[1],
                 inptSpecValues, 4);
         if (inptSpec == null)
            continue;   //Already reported error.
         inptSpec.inputValues[5] = inptChannel.inputValues[2];
         inptSpec.inputValues[6] = inptChannel.inputValues[3];
         if (!inptChannel.inputValues[4].trim().isEmpty())
            inptSpec.inputValues[7] = inptChannel.inputValues[4];
         if (!inptChannel.inputValues[5].trim().isEmpty())
            inptSpec.inputValues[8] = inptChannel.inputValues[5];
         if (!inptChannel.inputValues[6].trim().isEmpty())
            inptSpec.inputValues[2] = inptChannel.inputValues[6];
         inptSpec.inputValues[9] = inptChannel.inputValues[7];
      }//endFor all input channels

     //Replace the component with the copy that was modified.
      specComponent = inptSpecs.getMainTier().
              getSpecComponents()[5]
      ;
      specComponent.setValues(inptSpecValues);


      //Write to inpt_specs
      return writeSpecs(getFullSpecsName("inpt_specs"), inptSpecs);
   }//end generateInptSpecs


   /**
    * Check that the conditions are met under which translation can be
    * carried out.
    */
   private ShellResult runTimeChecks(boolean permitBad) {
      ShellResult result = new ShellResult();
      Vector<String> messages = cmMediator.checkForBadPhysicalChannels();
      if (messages != null && messages.size() > 0) {
         printStrings(messages);
         if (!permitBad) {
            if (batch) {
               result.returnValue = 2;
               result.standardError = "Batch mode & bad physical names detected.";
               return result;
            }
            BadPhysicalDialog dialog = new BadPhysicalDialog(
               messages
            );
            dialog.display();
            String results = dialog.getResults();
            if (results.equals("cancel")) {
               result.returnValue = 2;
               result.standardError = "User requested cancel.";
            }//endIf cancel
         }//endIf bad physical names not allowed
      }//not bad names at all
      return result;
   }//end runTimeChecks



   private static void printStrings(Collection<String> messages) {
      for (String s : messages) {
         System.out.println(s);
      }
   }//end printStrings



   /**
    * Open the requested cal table.  Assume name and units are
    * good and concentrate on the standard cal table components.
    *
    * @param tableName Name of table.
    * @param sb Place error messages here.
    *
    * @param channelName Channel name.
    * @return The table or null if error.
    */
   private CalDateCheckCalTable getCalTable(String tableName,
                                       String channelName,
                                       StringBuilder sb) {
      String cellHome = CyflexLib.getProperty("cyflex.local_cell.cell");
      if (cellHome == null || cellHome.isEmpty()) {
         cellHome = "/cell"; //default
      }
      File calFile =  new File(cellHome
                 +"/tables/"+tableName +".tbl");
      if (!calFile.exists()) {
         //Aux tables not yet linked are read from the aux tables directory.
         File auxFile = new File(cmMediator.getAuxCalDirectory(), tableName +".tbl");
         if (auxFile.exists())
            calFile = auxFile;
      }
      //A dummy mediator.
      CalDateCheckCalTable calTable =
         new CalDateCheckCalTable(calFile.getAbsolutePath(),
                        mediator);
      String results = calTable.readFile();
      if (results != null) {
         sb.append("Channel ").append(channelName)
                 .append(": Bad cal table input: ")
                 .append(results)
                 .append("\n")
         ;
         return null;
      }
      return calTable;
   }//end getCalTable



   /**
    * Main entry point to translator.
    * @param args Command line arguments.
    */
   public static void main(String[] args) {
      CyflexLib.joinLayer("channel_manager_translator");
      if (!CyflexLib.isCyriusSystem()) {
         System.err.println(CyflexLib.getNotCyriusMessage());
         System.exit(1);
      }

      BooleanParam batchParam = new BooleanParam("batch",
              "Run application in batch mode (non-interactive)." );
      BooleanParam badPhysicalOkParam = new BooleanParam(
              "-bad_physical_ok",
              "Are bad physical channels specified permitted."
      );
      FileParam activationParam = new FileParam("act_path",
              "Path to activation command.",
              65515,
              true);
      FileParam configParam = new FileParam("config",
        "Channel manager specs file.",
        65515,
        false);
      FileParam propertiesParam = new FileParam("properties",
        "Channel manager properties file.",
        65515,
        false);

      CmdLineHandler clh = new HelpCmdLineHandler(
         HELP_TEXT,
         "channel_manager_translator",
         "Translate channel manager files into memory structures",
         new Parameter[] {batchParam, activationParam,
                    badPhysicalOkParam,
           configParam, propertiesParam},
         null);
      clh.parse(args);
      boolean batch = batchParam.isSet() ? batchParam.getValue() : false;
      boolean permitBad = badPhysicalOkParam.isSet() ? badPhysicalOkParam.getValue()
                                             : false;
      String activationPath = activationParam.isSet() ?
                      activationParam.getValue().getAbsolutePath()
                    : null
      ;
      String configFile = configParam.getValue().getAbsolutePath();
                           
      CyflexLib.initialize();
      ChannelManager channelManager = new ChannelManager(
         "Channel Manager for Translator Application");
      channelManager.setTranslatorMode(true);
      channelManager.Main(args, channelManager, null, true);
      try {
         channelManager.readFile(new BufferedReader(
                                   new FileReader(configFile)));
      } catch (IOException e) {
         System.out.println("chan_man: Failed to open file: "+e);
         Thread.dumpStack();
         System.exit(1);
      }
      Vector<String> messages = channelManager.getReadErrors();
      if (messages != null && messages.size() > 0) {
         messages.add(0, "chan_man: Errors reading " +configFile);
         printStrings(messages);
         System.exit(1);
      }
      messages = channelManager.getValidateAllData();
      if (messages != null && messages.size() > 0) {
         messages.add(0, "chan_man: Errors reading " +configFile);
         printStrings(messages);
         System.exit(1);
      }
      ChannelManagerTranslator cmTranslator =
         new ChannelManagerTranslator(channelManager.cmMediator);
      ShellResult result = cmTranslator.translate(batch,
                                                  permitBad,
                                                  activationPath);
      if (result.returnValue != 0)
         System.err.println(result.standardError);
      System.exit(result.returnValue);
   }//end main
}//end class ChannelManagerTranslator
