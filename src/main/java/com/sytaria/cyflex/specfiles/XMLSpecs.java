/*
 * Builds an array of SpecComponent objects from an XML description. The parseXML overloads narrow
 * step by step: a name under a configured base directory, a file path, a class resource or an
 * InputSource becomes a validated DOM Document via XMLHelper, and its root Element is walked. For
 * each SpecComponent element, the class named by its class attribute is created by reflection,
 * gets its FieldDefinition children if it descends from ListSpecComponent, and is configured from
 * its attributes. Any failure is printed and returns null rather than a partly filled array.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.UnicodeReader;
import com.sytaria.cyflex.utilities.XMLHelper;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XMLSpecs {
	private XMLHelper xmlHelper = new XMLHelper();
	Mediator mediator;
	private XPath xpath;

	public XMLSpecs(Mediator mediator) {
		this.mediator = mediator;
		// The XPath object built here is reused for every component's FieldDefinition lookup.
		XPathFactory xpathFactory = XPathFactory.newInstance();
		// Get an XPath object from the XPathFactory.
		xpath = xpathFactory.newXPath();
	}

	//	This defaults the packageName to "com.sytaria.cyflex.specfiles."
	//	xmlFile is relative to getProperty("com.sytaria.cyflex.specfiles.xmlBase").
	public SpecComponent []parseXML(String xmlFile, SpecFile specFile) {
		// No separator is inserted, so the base must end with one; e.g. a base of /specs/ and
		// ao_specs.xml gives /specs/ao_specs.xml.
		xmlFile = CyflexLib.getProperty("com.sytaria.cyflex.specfiles.xmlBase") + xmlFile;
		return parseXML(xmlFile, "specfiles.xsd", "com.sytaria.cyflex.specfiles.", specFile);
	}
	
	public SpecComponent []parseXML(String xmlFile, String xsdFile, String packageName) {
		// A null SpecFile skips copying the root's attributes into a spec file.
		return parseXML(xmlFile, xsdFile, packageName, null);
	}
	
	public SpecComponent []parseXML(String xmlFile, String xsdFile, String packageName, SpecFile specFile) {
		try{
			// An IOException, such as a missing file, is printed and gives null.
			return parseXML(new InputSource(new UnicodeReader(new FileInputStream(xmlFile), null)), xsdFile, packageName, specFile);
		}  catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public SpecComponent []parseXML(Class cls, String xmlFile, String xsdFile, String packageName, SpecFile specFile) {
		// The resource name is resolved by Class.getResourceAsStream, relative to cls's package
		// unless it starts with a slash.
		return parseXML(new InputSource(new BufferedReader(new InputStreamReader(cls.getResourceAsStream(xmlFile)))),
					xsdFile, packageName, specFile);
	}
	
	public SpecComponent []parseXML(InputSource xmlSource, String xsdFile, String packageName, SpecFile specFile) {
		Document document = xmlHelper.getDocument(xmlSource, xsdFile);
		// A null document means parsing or schema validation failed, and XMLHelper holds the
		// messages.
		if(document == null) {
			System.out.println("Errors:\n" + xmlHelper.getErrors());
			return null;
		}
		Element root = document.getDocumentElement();
		return parseXML(root, packageName, specFile);
	}

	public SpecComponent []parseXML(Element root, String packageName, SpecFile specFile) {
		SpecComponent []specComponents = null;
		String className = null;
		Class []con = new Class[1];
		try {
			// This is the runtime name of the FieldDefinition[] array class, the parameter type of
			// the constructor used for list components.
			con[0] = Class.forName("[Lcom.sytaria.cyflex.specfiles.FieldDefinition;");
			if(specFile != null) {
				specFile.setDescriptionFile(root.getAttribute("descriptionFile"));
				specFile.setBaseDirectory(root.getAttribute("baseDirectory"));
				specFile.setTag(root.getAttribute("tag"));
				String temp = root.getAttribute("fileCreationCheck");
				// For an absent attribute with no schema default, DOM returns an empty string,
				// which sets the check false. Only "true", in any case, sets it true.
				specFile.setFileCreationCheck(temp == null || temp.equalsIgnoreCase("true"));
				temp = root.getAttribute("editStartTab");
				// An empty editStartTab leaves the start tab unchanged. A non-numeric value throws
				// NumberFormatException, which the outer catch turns into null.
				if(temp != null && !temp.isEmpty()) {
					specFile.setEditStartTab(Integer.parseInt(temp));
				}
			}
			NodeList scn = CyflexLib.pathToNodeList("SpecComponent", root);
			// There is one slot per SpecComponent node, filled in the order the list returns them.
			specComponents = new SpecComponent[scn.getLength()];
			for(int i = 0; i < scn.getLength(); i++) {
				Element element = (Element)scn.item(i);
				NodeList fd = null;
				try {
					// The path is relative to this component's element, and an XPath failure
					// abandons the whole parse.
					fd = (NodeList)xpath.evaluate("FieldDefinition", element, XPathConstants.NODESET);
				}catch(Exception e) {
					System.out.println("Validator fieldDefinitions: " + e);
					return null;
				}
				FieldDefinition []fields = new FieldDefinition[fd.getLength()];
				int j;
				for(j = 0; j < fields.length; j++) {
					fields[j] = new FieldDefinition((Element)fd.item(j));
				}
				NamedNodeMap map = element.getAttributes();
				String subTitle = null;
				String tag = null;
				String descriptionFile = null;
				boolean noCommentsOrEnabling = false;
				boolean orderingSignificant = false;
 				// These defaults hold when an attribute is absent: e.g. searchable and
 				// commentEachLine true, initialSortColumnIndex -1, maximumValues 0.
 				String specComponentName = "unknown";
				boolean dollarTerminated = false;
				boolean createNewAvailable = true;
				boolean duplicateAvailable = true;
				boolean editAvailable = true;
				int initialSortColumnIndex = -1;
				boolean keywordComponent = false;
				String keyword = null;
				boolean searchable = true;
				boolean commentEachLine = true;
				String lineHeading = null, sectionHeading = null, formatting = null, headers = null;
				int maximumValues = 0;
				// Most names match case-sensitively, but the last four ignore case.
				// noCommentsOrEnabling and orderingSignificant need exactly "true", searchable
				// turns off only on exactly "false", and the other booleans are trimmed and
				// compared ignoring case. Unknown attributes are skipped.
				for(j = 0; j < map.getLength(); j++) {
					Attr a = (Attr)map.item(j);
					if(a.getName().equals("class")) {
						// className is declared outside the loop, so a component without a class
						// attribute reuses the previous component's value.
						className = a.getValue();
					} else if(a.getName().equals("name")) {
						specComponentName = a.getValue();
					} else if(a.getName().equals("maximumValues")) {
						// A non-numeric value throws NumberFormatException, which the outer catch
						// turns into null.
						maximumValues = Integer.parseInt(a.getValue());
					} else if(a.getName().equals("subTitle")) {
						subTitle = a.getValue();
					} else if(a.getName().equals("tag")) {
						tag = a.getValue();
					} else if(a.getName().equals("keywordComponent")) {
						keywordComponent = a.getValue().trim().equalsIgnoreCase("true");
					} else if(a.getName().equals("keyword")) {
						keyword = a.getValue().trim();
					} else if(a.getName().equals("commentEachLine")) {
						commentEachLine = a.getValue().trim().equalsIgnoreCase("true");
					} else if(a.getName().equals("lineHeading")) {
						lineHeading = a.getValue().trim();
					} else if(a.getName().equals("sectionHeading")) {
						sectionHeading = a.getValue().trim();
					} else if(a.getName().equals("formatting")) {
						formatting = a.getValue().trim();
					} else if(a.getName().equals("headers")) {
						headers = a.getValue().trim();
					} else if(a.getName().equals("searchable")) {
						searchable = !a.getValue().equals("false");
					} else if(a.getName().equals("noCommentsOrEnabling")) {
						noCommentsOrEnabling = a.getValue().equals("true");
					} else if(a.getName().equals("orderingSignificant")) {
						orderingSignificant = a.getValue().equals("true");
					} else if (a.getName().equalsIgnoreCase("dollarTerminated")) {
						if(a.getValue().trim().equalsIgnoreCase("true")) {
							dollarTerminated = true;
						}
					} else if (a.getName().equalsIgnoreCase("duplicateAvailable")) {
						if(a.getValue().trim().equalsIgnoreCase("false")) {
							duplicateAvailable = false;
						}
					} else if (a.getName().equalsIgnoreCase("editAvailable")) {
						if(a.getValue().trim().equalsIgnoreCase("false")) {
							editAvailable = false;
						}
					} else if (a.getName().equalsIgnoreCase("createNewAvailable")) {
						if(a.getValue().trim().equalsIgnoreCase("false")) {
							createNewAvailable = false;
						}
					} else if (a.getName().equalsIgnoreCase("initialSortColumnIndex")) {
						initialSortColumnIndex = Integer.parseInt(a.getValue());
					}
				}
				boolean isListSpecComponent = false;
				// The class name is packageName plus the attribute, e.g.
				// "com.sytaria.cyflex.specfiles." + "ListSpecComponent".
				Class tempClass = Class.forName(packageName + className);
				Class test = tempClass; 
				// This walks the superclass chain by name, so the class itself or any ancestor
				// named ListSpecComponent counts.
				while(test != null) {
					if(test.getName().equals("com.sytaria.cyflex.specfiles.ListSpecComponent")) {
						isListSpecComponent = true;
						break;
					}
					test = test.getSuperclass();
				}
				Constructor c;
				Object []arg;
				if(isListSpecComponent) {
					// List components need a public constructor taking FieldDefinition[], since
					// getConstructor finds only public ones.
					c = tempClass.getConstructor(con);
					arg = new Object[1];
					// The array is wrapped as the single argument so newInstance does not spread
					// its elements as separate arguments.
					arg[0] = fields;
				} else {
					// Null parameter types select the public no-argument constructor.
					c = tempClass.getConstructor((Class [])null);
					arg = null;
				}
				try {
					specComponents[i] = (SpecComponent)c.newInstance(arg);
				} catch(InvocationTargetException ite) {
					System.out.println(ite.getCause());
					System.out.println(className);
					System.out.println(tempClass);
					ite.printStackTrace(System.out);
					return null;
				}
				specComponents[i].setMediator(mediator);
				specComponents[i].setComponentName(specComponentName);
				specComponents[i].setSubTitle(subTitle);
				specComponents[i].setMaximumValues(maximumValues);
				// The setter runs only for true, so a false value leaves the component's own
				// default in place.
				if(dollarTerminated) specComponents[i].setDollarTerminated(true);
				// Tag and the list options are applied only to list components, so a tag on any
				// other component is read but unused.
				if(specComponents[i] instanceof ListSpecComponent) {
					ListSpecComponent listSpecComponent = ((ListSpecComponent)specComponents[i]);
					listSpecComponent.setNoCommentsOrEnabling(noCommentsOrEnabling);
					listSpecComponent.setOrderingSignificant(orderingSignificant);
					listSpecComponent.setSearchable(searchable);
					listSpecComponent.setDuplicateAvailable(duplicateAvailable);
					listSpecComponent.setEditAvailable(editAvailable);
					listSpecComponent.setCreateNewAvailable(createNewAvailable);
					listSpecComponent.setInitialSortColumnIndex(initialSortColumnIndex);
					listSpecComponent.setTag(tag);
				}
				specComponents[i].commentEachLine = commentEachLine;
				specComponents[i].formatting = formatting;
				specComponents[i].headers = headers;
				specComponents[i].sectionHeading = sectionHeading;
				specComponents[i].lineHeading = lineHeading;
				specComponents[i].setKeyword(keyword);
				if(keywordComponent) specComponents[i].setKeywordComponent(keywordComponent);
			}
		}catch(Exception e) {
			e.printStackTrace(System.out);
			return null;
		}
		return specComponents;
	}
}
