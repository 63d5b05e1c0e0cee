package com.sytaria.cyflex.htp.test_request;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in this package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	private final static QName _ActivitySpecs_QNAME = new QName("",
			"ActivitySpecs");
	private final static QName _Screen_QNAME = new QName("", "Screen");
	private final static QName _ContainerNode_QNAME = new QName("",
			"ContainerNode");
	private final static QName _TestRequestData_QNAME = new QName("",
			"TestRequestData");
	private final static QName _DataSet_QNAME = new QName("", "DataSet");
	private final static QName _AvailableChildren_QNAME = new QName("",
			"AvailableChildren");
	private final static QName _ActivitySpecNode_QNAME = new QName("",
			"ActivitySpecNode");
	private final static QName _TestRequest_QNAME = new QName("", "TestRequest");
	private final static QName _Screens_QNAME = new QName("", "Screens");
	private final static QName _AvailableChild_QNAME = new QName("",
			"AvailableChild");
	private final static QName _ActivityListNode_QNAME = new QName("",
			"ActivityListNode");
	private final static QName _TestRequestTree_QNAME = new QName("",
			"TestRequestTree");
	private final static QName _Contents_QNAME = new QName("", "Contents");
	private final static QName _DataNode_QNAME = new QName("", "DataNode");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for this package.
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link TestRequestTree }
	 * 
	 */
	public TestRequestTree createTestRequestTree() {
		// The no-argument factories return empty beans. The overloads of the same name that take a
		// value instead wrap an existing bean in a named JAXBElement.
		return new TestRequestTree();
	}

	/**
	 * Create an instance of {@link Contents }
	 * 
	 */
	public Contents createContents() {
		return new Contents();
	}

	/**
	 * Create an instance of {@link DataSet }
	 * 
	 */
	public DataSet createDataSet() {
		return new DataSet();
	}

	/**
	 * Create an instance of {@link ContainerNode }
	 * 
	 */
	public ContainerNode createContainerNode() {
		return new ContainerNode();
	}

	/**
	 * Create an instance of {@link TestRequestData }
	 * 
	 */
	public TestRequestData createTestRequestData() {
		return new TestRequestData();
	}

	/**
	 * Create an instance of {@link DataNode }
	 * 
	 */
	public DataNode createDataNode() {
		return new DataNode();
	}

	/**
	 * Create an instance of {@link AvailableChild }
	 * 
	 */
	public AvailableChild createAvailableChild() {
		return new AvailableChild();
	}

	/**
	 * Create an instance of {@link TestRequest }
	 * 
	 */
	public TestRequest createTestRequest() {
		return new TestRequest();
	}

	/**
	 * Create an instance of {@link Screens }
	 * 
	 */
	public Screens createScreens() {
		return new Screens();
	}

	/**
	 * Create an instance of {@link ActivitySpecs }
	 * 
	 */
	public ActivitySpecs createActivitySpecs() {
		return new ActivitySpecs();
	}

	/**
	 * Create an instance of {@link AvailableChildren }
	 * 
	 */
	public AvailableChildren createAvailableChildren() {
		return new AvailableChildren();
	}

	/**
	 * Create an instance of {@link Screen }
	 * 
	 */
	public Screen createScreen() {
		return new Screen();
	}

	/**
	 * Create an instance of {@link JAXBElement
	 * }{@code <}{@link ActivitySpecs }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "ActivitySpecs")
	public JAXBElement<ActivitySpecs> createActivitySpecs(ActivitySpecs value) {
		// The null scope marks a global element declaration. The QName, not the class of the
		// value, decides which tag is written on marshal. The value is wrapped as given, not
		// copied.
		return new JAXBElement<ActivitySpecs>(_ActivitySpecs_QNAME,
				ActivitySpecs.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Screen }
	 * {@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "Screen")
	public JAXBElement<Screen> createScreen(Screen value) {
		return new JAXBElement<Screen>(_Screen_QNAME, Screen.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ContainerNode }
	 * {@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "ContainerNode")
	public JAXBElement<ContainerNode> createContainerNode(ContainerNode value) {
		return new JAXBElement<ContainerNode>(_ContainerNode_QNAME,
				ContainerNode.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link TestRequestData }
	 * {@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "TestRequestData")
	public JAXBElement<TestRequestData> createTestRequestData(
			TestRequestData value) {
		return new JAXBElement<TestRequestData>(_TestRequestData_QNAME,
				TestRequestData.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link DataSet }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "DataSet")
	public JAXBElement<DataSet> createDataSet(DataSet value) {
		return new JAXBElement<DataSet>(_DataSet_QNAME, DataSet.class, null,
				value);
	}

	/**
	 * Create an instance of {@link JAXBElement
	 * }{@code <}{@link AvailableChildren }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "AvailableChildren")
	public JAXBElement<AvailableChildren> createAvailableChildren(
			AvailableChildren value) {
		return new JAXBElement<AvailableChildren>(_AvailableChildren_QNAME,
				AvailableChildren.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ContainerNode }
	 * {@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "ActivitySpecNode")
	public JAXBElement<ContainerNode> createActivitySpecNode(ContainerNode value) {
		// ActivitySpecNode reuses ContainerNode as its content type. The same bean marshals as
		// ActivitySpecNode here and as ContainerNode through createContainerNode. Only the
		// wrapper's name tells the two apart, so check getName() on an unmarshalled JAXBElement.
		return new JAXBElement<ContainerNode>(_ActivitySpecNode_QNAME,
				ContainerNode.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link TestRequest }
	 * {@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "TestRequest")
	public JAXBElement<TestRequest> createTestRequest(TestRequest value) {
		return new JAXBElement<TestRequest>(_TestRequest_QNAME,
				TestRequest.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Screens }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "Screens")
	public JAXBElement<Screens> createScreens(Screens value) {
		return new JAXBElement<Screens>(_Screens_QNAME, Screens.class, null,
				value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link AvailableChild }
	 * {@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "AvailableChild")
	public JAXBElement<AvailableChild> createAvailableChild(AvailableChild value) {
		return new JAXBElement<AvailableChild>(_AvailableChild_QNAME,
				AvailableChild.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link DataNode }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "ActivityListNode")
	public JAXBElement<DataNode> createActivityListNode(DataNode value) {
		// ActivityListNode reuses DataNode as its content type, like ActivitySpecNode does with
		// ContainerNode. A DataNode bean is written under this tag only when wrapped here, and
		// under DataNode when wrapped by createDataNode.
		return new JAXBElement<DataNode>(_ActivityListNode_QNAME,
				DataNode.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link TestRequestTree }
	 * {@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "TestRequestTree")
	public JAXBElement<TestRequestTree> createTestRequestTree(
			TestRequestTree value) {
		return new JAXBElement<TestRequestTree>(_TestRequestTree_QNAME,
				TestRequestTree.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Contents }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "Contents")
	public JAXBElement<Contents> createContents(Contents value) {
		return new JAXBElement<Contents>(_Contents_QNAME, Contents.class, null,
				value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link DataNode }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "DataNode")
	public JAXBElement<DataNode> createDataNode(DataNode value) {
		return new JAXBElement<DataNode>(_DataNode_QNAME, DataNode.class, null,
				value);
	}

}
