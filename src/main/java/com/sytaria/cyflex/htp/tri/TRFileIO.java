package com.sytaria.cyflex.htp.tri;

import com.sytaria.cyflex.htp.Container;
import com.sytaria.cyflex.htp.activity_definition.ActivityDefinition;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.XMLHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;

import lombok.Data;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Handle all file input/output operations.
 */
class TRFileIO {
	// *** Enums and constants ***

	static final int OK = 0;
	/**
	 * Return codes of openFile().
	 */
	static final int NO_FILE = 1;
	static final int ERROR = 2;

	private static final String NO_TEST_REQUEST_FILE =
		"The directory you specified does not contain a\n" +
		"test_request.xml file. There is no data to load.\n";
	private static final String ZERO_LENGTH_TEST_REQUEST_FILE =
		"The test_request.xml file is zero length.\n" +
		"There is no valid data to load.\n";

	/**
	 * nodeName is the display type name in the tree. elementName is the XML tag, which is nodeName
	 * with spaces turned into underscores, the same mapping putContainer() uses when writing.
	 */
	enum BASE_COMPONENT {
		GENERAL_INFORMATION	("General Information",	"General_Information"),
		GLOBAL_DEFAULTS		("Global defaults",		"Global_defaults"),
		ACTIVITY_LIST		("Activity list",		"Activity_list");

		private String nodeName;
		private String elementName;
		/**
		 * Held in the enum constant, so it is shared by every TRFileIO and replaced on each load.
		 */
		private ContainerNode rootNode;
		BASE_COMPONENT(String nodeName,
				String elementName) {
			this.nodeName = nodeName;
			this.elementName = elementName;
		}

		public String getNodeName()
		{
			return nodeName;
		}
		public String getElementName()
		{
			return elementName;
		}
		public ContainerNode getRootNode()
		{
			return rootNode;
		}
		public void setRootNode(ContainerNode rootNode)
		{
			this.rootNode = rootNode;
		}

	}


	// *** Fields ***

	private BaseData baseData;
	private Document document;
	/**
	 * Set only by saveFile(). The put* methods write through it and are only valid while
	 * saveFile() runs.
	 */
	private PrintWriter pw;
	private Mediator mediator;



	// *** Constructors ***

	TRFileIO(BaseData baseData, Mediator mediator) {
		this.baseData = baseData;
		this.mediator = mediator;
	}



	// *** Package methods ***

