/*
 * Loads the CyFlex function list from an XML spec file and keeps one Function entry per Function
 * element, holding its Name and Number_Of_Arguments values. The entries are sorted by name once,
 * in the constructor. If the file cannot be read, the errors are printed and the list is left
 * empty rather than null.
 */
package com.sytaria.cyflex.utilities;

import java.util.Arrays;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CyFlexFunctions
{

    //This class includes public access to an array of the CyFlex functions,
    //the name and number of arguments for each function.

    private final static String FUNCTIONS_FILE = "/cell/cyflex_functions.xml";

    private final Function[] functions;

    public CyFlexFunctions()
    {
        //Read the document and report any errors.
        XMLHelper xmlHelper = new XMLHelper();
        // The file name is appended straight to the property value with no separator added, so the
        // base value itself must end in one.
        String xmlFilename = CyflexLib.getProperty("com.sytaria.cyflex.specfiles.xmlBase") + "cyflex_functions.xml";
        Document document = xmlHelper.getDocument(xmlFilename, null);
        // A null document means loading failed; the empty array keeps getFunctions usable, so
        // callers need no null check.
        if (document == null)
        {
            System.out.println(xmlHelper.getErrors());
            functions = new Function[0];
            return;
        }
        //Get the Function nodes.
        NodeList nodeList = CyflexLib.pathToNodeList("//Function", document.getDocumentElement());

        //Create a function array with the name and number of arguments for each
        functions = new Function[nodeList.getLength()];
        // Each Function element needs both a Name child and a Number_Of_Arguments child; if one is
        // missing, item(0) is null and the lookup throws, and a non-integer count makes parseInt
        // throw NumberFormatException.
        for (int i = 0; i < nodeList.getLength(); i++)
        {
            Element element = (Element) nodeList.item(i);
            Element subElement;
            subElement = (Element) element.getElementsByTagName("Name").item(0);
            String name = subElement.getTextContent();
            subElement = (Element) element.getElementsByTagName("Number_Of_Arguments").item(0);
            int numberOfArguments = Integer.parseInt(subElement.getTextContent());
            functions[i] = new Function(name, numberOfArguments);
        }
        // Sorting goes through Function.compareTo, which uses plain String ordering, so uppercase
        // names come first: "Zeta" sorts before "abs".
        Arrays.sort(functions);
    }

    public Function[] getFunctions()
    {
        // The internal array itself is returned, so any change a caller makes is seen by every
        // later caller.
        return functions;
    }

    public class Function implements Comparable
    {
        private final String name;
        private final int numberOfArguments;

        public Function(String name, int numberOfArguments)
        {
            this.name = name;
            this.numberOfArguments = numberOfArguments;
        }

        public String getName()
        {
            return name;
        }

        public int getNumberOfArguments()
        {
            return numberOfArguments;
        }

        @Override
        public int compareTo(Object o)
        {
            // Comparing with any object that is not a Function throws ClassCastException.
            Function f = (Function) o;
            return name.compareTo(f.name);
        }
    }
}
