/*
 * Holds one unit's parameter values, with a layout read from an XML file: readUUT fills the static
 * fields array and VERSION, and each instance keeps one UUTValue per field in the same order.
 * Instances are built from a dialog ListItem or a database row, and populate and update copy text
 * back and forth with the dialog. save pushes string values, then numeric and logical values, to
 * the mediator's facade and serializes the object to a per-stand file. initialize later reads that
 * file to prefill the dialog. readUUT must run before any member that touches fields.
 */
package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.specfiles.DoubleRangeValidator;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.IntegerRangeValidator;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.MappingValidator;
import com.sytaria.cyflex.specfiles.StringsValidator;
import com.sytaria.cyflex.specfiles.VariableGrid;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.XMLHelper;

import jakarta.persistence.NoResultException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UUTParameters implements Serializable
{
    private Integer modelId;
    private UUTValue[] values;
    /**
     * The shared field layout from readUUT. getSN reads index 0 and getModel reads index 1, so the
     * XML must list those two parameters first. This stays null until readUUT succeeds.
     */
    private static UUTField[] fields;
    /**
     * The XML root's version attribute. It is written ahead of each saved object and compared on
     * reading, so changing it in the XML makes initialize delete the old save file.
     */
    private static int VERSION;

    /**
     * values stays null here, so populate, update and save need an instance built by another
     * constructor.
     */
    public UUTParameters()
    {
        modelId = -1;
    }

    /**
     * Text and logical fields keep the dialog text as it is. Every other type parses the text as a
     * BigDecimal, so blank or non-numeric input throws NumberFormatException.
     */
    public UUTParameters(ListItem listItem)
    {
        values = new UUTValue[fields.length];

        for(int i = 0; i < fields.length; i++)
        {
            if(fields[i].dataType.startsWith("s") || fields[i].dataType.equals("l"))
                values[i] = new UUTValue(listItem.inputValues[i]);
            else
                values[i] = new UUTValue(new BigDecimal(listItem.inputValues[i]));
        }
        // The lookup runs only after values is filled, because getModel reads values[1]. An
        // unknown model name gives a null id.
        modelId = modelToId(getModel());
    }

    /**
     * Reads each column named by fieldName, which matches the select list built by getQueryString.
     * A SQL NULL in a text column becomes an empty string through the UUTValue constructor.
     */
    public UUTParameters(ResultSet rs) throws SQLException
    {
        values = new UUTValue[fields.length];

        for(int i = 0; i < fields.length; i++)
        {
            if(fields[i].dataType.startsWith("s") || fields[i].dataType.equals("l"))
                values[i] = new UUTValue(rs.getString(fields[i].fieldName));
            else
                values[i] = new UUTValue(rs.getBigDecimal(fields[i].fieldName));
        }

        modelId = modelToId(getModel());
    }

    /**
     * Resolves a model name through the findModelByName named query. A missing model returns null
     * instead of propagating NoResultException.
     */
    Integer modelToId(String modelName)
    {
        try
        {
            ModelDef model = (ModelDef)ProdExecLib.em.createNamedQuery("findModelByName").setParameter("modelName", modelName).getSingleResult();
            return model.getModelId();
        }
        catch(NoResultException nre)
        {
            return null;
        }
    }

    Integer getModelId()
    {
        return modelId;
    }

    void setModelId(Integer modelId)
    {
        this.modelId = modelId;
    }

    String getModel()
    {
        return values[1].string;
    }

    public void setModel(String model)
    {
        values[1].string = model;
    }

    String getSN()
    {
        return values[0].string;
    }

    /**
     * Returns the parameters as an array of Strings.  Each member of the result corresponds to a field and has the
     * field's label prepended.
     * @return The labelled parameters.
     */
    String[] getParameters()
    {
        String[] results = new String[fields.length];
        for(int i = 0; i < fields.length; i++)
            results[i] = fields[i].fieldDefinition.label + ": " + values[i].toString();

        return results;
    }

    /**
     * Sends values to the facade in two batches and then writes the save file. A write failure is
     * printed and shown to the user but not thrown, and the facade values stay set.
     */
    void save(Mediator mediator)
    {
        Vector<String> stringVars = new Vector(fields.length);
        Vector<String> stringValues = new Vector(fields.length);

        for(int i = 0; i < fields.length; i++)
        {
            //  Strings are set separately from the numeric and logical values.
            if(fields[i].dataType.startsWith("s"))
            {
                stringVars.add(fields[i].variable);
                stringValues.add(values[i].string);
            }
        }
        mediator.getFacade().setValues(stringVars.toArray(new String[0]), stringValues.toArray(new String[0]));

        Vector<String> dVars = new Vector(fields.length);
        Vector<String> dUnits = new Vector(fields.length);
        Vector<Double> dResults = new Vector(fields.length);

        for(int i = 0; i < fields.length; i++)
        {
            if(!fields[i].dataType.startsWith("s"))
            {
                dVars.add(fields[i].variable);
                // Empty or missing units are sent as none. For example, a field with an empty
                // units attribute goes out with the unit none.
                dUnits.add(fields[i].units == null || fields[i].units.length() == 0 ? "none" : fields[i].units);
                // Logical fields go out through getLogicalValue: 1 for yes in any case, 0 for any
                // other text, and -1 for null.
                if(fields[i].dataType.equals("l"))
                    dResults.add(values[i].getLogicalValue());
                else
                    dResults.add(values[i].number.doubleValue());
            }
        }
        // The facade takes a primitive array, so the boxed results are copied over one by one.
        double[] dValues = new double[dResults.size()];

        for(int i = 0; i < dValues.length; i++)
            dValues[i] = dResults.elementAt(i);

        mediator.getFacade().setValues(dVars.toArray(new String[0]), dValues, dUnits.toArray(new String[0]));

        // The version int is written ahead of the object so that initialize can compare it before
        // reading the parameters.
        try(FileOutputStream fos = new FileOutputStream(getSaveFile());
            ObjectOutputStream oos = new ObjectOutputStream(fos))
        {
            oos.writeInt(VERSION);
            oos.writeObject(this);
        }
        catch(IOException e)
        {
            String message = "Error writing R12 data: " + e;

            System.out.println(message);
            CyflexLib.showMessage("Output Failure", message);
        }
    }

    private static File getSaveFile()
    {
        // Each stand has its own file: a prodexec.stand property of A gives /data/A_r12.dat.
        return new File("/data/" + ProdExecLib.getProperty("prodexec.stand") + "_r12.dat");
    }

    /**
     * Initializes the list item with the last saved values, or with defaults if none can be read.
     * @param listItem location of default values for the enter parameters dialog.
     */
    static void initialize(ListItem listItem)
    {
        File saveFile = getSaveFile();

        if(saveFile.exists())
        {
            try(FileInputStream fis = new FileInputStream(saveFile);
                ObjectInputStream ois = new ObjectInputStream(fis))
            {
                int version = ois.readInt();

                if(version != VERSION)
                {
                    ois.close();
                    saveFile.delete();
                }
                UUTParameters parameters = (UUTParameters)ois.readObject();

                // The loop starts at 1, so the serial number at index 0 is never restored and is
                // left for the user. Logical fields come back as 1 or 0 text rather than as the
                // stored word.
                for(int i = 1; i < fields.length; i++)
                {
                    if(fields[i].dataType.equals("l"))
                        listItem.inputValues[i] = parameters.values[i].getLogicalString();
                    else
                        listItem.inputValues[i] =parameters. values[i].toString();
                }
                return;
            }
            catch(Exception e)
            {   //  We will ignore errors while reading the values and use defaults instead.
            }
        }
        // Reached when no save file exists, or when reading it failed in any way.
        setBaseDefaults(listItem);
    }

    /**
     * Initializes the parameter field with all defaults in the XML file.
     * @param listItem List item to set defaults for.
     */
    static void setBaseDefaults(ListItem listItem)
    {
        // The loop starts at 2, so the serial number and model entries in listItem are left
        // unchanged.
        for(int i = 2; i < fields.length; i++)
            listItem.inputValues[i] = fields[i].fieldDefinition.defaultValue;
    }

    /**
     * Copies these parameters into the inputValues of listItem.
     * @param listItem List item receiving these parameters.
     */
    void populate(ListItem listItem)
    {
        // The assert is checked only when assertions are enabled. Otherwise a shorter listItem
        // throws ArrayIndexOutOfBoundsException, and extra entries in a longer one are left
        // untouched.
        assert values.length == listItem.inputValues.length;
        for(int i = 0; i < values.length; i++)
            listItem.inputValues[i] = values[i].toString();
    }

    /**
     * Places data in listItem into these parameters.
     * @param listItem List item being saved to these parameters.
     */
    void update(ListItem listItem)
    {
        assert values.length == listItem.inputValues.length;
        for(int i = 0; i < values.length; i++)
        {
            // Uses the same split as the constructors: text and logical fields store the text, and
            // other types parse a BigDecimal, which throws on non-numeric text.
            if(fields[i].dataType.startsWith("s") || fields[i].dataType.equals("l"))
                values[i].string = listItem.inputValues[i];
            else
                values[i].number = new BigDecimal(listItem.inputValues[i]);
        }
    }

    /**
     * Builds comma-separated column names in field order. For example, fields A, B and C give "A,
     * B, C", and an empty field list gives an empty string.
     */
    public static String getQueryString()
    {
        StringBuilder sb = new StringBuilder(200);
        boolean firstTime = true;

        for(UUTField field : fields)
        {
            if(firstTime)
                firstTime = false;
            else
                sb.append(", ");
            sb.append(field.fieldName);
        }
        return sb.toString();
    }

    public static void readUUT(String xmlFileName, String xsdFileName)
    {
        XMLHelper xmlHelper = new XMLHelper();
        Document document = xmlHelper.getDocument(xmlFileName,  xsdFileName);

        // When getDocument returns null, the errors are printed and fields and VERSION keep their
        // earlier values.
        if(document == null)
        {
            System.out.println(xmlHelper.getErrors());
            return;
        }
        // A missing or non-numeric version attribute throws NumberFormatException before fields is
        // replaced.
        VERSION = Integer.parseInt(document.getDocumentElement().getAttribute("version"));
        NodeList nodeList = document.getElementsByTagName("parameter");

        // Each parameter element becomes one field in document order, and that order fixes the
        // indexes used everywhere else.
        fields = new UUTField[nodeList.getLength()];
        for(int i = 0; i < fields.length; i++)
        {
            Element element = (Element)nodeList.item(i);
            fields[i] = new UUTField(element);
        }
    }

    /**
     * Returns an array of FieldDefinitions created from the UUT parameters.
     * @return An array of FieldDefinitions created from the UUT parameters.
     */
    public static FieldDefinition[] getFieldDefinitions()
    {
        // An entry is null for any parameter whose element has no FieldDefinition child.
        FieldDefinition[] fds = new FieldDefinition[fields.length];

        for(int i = 0; i < fds.length; i++)
            fds[i] = fields[i].fieldDefinition;
        return fds;
    }

    /**
     * Holds one parameter's column name, type code, units, facade variable and dialog definition,
     * all read from a parameter element.
     */
    static class UUTField
    {
        FieldDefinition fieldDefinition;
        String fieldName;
        String dataType;
        String units;
        String variable;

        UUTField(Element element)
        {
            fieldName = element.getAttribute("name");
            dataType = element.getAttribute("dataType");
            units = element.getAttribute("units");
            variable = element.getAttribute("variable");
            // The facade variable falls back to the column name when the attribute is absent or
            // empty.
            if(variable == null || variable.length() == 0)
                variable = fieldName;
            NodeList nodeList = element.getElementsByTagName("FieldDefinition");

            // Only the first FieldDefinition child is used. Without one, fieldDefinition stays
            // null.
            if(nodeList.getLength() != 0)
                setFieldDefinition((Element)nodeList.item(0), element);
        }

        /**
         * Fits the dialog definition to the column type. Text columns get a length limit, and
         * integer or numeric columns that are not pick lists get a range validator from the
         * parameter element's min and max attributes.
         */
        private void setFieldDefinition(Element fieldDefinitionElement, Element baseElement)
        {
            fieldDefinition = new FieldDefinition(fieldDefinitionElement);

            if(dataType.startsWith("s"))
            {
                // The digits from the third character on give the column width, capped at 80 to
                // match the truncation in UUTValue. For example, a width of 120 becomes 80.
                int size = Math.min(Integer.parseInt(dataType.substring(2)), 80);

                if(fieldDefinition.style == VariableGrid.TEXT)          //  text field
                    fieldDefinition.maximumLength = size;
                else if(fieldDefinition.style == VariableGrid.VLIST)     //  pick list
                {
                    // Pick list values are checked against the width. Any value that is too long
                    // prints a message and ends the whole program with exit status 1.
                    if(fieldDefinition.validator instanceof StringsValidator)
                    {
                        StringsValidator stringsValidator = (StringsValidator)fieldDefinition.validator;

                        //  Verify that the resulting UUT String fits in a database field.
                        for(String s : stringsValidator.getStrings())
                        {
                            if(s.length() > size)
                            {
                                System.out.println("Pick list element exceeds maximum size: " + s + ' ' + size);
                                System.exit(1);
                            }
                        }
                    }
                    else    //  MappingValidator
                    {
                        MappingValidator mappingValidator = (MappingValidator)fieldDefinition.validator;

                        //  Verify that the resulting UUT String fits in a database field.
                        for(String[] s : mappingValidator.getMappingValues())
                        {
                            // Only the first entry of each mapping pair is checked against the
                            // width.
                            if(s[0].length() > size)
                            {
                                System.out.println("Pick list element exceeds maximum size: " + s[0] + ' ' + size);
                                System.exit(1);
                            }
                        }
                    }
                }
            }
            else if(dataType.startsWith("i") && fieldDefinition.style != VariableGrid.VLIST)
            {
                // Replaces any validator from the XML definition. min and max are each applied
                // only when present, so min=0 with no max sets only a lower limit.
                IntegerRangeValidator validator = new IntegerRangeValidator();

                fieldDefinition.validator = validator;
                String temp = baseElement.getAttribute("min");

                if(temp != null && temp.length() > 0)
                    validator.setLowerLimit(Integer.parseInt(temp));
                temp = baseElement.getAttribute("max");
                if(temp != null && temp.length() > 0)
                    validator.setUpperLimit(Integer.parseInt(temp));
            }
            else if(dataType.startsWith("n") && fieldDefinition.style != VariableGrid.VLIST)
            {
                // Works like the integer case, but the limits are parsed as doubles.
                DoubleRangeValidator validator = new DoubleRangeValidator();

                fieldDefinition.validator = validator;
                String temp = baseElement.getAttribute("min");

                if(temp != null && temp.length() > 0)
                    validator.setLowerLimit(Double.parseDouble(temp));
                temp = baseElement.getAttribute("max");
                if(temp != null && temp.length() > 0)
                    validator.setUpperLimit(Double.parseDouble(temp));
            }
        }
    }

    /**
     * Holds one field's value: text and logical fields use string, other types use number, and
     * toString prefers string.
     */
    static class UUTValue implements Serializable
    {
        BigDecimal number;
        String string;

        UUTValue(BigDecimal number)
        {
            this.number = number;
        }

        /**
         * Null becomes an empty string, and text longer than 80 characters is cut to its first 80.
         */
        UUTValue(String string)
        {
            if(string == null)
                this.string = "";
            else
                this.string = string.length() <= 80 ? string : string.substring(0, 80);
        }

        /**
         * Yes in any case gives 1, other text gives 0, and null gives -1. For example, YES gives 1
         * and no gives 0.
         */
        double getLogicalValue()
        {
            if(string == null)
                return -1;
            return string.equalsIgnoreCase("yes") ? 1 : 0;
        }

        /**
         * Applies the same test as getLogicalValue but returns text for the dialog, and passes
         * null through.
         */
        String getLogicalString()
        {
            if(string == null)
                return null;
            return string.equalsIgnoreCase("yes") ? "1" : "0";
        }

        public String toString()
        {
            // For example, a number of 2.50 with no string gives 2.50, and a value with neither
            // set gives an empty string.
            return string == null ? number != null ? number.toString() : "" : string;
        }
    }
}