	// openFile() - Open test_request.xml file and input the data.
	// Returns OK, NO_FILE when the file is missing or empty, or ERROR
	// when the file could not be parsed.
	int openFile() {
		// Open file.
		File openFile = new File( baseData.getTestRequestDirectory(), "test_request.xml");
		// A missing file and an empty file both return NO_FILE. Only the message differs.
		if(!openFile.exists() || openFile.length() == 0) {
			String message =
				(openFile.exists() ?
				 ZERO_LENGTH_TEST_REQUEST_FILE :
				 NO_TEST_REQUEST_FILE) +
				openFile.getAbsolutePath();
			// In TRP mode the message goes to stderr and the process exits with status 7 instead
			// of returning.
			if(mediator.TRP) {
				System.err.println(message);
				System.exit(7);
			}

			// A dialog appears only for submitted requests. Otherwise NO_FILE is returned
			// silently.
			if(baseData.isSubmitted()) {
				CyflexLib.setStandardCursor(); // Restore cursor since going to pop up a message dialog.
				CyflexLib.showMessage("No Test Request File",
						message);
			}

			return NO_FILE;
		}
		// The preference is stored only once a non-empty file has been found.
		CyflexLib.getUserPreferences().put("tri.user.base_directory", openFile.getParent());

		// Parse the XML file to obtain the document object model.
		XMLHelper helper = new XMLHelper();
		XMLHelper.setXMLBase( new File(mediator.getTriBase(), "utility_files").getAbsolutePath() );
		// The document is checked against TR.xsd from <tri base>/utility_files. A null result
		// means the helper collected errors.
		document = helper.getDocument( openFile.getAbsolutePath(), "TR.xsd" );

		if(document == null) {
			System.err.println( helper.getErrors() );
			CyflexLib.showMessage(
					"Error Inputting Test Request",
					"There were errors in inputting your test request.\n" +
					helper.getErrors());
			return ERROR;
		}


		/*
		 * The following determines which part of the program the data
		 * belongs. General_information and Global_Defaults are both
		 * easy.  Activity_list is easy because it doesn't even have to
		 * exist yet. Activity_specs is hard because it depends on
		 * Activity_list.
		 */

		// TestRequestData
		Element element = TRLib.getElementByTag( document.getDocumentElement(), "TestRequestData");
		baseData.populate(element); // Do first so that Mediator is aware of facility type
		mediator.processTestRequestData();

		// ReferencedActivities
		getReferencedActivities( TRLib.getElementByTag( document.getDocumentElement(), "ReferencedActivities") );

		// Data sets keyed by display type name and instance name.
		Map<MapClass, DataSet> dataSets = new Hashtable<MapClass, DataSet>(200);

		// Screens
		getDataSets( dataSets, TRLib.getElementByTag( document.getDocumentElement(), "Screens") );

		// General Information
		getContainer(mediator.getTestRequestRoot(), dataSets, BASE_COMPONENT.GENERAL_INFORMATION);

		// Global defaults
		getContainer(mediator.getTestRequestRoot(), dataSets, BASE_COMPONENT.GLOBAL_DEFAULTS);

		// Activity list
		getContainer(mediator.getTestRequestRoot(), dataSets, BASE_COMPONENT.ACTIVITY_LIST);

		// Activity_specs
		getActivitySpecs(dataSets);

		// Final stage - update entire tree in local library in order to
		// reflect updates because of all the work I've done above.
		mediator.getLocalLibrary().updateAllContainers();
		mediator.updateTrees();

		// Finish opening
		CyflexLib.setStandardCursorThread();
		return OK;
	}

	// getActivitySpecs() - Add data to ActivitySpecs instance.
	private void getActivitySpecs(Map<MapClass, DataSet> dataSets) {
		mediator.
			getActivitySpecs().
			load( TRLib.getElementByTag( document.getDocumentElement(), "Activity_specs"),
					dataSets);
		mediator.getActivitySpecs().checkLibrary();
	}

	// getDataSets() - Populate the set of dataSets with all those from
	// the given element.
	private void getDataSets(Map<MapClass, DataSet> dataSets, Element element) {
		NodeList nodeList = element.getElementsByTagName("Screen");
		for(int i = 0; i < nodeList.getLength(); ++i) {
			Element e = (Element)nodeList.item(i);
			ScreenInfo si = mediator.
				getAvailableScreens().
				get( e.getAttribute("baseType") );
			// An unknown baseType is reported and its screen is skipped.
			if(si == null) {
				System.err.println("Unavailable screen: " + e.getAttribute("baseType"));
				continue;
			}
			DataSet dataSet = si.createDataSet(
					TRLib.getElementByTag(e, "DataSet")
			);
			// A repeated (display type, instance name) pair replaces the earlier data set.
			dataSets.put(new MapClass(
					TRLib.getDisplayTypeName(e),
					e.getAttribute("instanceName")),
					dataSet);
		}
	}

	// putDataSets() - Write out all of the dataSets in the given ContainerNode
	// object (not just those represented, even implicitly, by the given node).
	private void putDataSets(ContainerNode root) {
		pw.println("<Screens>");

		// Go through each screen in sequence.
		for(Enumeration e = root.breadthFirstEnumeration(); e.hasMoreElements(); ) {
			Node n = (Node)e.nextElement();
			if(!(n instanceof DataNode)) // If not a data node, skip to next.
				continue;
			DataNode dn = (DataNode)n;

			if(dn.getDataSet() == null) {
				System.err.println("Skipping: " + dn.getInstanceName());
				continue;
			}
			
			if(dn.isUsingGlobal()) {
				System.err.println("Using global: " + dn.getInstanceName());
				continue; // Not valid yet.
			}

			if(dn.getScreenInfo() == null) {
				System.err.println("Screen info not set: " + dn.getInstanceName());
				continue;
			}

			StringBuilder sb = new StringBuilder(200);
			sb.append("<Screen ");
			TRLib.append(sb, "instanceName", dn.getInstanceName());
			TRLib.append(sb, "baseType", dn.getBaseType());
			TRLib.append(sb, "nameTemplate", dn.getNameTemplate());
			sb.append(">");
			pw.println( sb.toString() );

			dn.getDataSet().writeData(pw);
			pw.println("</Screen>");
		}

		pw.println("</Screens>\n");
	}

