package com.sytaria.cyflex.htp.testrequest;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and
 * Java element interface in the com.sytaria.cyflex.htp.testrequest
 * package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java
 * representation of XML content can consist of schema derived interfaces and
 * classes representing the binding of schema type definitions, element
 * declarations and model groups. Factory methods for each of these are
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory
{

    private final static QName _Screen_QNAME     = new QName("", "Screen");
    /**
     * Local names are spelled exactly as the XML elements are, with underscores and mixed case
     * such as "Activity_specs". The Java names do not follow them, so change only the string to
     * rename an element.
     */
    private final static QName _ActivitySpecs_QNAME     = new QName("",
            "Activity_specs");
    private final static QName _ContainerNode_QNAME     = new QName("",
            "ContainerNode");
    private final static QName _TestRequestData_QNAME     = new QName("",
            "TestRequestData");
    private final static QName _DataSet_QNAME     = new QName("", "DataSet");
    private final static QName _TestRequest_QNAME     = new QName("",
            "TestRequest");
    private final static QName _Screens_QNAME     = new QName("", "Screens");
    private final static QName _Activity_QNAME     = new QName("", "Activity");
    /**
     * General_Information, Global_defaults, Activity_list and Activity_specs all wrap the same
     * Containers type, so only this QName tells them apart when written out.
     */
    private final static QName _GeneralInformation_QNAME     = new QName("",
            "General_Information");
    private final static QName _ReferencedActivities_QNAME     = new QName("",
            "ReferencedActivities");
    private final static QName _GlobalDefaults_QNAME     = new QName("",
            "Global_defaults");
    private final static QName _ActivityList_QNAME     = new QName("",
            "Activity_list");
    private final static QName _DataNode_QNAME     = new QName("", "DataNode");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: com.sytaria.cyflex.htp.testrequest
     * 
     */
    public ObjectFactory()
    {
    }

    /**
     * Create an instance of {@link ReferencedActivities }
     * 
     */
    public ReferencedActivities createReferencedActivities()
    {
        // JAXB finds these no-argument factories through @XmlRegistry. Each returns a new empty
        // object whose fields are all null until set or unmarshalled.
        return new ReferencedActivities();
    }

    /**
     * Create an instance of {@link Containers }
     * 
     */
    public Containers createContainers()
    {
        return new Containers();
    }

    /**
     * Create an instance of {@link Activity }
     * 
     */
    public Activity createActivity()
    {
        return new Activity();
    }

    /**
     * Create an instance of {@link Screens }
     * 
     */
    public Screens createScreens()
    {
        return new Screens();
    }

    /**
     * Create an instance of {@link TestRequest }
     * 
     */
    public TestRequest createTestRequest()
    {
        return new TestRequest();
    }

    /**
     * Create an instance of {@link DataNode }
     * 
     */
    public DataNode createDataNode()
    {
        return new DataNode();
    }

    /**
     * This only silences the missing-javadoc warning. The method behaves like the other
     * no-argument factories.
     */
    @SuppressWarnings("javadoc")
    public Screen createScreen()
    {
        return new Screen();
    }

    /**
     * Create an instance of {@link TestRequestData }
     * 
     */
    public TestRequestData createTestRequestData()
    {
        return new TestRequestData();
    }

    /**
     * Create an instance of {@link ContainerNode }
     * 
     */
    public ContainerNode createContainerNode()
    {
        return new ContainerNode();
    }

    /**
     * Create an instance of {@link DataSet }
     * 
     */
    public DataSet createDataSet()
    {
        return new DataSet();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Screen }
     * {@code >}
     * 
     * @param value
     * @return Screen
     */
    @XmlElementDecl(namespace = "", name = "Screen")
    public JAXBElement<Screen> createScreen(Screen value)
    {
        // The null scope declares a global element. That is what lets other types use it through
        // element ref="{}Screen" and lets it appear as a document root.
        return new JAXBElement<Screen>(_Screen_QNAME, Screen.class, null,
                value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Containers }
     * {@code >}
     * 
     * @param value
     * @return Containers
     */
    @XmlElementDecl(namespace = "", name = "Activity_specs")
    public JAXBElement<Containers> createActivitySpecs(Containers value)
    {
        // Containers is wrapped under four different QNames. Calling the wrong one of these
        // methods writes the right data under the wrong element name, and nothing here detects it.
        return new JAXBElement<Containers>(_ActivitySpecs_QNAME,
                Containers.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link ContainerNode }{@code >}
     * 
     * @param value
     * @return ContainerNode
     */
    @XmlElementDecl(namespace = "", name = "ContainerNode")
    public JAXBElement<ContainerNode> createContainerNode(ContainerNode value)
    {
        return new JAXBElement<ContainerNode>(_ContainerNode_QNAME,
                ContainerNode.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link TestRequestData }{@code >}
     * 
     * @param value
     * @return TestRequestData
     */
    @XmlElementDecl(namespace = "", name = "TestRequestData")
    public JAXBElement<TestRequestData> createTestRequestData(
            TestRequestData value)
    {
        return new JAXBElement<TestRequestData>(_TestRequestData_QNAME,
                TestRequestData.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DataSet }
     * {@code >}
     * 
     * @param value
     * @return DataSet
     */
    @XmlElementDecl(namespace = "", name = "DataSet")
    public JAXBElement<DataSet> createDataSet(DataSet value)
    {
        return new JAXBElement<DataSet>(_DataSet_QNAME, DataSet.class, null,
                value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TestRequest }
     * {@code >}
     * 
     * @param value
     * @return TestRequest
     */
    @XmlElementDecl(namespace = "", name = "TestRequest")
    public JAXBElement<TestRequest> createTestRequest(TestRequest value)
    {
        // TestRequest is the element that holds all seven sections. Wrap a TestRequest with this
        // method when marshalling it as the document root.
        return new JAXBElement<TestRequest>(_TestRequest_QNAME,
                TestRequest.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Screens }
     * {@code >}
     * 
     * @param value
     * @return Screens
     */
    @XmlElementDecl(namespace = "", name = "Screens")
    public JAXBElement<Screens> createScreens(Screens value)
    {
        return new JAXBElement<Screens>(_Screens_QNAME, Screens.class, null,
                value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Activity }
     * {@code >}
     * 
     * @param value
     * @return Activity
     */
    @XmlElementDecl(namespace = "", name = "Activity")
    public JAXBElement<Activity> createActivity(Activity value)
    {
        return new JAXBElement<Activity>(_Activity_QNAME, Activity.class, null,
                value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Containers }
     * {@code >}
     * 
     * @param value
     * @return Containers
     */
    @XmlElementDecl(namespace = "", name = "General_Information")
    public JAXBElement<Containers> createGeneralInformation(Containers value)
    {
        // Same Containers type as Activity_specs; only the element name written differs.
        return new JAXBElement<Containers>(_GeneralInformation_QNAME,
                Containers.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link ReferencedActivities }{@code >}
     * 
     * @param value
     * @return ReferencedActivities
     */
    @XmlElementDecl(namespace = "", name = "ReferencedActivities")
    public JAXBElement<ReferencedActivities> createReferencedActivities(
            ReferencedActivities value)
    {
        return new JAXBElement<ReferencedActivities>(_ReferencedActivities_QNAME,
                ReferencedActivities.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Containers }
     * {@code >}
     * 
     * @param value
     * @return Containers
     */
    @XmlElementDecl(namespace = "", name = "Global_defaults")
    public JAXBElement<Containers> createGlobalDefaults(Containers value)
    {
        // Same Containers type as Activity_specs; only the element name written differs.
        return new JAXBElement<Containers>(_GlobalDefaults_QNAME,
                Containers.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Containers }
     * {@code >}
     * 
     * @param value
     * @return Containers
     */
    @XmlElementDecl(namespace = "", name = "Activity_list")
    public JAXBElement<Containers> createActivityList(Containers value)
    {
        // Same Containers type as Activity_specs; only the element name written differs.
        return new JAXBElement<Containers>(_ActivityList_QNAME,
                Containers.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DataNode }
     * {@code >}
     * 
     * @param value
     * @return DataNode
     */
    @XmlElementDecl(namespace = "", name = "DataNode")
    public JAXBElement<DataNode> createDataNode(DataNode value)
    {
        return new JAXBElement<DataNode>(_DataNode_QNAME, DataNode.class, null,
                value);
    }

}
