/*
 * Builds a Swing tree from an extended XML function spec: a "Functions" root, one FunctionType
 * node per FunctionType element, and under each type its Function nodes sorted by name. Each
 * Function also holds its Argument list, sorted by the numeric sequence attribute. The tree model
 * shares the same root, so any tree view built on getModel shows exactly these nodes. If the file
 * cannot be loaded, the errors go to standard error and the root is left with no children.
 */
package com.sytaria.cyflex.utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CyFlexFunctionsExtended
{
    private DefaultMutableTreeNode root;
    private DefaultTreeModel model;

    public CyFlexFunctionsExtended()
    {
        XMLHelper xmlHelper = new XMLHelper();
        String xmlFilename = CyflexLib.getProperty("com.sytaria.cyflex.specfiles.xmlBase") + "cyflex_functions_extended.xml";
        Document document = xmlHelper.getDocument(xmlFilename, null);
        // On failure the root and model are still created, so getRoot, getModel and findFunction
        // work on an empty tree instead of failing on null.
        if (document == null)
        {
            System.err.println(xmlHelper.getErrors());
            root = new DefaultMutableTreeNode("Functions");
            model = new DefaultTreeModel(root);
            return;
        }
        Element cyflexFunctionsElement = document.getDocumentElement();

        root = new DefaultMutableTreeNode("Functions");
        model = new DefaultTreeModel(root);
        NodeList nl;
        // getElementsByTagName searches all descendants. Any FunctionType element anywhere in the
        // document is added at the top level.
        nl = cyflexFunctionsElement.getElementsByTagName("FunctionType");
        for (int i = 0; i < nl.getLength(); i++)
        {
            //Get the FunctionType node and save attributes.
            Element e = (Element) nl.item(i);
            FunctionType ft = new FunctionType(e);
            root.add(ft);

            //Get the function nodes for this FunctionType.
            NodeList nl2 = e.getElementsByTagName("Function");
            // The Function nodes are gathered and sorted before being attached, so the order of
            // the children is alphabetical and does not depend on the order in the file.
            List<Function> functions = new ArrayList<>(nl2.getLength());
            //Construct the function and its arguments.
            for (int j = 0; j < nl2.getLength(); j++)
            {
                Element e2 = (Element) nl2.item(j);
                Function f = new Function(e2);
                functions.add(f);
            }
            // Function.compareTo compares names with String ordering, so "Zeta" sorts ahead of
            // "abs".
            Collections.sort(functions);
            for (int j = 0; j < functions.size(); j++)
            {
                ft.add(functions.get(j));
            }
        }
    }

    public Function findFunction(String name)
    {
        // The depth-first walk covers the whole tree, but only Function nodes are tested. The
        // first exact, case-sensitive name match is returned, and null is returned when nothing
        // matches. If two types each list a function with the same name, only one of them can ever
        // be found.
        Enumeration e = root.depthFirstEnumeration();
        while (e.hasMoreElements())
        {
            Object o = e.nextElement();
            if (o instanceof CyFlexFunctionsExtended.Function)
            {
                Function f = (Function) o;
                if (f.getName().equals(name)) return f;
            }
        }
        return null;
    }

    private static String getDescriptionString(Element e)
    {
        // The search reaches every descendant, so if an element has no Description of its own, it
        // picks up the first Description nested in a child instead. Null is returned only when
        // there is none anywhere below.
        NodeList nl = e.getElementsByTagName("Description");
        return (nl.getLength() > 0 ? ((Element) nl.item(0)).getTextContent() : null);
    }

    public DefaultMutableTreeNode getRoot()
    {
        return root;
    }

    public DefaultTreeModel getModel()
    {
        return model;
    }

    /**
     * Being a tree node, a Function can be added under a FunctionType, and its toString is the
     * label a JTree shows for it.
     */
    public class Function extends DefaultMutableTreeNode implements Comparable
    {
        private List<Argument> arguments;
        private final String description;
        private final String name;
        private final String type;


        public Function(Element e)
        {
            //This has the function elements.
            name = e.getAttribute("name");
            type = e.getAttribute("type");
            description = getDescriptionString(e);
            NodeList nl = e.getElementsByTagName("Argument");
            arguments = new ArrayList<>(nl.getLength());
            for (int i = 0; i < nl.getLength(); i++)
            {
                arguments.add(new Argument((Element) nl.item(i)));
            }
            // Arguments are ordered by their parsed sequence number, not by position in the file.
            Collections.sort(arguments);
        }

        @Override
        public String toString()
        {
            return name;
        }

        @Override
        public int compareTo(Object o)
        {
            // Any non-Function compares as greater, so such objects sort after the functions.
            if (!(o instanceof CyFlexFunctionsExtended.Function)) return 1;
            return name.compareTo(((Function) o).getName());
        }

        public List<Argument> getArguments()
        {
            return arguments;
        }

        public String getDescription()
        {
            return description;
        }

        public String getName()
        {
            return name;
        }

        public String getType()
        {
            return type;
        }
    }

    /**
     * Holds only the name and description; its Function children are attached by the enclosing
     * constructor.
     */
    public class FunctionType extends DefaultMutableTreeNode
    {
        private String name;
        private String description;

        FunctionType(Element e)
        {
            name = e.getAttribute("name");
            description = getDescriptionString(e);
        }

        @Override
        public String toString()
        {
            return name;
        }

        public String getName()
        {
            return name;
        }

        public String getDescription()
        {
            return description;
        }
    }

    public class Argument implements Comparable
    {
        private int sequence;
        private String name;
        private String type;

        Argument(Element e)
        {
            name = e.getAttribute("name");
            type = e.getAttribute("type");
            description = getDescriptionString(e);
            // The sequence attribute must be an integer; if it is absent or non-numeric, parseInt
            // throws and the whole load fails.
            String seq = e.getAttribute("sequence");
            sequence = Integer.parseInt(seq);
        }

        @Override
        public int compareTo(Object o)
        {
            if (!(o instanceof CyFlexFunctionsExtended.Argument)) return 1;
            // The comparison is numeric, so sequence 10 sorts after sequence 2, where string
            // ordering would put it first.
            return Integer.valueOf(sequence).compareTo(Integer.valueOf(((Argument) o).sequence));
        }


        public String getName()
        {
            return name;
        }

        public String getType()
        {
            return type;
        }

        public String getDescription()
        {
            return description;
        }

        private String description;
    }
}