	// getReferencedActivities() - Obtain information about the activity
	// definitions and update globals in order to reflect the defaults used
	// by the client when this test request was generated.
	private void getReferencedActivities(Element element) {
		NodeList nodeList = element.getElementsByTagName("Activity");
		for(int i = 0; i < nodeList.getLength(); ++i) {
			Element e = (Element)nodeList.item(i);
			ActivityDefinition ad =
				mediator.getAvailableActivities().
				get( e.getAttribute("name") );

			if(ad != null)
				mediator.getGlobals().updateDefaults( ad );
			else
				System.err.println("Unavailable activity definition: " +
						e.getAttribute("name"));
		}
		mediator.processAvailableActivities();
	}



	// putReferencedActivities() - Write out list of activities referenced
	// in the activity list.
	private void putReferencedActivities() {
		pw.println("<ReferencedActivities>");

		HashSet<String> referencedActivities = new HashSet<String>(10);
		for( Node n : mediator.getActivityList().getChildren() ) {
			// add() returns false for a base type already seen, so each one is written once.
			if( referencedActivities.add(n.getBaseType()) )
				pw.println("   <Activity name='" + n.getBaseType() + "'/>");
		} 

		pw.println("</ReferencedActivities>\n");
	}



	// saveFile() - Save everything to the test_request.xml file.
	void saveFile() throws IOException {
		CyflexLib.setWaitCursorThread();

		File saveFile = new File( baseData.getTestRequestDirectory(), "test_request.xml" );

		// FileWriter truncates any existing test_request.xml before writing starts.
		pw = new PrintWriter( new FileWriter(saveFile) );
		pw.println("<TestRequest>");

		baseData.saveTestRequest(pw);
		putReferencedActivities();
		putDataSets(
				mediator.
				findContainerByType(
						mediator.getLocalLibrary().getRoot(),
						"Screens")
		);

		// General information, etc.
		putContainer(	mediator.
				findContainerByType(
						mediator.getTestRequestRoot(),
						"General Information")
		);
		putContainer(	mediator.
				findContainerByType(
						mediator.getTestRequestRoot(),
						"Global defaults")
		);
		putContainer(	mediator.
				findContainerByType(
						mediator.getTestRequestRoot(),
						"Activity list")
		);

		// Activity_specs
		putContainer( mediator.getActivitySpecs().getRoot() );

		pw.println("</TestRequest>");
		pw.close();
		if(pw.checkError())
			throw new IOException("Error writing " + saveFile.getAbsolutePath());

		// Verify the validity of the data just written.
		XMLHelper helper = new XMLHelper();
		XMLHelper.setXMLBase( new File(mediator.getTriBase(), "utility_files").getAbsolutePath() );
		// The written file is re-read only to report problems. Errors go to stderr, and the saved
		// file is kept.
		Document document = helper.getDocument( saveFile.getAbsolutePath(), "TR.xsd");
		if(document == null)
			System.err.println( helper.getErrors() );

		CyflexLib.setStandardCursorThread();

		baseData.displayBaseInformation();
	}




	// *** Private methods ***

	/**
	 * Refers to one of the basic Test Request Data components:
	 * 	General Information
	 * 	Global Defaults
	 * 	Activity List
	 * 
	 * 	@param rootNode Parent node among those with the name in the
	 * 	                BASE_COMPONENT enum.
	 */
	private void getContainer(ContainerNode rootNode, Map<MapClass, DataSet> dataSets, BASE_COMPONENT baseComponent) {
		// Get container node among the base components (do not re-use
		// the old node):
		rootNode = mediator.findContainerByType(rootNode, baseComponent.getNodeName());
		// Stored so the recursive overload can tell the top-level container from nested ones.
		baseComponent.setRootNode(rootNode);

		// Populate the components
		getContainer(
			rootNode,
			dataSets,
			baseComponent,
			TRLib.getElementByTag(document.getDocumentElement(), baseComponent.getElementName())
		);
	}

