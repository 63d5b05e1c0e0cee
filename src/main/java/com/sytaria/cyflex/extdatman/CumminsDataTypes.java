/*
 * Loads every data_type element of an XML file into CumminsDataType objects and looks them up by
 * name; an unreadable file prints the helper's errors and exits with code 7.
 */
package com.sytaria.cyflex.extdatman;

import com.sytaria.cyflex.utilities.XMLHelper;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class CumminsDataTypes
{
    private CumminsDataType[] dataTypes;

    CumminsDataTypes(String xmlFile)
    {
        XMLHelper helper = new XMLHelper();
        Document document = helper.getDocument(xmlFile, null);
        if (document == null) {
            System.err.println("Error reading " + xmlFile);
            System.err.println(helper.getErrors());
            System.exit(7);
        }

        NodeList nodeList = document.getElementsByTagName("data_type");
        dataTypes = new CumminsDataType[nodeList.getLength()];
        Element e;
        for (int i = 0; i < nodeList.getLength(); i++) {
            e = (Element)nodeList.item(i);
            // getAttribute gives an empty string for a missing attribute, so a missing
            // termination_string becomes null and a missing transfer_type exits.
            dataTypes[i] = new CumminsDataType(
                e.getAttribute("name"),
                e.getAttribute("termination_string"),
                e.getAttribute("transfer_type"));
        }
    }

    /**
     * The first type with an equal name wins; null when none matches.
     */
    CumminsDataType findType(String name)
    {
        for (CumminsDataType type : dataTypes) {
            if (type.getName().equals(name)) {
                return type;
            }
        }

        System.err.println("Unrecognized type name: " + name);
        return null;
    }

    CumminsDataType findType(File file)
    {
        // Uses the directory three levels above the file, so base/TYPE/a/b/data.txt gives TYPE.
        String typeName = file.getParentFile().getParentFile()
                             .getParentFile().getName();
        CumminsDataType type = findType(typeName);
        if (type != null) {
            return type;
        }

        System.err.println("Unrecognized file type: " + file);
        return null;
    }
}