	private void getContainer(ContainerNode baseNode, Map<MapClass, DataSet> dataSets, BASE_COMPONENT baseComponent, Element element) {
		Library library = mediator.getLocalLibrary();

		NodeList nodeList = element.getChildNodes();
		for(int i = 0; i < nodeList.getLength(); ++i) {
			// Skips text and comment nodes, such as whitespace between elements.
			if( nodeList.item(i).getNodeType() != org.w3c.dom.Node.ELEMENT_NODE )
				continue;
			Element e = (Element)nodeList.item(i);

			if( e.getTagName().equals("DataNode") ) {
				// Activity list entries are always new nodes. They are never merged with existing
				// ones.
				if(baseComponent == BASE_COMPONENT.ACTIVITY_LIST) {
					// Activity list is special because only activities follow.
					DataNode dn = new ActivityListNode(e, mediator);
					dn.setTree( baseNode.getTree() );
					baseNode.addNode(dn);
				} else {
					// All other cases

					// Let's see whether a node of this type already exists:
					DataNode dn = baseNode.findDataNode(TRLib.getDisplayTypeName(e));
					// Other components reuse an existing node of the same display type and
					// overwrite its state with the XML values.
					if(dn == null) {
						// Not hooked up yet:
						dn = new DataNode(baseNode, e, mediator);
						baseNode.addNode(dn);
					} else {
						// Data node already exists - copy state from what I read from the XML doc:
						dn.setInstanceName(TRLib.nullOnEmpty( e.getAttribute("instanceName") ));
						dn.setNodeState( NodeState.findNodeState(e.getAttribute("nodeState")) );
						// Only the exact string "true" counts. A missing attribute reads as "" and
						// gives false.
						dn.setUsingGlobal( e.getAttribute("usingGlobal").equals("true") );
						dn.setScreenInfo(
								mediator.getScreenByName( e.getAttribute("screenInfo") ));
					}
					dn.setBaseType(   e.getAttribute("baseType")  );
					dn.setNameTemplate(   e.getAttribute("nameTemplate")  );

					if(dn.getInstanceName() != null)
						dn.setDataSet( dataSets.get(
							new MapClass(dn.getDisplayTypeName(), dn.getInstanceName())) );

					dn.setTree( baseNode.getTree() );

					// Make sure things are as they should be:
					if(baseComponent != BASE_COMPONENT.ACTIVITY_LIST)
						library.checkDataNodes(dn);
					baseNode.getModel().nodeChanged(dn);
				}
			} else {
				// Need to recurse:
				ContainerNode cn = new ContainerNode(e, mediator);

				// Only containers nested below the component root register an available child,
				// looked up by instance name.
				if(baseNode != baseComponent.getRootNode()) {
					Container c = mediator.getContainers().get( cn.getInstanceName() );
					baseNode.addAvailableChild(new AvailableChild(c));
				}
				cn.setTree( baseNode.getTree() );
				baseNode.addChild(cn);

				// Make sure things are as they should be:
				if(baseComponent != BASE_COMPONENT.ACTIVITY_LIST)
					library.checkContainerNodes(cn);

				// Recursive call:
				getContainer(cn, dataSets, baseComponent, e);
			}
		}
	}

	// putContainer() - Write out all of the data representing the
	// given starting point.
	private void putContainer(ContainerNode baseNode) {
		// For example, "Global defaults" becomes <Global_defaults>, the tag openFile() reads back.
		String elementName = baseNode.getDisplayTypeName().replaceAll(" ", "_");
		pw.println("<" + elementName + ">");

		// Simply start writing to node streams at the base:
		for(Node n: baseNode.getChildren()) {
			n.outputNode(pw, "   ");
		}

		pw.println("</" + elementName + ">\n");
	}

	@Data public static class MapClass {
		private String type; // display type name
		private String instance;

		MapClass(String type, String instance) { this.type = type; this.instance = instance; }
	}

}
