/*
 * Static helper for the trace-tree client that loads connection settings, opens the entity manager
 * through EntityManagerLib, finds the current application and wraps the database calls the tree
 * code uses. Startup runs readProperties, which loads the file and then calls processProperties;
 * this must finish before queries run, because many of them are parameterised by the static
 * applicationId. Tree lookups share one pattern: a stored procedure fills TraceTree.Session_Nodes
 * inside executeUpdate's transaction, then a native query reads that table back as Node entities.
 * When persisted data is enabled, loaded objects are also written to serialized files in a local
 * directory and read back when the database is unavailable.
 */
package com.sytaria.cyflex.trace_tree;

import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.utilities.CyflexLib;

import jakarta.persistence.NoResultException;
import jakarta.persistence.Query;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

public class TTLib extends EntityManagerLib
{
  /**
   * Turns on the local file snapshot: processProperties creates the directory,
   * writePersistedObject does nothing while this is false, and TypeInformation and
   * TypeTreeStructure read snapshots only when it is true and no entity manager exists.
   */
  public static boolean usePersistedData = false;

  /**
   * Null when persistence is off or the directory could not be created; processProperties then
   * skips both the snapshot write and the fallback read.
   */
  public static File persistenceDirectory;
  private static String basePersistenceDirectory = "/tmp/tt_persist";
  private static String persistenceFileName = "application.bin";
  /**
   * Deserialization accepts classes under com.sytaria.cyflex and java, including their
   * subpackages. Any other class is rejected by the trailing !*.
   */
  private static final ObjectInputFilter persistenceFilter =
      ObjectInputFilter.Config.createFilter("com.cybermetrix.cyflex.**;java.**;!*");

  /**
   * Three minutes in milliseconds: 3 * 60 * 1000 = 180000.
   */
  private static final int socketTimeOut = 3 * 60*1000;

  /**
   * Positional parameter 1 is the attribute name and 2 the string value; the last condition keeps
   * only instances whose oid is currently in Session_Nodes, so that table must be filled before
   * this runs.
   */
  private static final String searchByAttributeValue = "SELECT instances.oid FROM TraceTree.Instances instances, TraceTree.Instance_Attribute_values vals, TraceTree.Object_Attributes attributes"
                                                      + " WHERE instances.oid = vals.oid " +
                            " and attributes.attribute_id = vals.attribute_id " +
                            " and attributes.name = ? " +
                            " and vals.string_value = ? " +
                            " and instances.oid in ( SELECT oid FROM tracetree.session_nodes)";

  /**
   * Same query as searchByAttributeValue but matching boolean_value, which is compared with the
   * string passed in; isBooleanTrue treats the text Y as true.
   */
  private static final String searchByBooleanAttributeValue = "SELECT instances.oid FROM TraceTree.Instances instances, TraceTree.Instance_Attribute_values vals, TraceTree.Object_Attributes attributes"
      + " WHERE instances.oid = vals.oid " +
                            " and attributes.attribute_id = vals.attribute_id " +
                            " and attributes.name = ? " +
                            " and vals.boolean_value = ? " +
                            " and instances.oid in ( SELECT oid FROM tracetree.session_nodes)";


  /**
   * Overwritten by processProperties from trace_tree.login, so a value given earlier through
   * setBaseLogin is replaced when properties are processed.
   */
  private static String baseLogin = null;

  static boolean testMode = false;

  public static boolean DEBUG = false;

  /**
   * Set by findApplication, setApplicationId or the persisted-file fallback, and applicationId is
   * updated alongside it in each of those paths.
   */
  private static Application application;
  static Integer applicationId;

  /**
   * One shared instance using the default locale's SHORT date style, handed out by getDateFormat.
   */
  private static DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

  static String NEEDS_NAME = "Needs_name_";

  /**
   * Exits with status 7 when the TraceTreeProperties system property is absent; otherwise loads
   * the named file into properties and runs processProperties, which opens the connection and
   * resolves the application.
   */
  public static void readProperties()
  {
    String propertyFile = "unknown";
    propertyFile = System.getProperty("TraceTreeProperties");
    if (propertyFile == null)
    {
      System.out.println("-DTraceTreeProperties is not set.  Can not proceed.");
      System.exit(7);
    }

    properties = CyflexLib.readProperties(propertyFile);
    processProperties();
  }

  public static void setBaseLogin(String login)
  {
    baseLogin = login;
  }

  /**
   * Requires properties to be loaded. Exits with status 1 when the socket host is null or empty,
   * or when the port text is not an integer; a missing port also ends up there because
   * Integer.parseInt(null) throws NumberFormatException.
   */
  private static void processProperties()
  {
    String url = getProperty("trace_tree.url");
    String applicationName = getProperty("trace_tree.application");

    serverHost = getProperty("trace_tree.socket_server_host");
    if (serverHost == null || serverHost.length() == 0)
    {
      System.err.println("trace_tree.socket_server_host not set.");
      System.exit(1);
    }

    try
    {
      serverPort = Integer.parseInt(getProperty("trace_tree.socket_server_port"));
    }
    catch (NumberFormatException e)
    {
      System.err.println("trace_tree.socket_server_host not properly set.");
      System.exit(1);
    }


    baseLogin = getProperty("trace_tree.login");
    String login = null;
    // Without trace_tree.login the login becomes TraceTree followed by the application name, so
    // application Demo gives TraceTreeDemo; the same string is passed as both user and password to
    // createEntityManager.
    if (baseLogin == null)
    {
      login = "TraceTree" + applicationName;
    }
    else
    {
      login=baseLogin;
    }

    if (usePersistedData)
    {
      persistenceDirectory = new File(basePersistenceDirectory);
      if (!persistenceDirectory.exists())
      {
        boolean result = persistenceDirectory.mkdirs();
        if (!result)
        {
          System.err.println("Unable to create persistence directory");
          persistenceDirectory = null;
        }
      }
    }

    // A successful connection looks up the application by name and refreshes its snapshot; a
    // failed one leaves application and applicationId unset unless the snapshot can be read.
    boolean ok = createEntityManager(login, login, url, "ttpu");
    if (ok)
    {
      findApplication(applicationName);
      if (persistenceDirectory!=null)
        writePersistedObject(application, persistenceFileName);
    }
    else
    {
      // Without a database connection, fall back to the locally persisted application
      if (usePersistedData && persistenceDirectory!=null)
      {
        // readPersistedObject exits the process on any read or filter failure, so reaching the
        // next line means an object was deserialized.
        application = (Application)readPersistedObject(persistenceFileName);
        applicationId = application.getApplicationId();
      }
    }

  }


  public static String getProperty(String property)
  {
    return properties.getProperty(property);
  }

  /**
   * Unboxes applicationId, so it throws NullPointerException if no application has been found or
   * set yet.
   */
  public static int getApplicationId(){
    return applicationId;
  }

  /**
   * getSingleResult throws NoResultException when no row matches; that case is shown as a message
   * and ends the process with status 1, while other persistence exceptions, such as several
   * matching rows, reach the caller.
   */
  private static void findApplication(String applicationName)
  {
    try
    {
      application = (Application)em.createNamedQuery("getApplicationByName")
          .setParameter("name", applicationName).getSingleResult();
      applicationId = application.getApplicationId();
    }
    catch(NoResultException e){
      CyflexLib.showMessage("Invalid Application Name", applicationName + " is an invalid application.\nCan not proceed.");
      System.exit(1);
    }
  }

  /**
   * Replaces the application object and the static applicationId returned by getApplicationId.
   */
  public static void setApplicationId(int applicationId)
  {
    // Only the id is filled in; the other fields of the new Application keep their defaults.
    application = new Application();
    application.setApplicationId(applicationId);
    TTLib.applicationId = applicationId;
  }

  public static void setApplication(String application)
  {
    findApplication(application);
  }

  /**
   * Takes the id as text; a non-numeric id throws NumberFormatException before any validation.
   */
  static String validateAttributeTypeValue(String attributeId, String value)
  {
    return validateAttributeTypeValue(Integer.parseInt(attributeId), value);
  }

  /**
   * Returns null for a null or whitespace-only value without querying. Otherwise it fetches the
   * attribute row by id (getSingleResult throws if it is absent), uses its value type to pick an
   * AttributeType and returns that type's validate result; an unknown type yields a message naming
   * it.
   */
  public static String validateAttributeTypeValue(int attributeId, String value)
  {
    if (value == null)
    {
      return null;
    }

    if (value.trim().length() == 0)
    {
      return null;
    }

    ObjectAttribute attribute = (ObjectAttribute)em.createNamedQuery("findAttributeById")
        .setParameter("attributeId", attributeId).getSingleResult();

    String valueType = attribute.getValueType();
    AttributeType attributeType = AttributeType.findAttributeType(valueType);
    if (attributeType != null)
    {
      return attributeType.validate(value);
    }

    return "Unrecognized attribute data type: " + valueType;
  }

  public static Node findRootNode()
  {
    return locateRootNode();
  }

  /**
   * getSingleResult requires exactly one root node for the current application and throws
   * otherwise.
   */
  public static Node locateRootNode()
  {
    return (Node)em.createNamedQuery("findRootNode").setParameter("applicationId", TTLib.getApplicationId()).getSingleResult();
  }

  /**
   * The stored procedure, given the application, baseNodeId and the name, leaves its matches in
   * Session_Nodes, which is then read back; exactly one node must remain, and zero or several
   * throw IllegalArgumentException.
   */
  public static int findInstanceOidByName(String instanceName, int baseNodeId){

    executeUpdate(
        em.createNativeQuery("BEGIN tracetree.trace_tree.find_node_for_instance_name(?, ?, ?); END;")
            .setParameter(1, TTLib.getApplicationId())
            .setParameter(2, baseNodeId)
            .setParameter(3, instanceName));

    List<Node> list = getAllSessionNodes();


    if (list.size()==0)
      throw new IllegalArgumentException(instanceName + " was not located in the active tree.");

    if (list.size() > 1)
    {
      throw new IllegalArgumentException("Multiple occurrances of "+ instanceName +" were located in the active tree.");
    }

    return list.get(0).getOid();
  }

  /**
   * Same pattern as findInstanceOidByName, but an empty or ambiguous result returns null instead
   * of throwing.
   */
  public static Node findNodeFromOid(int oid, int baseNodeId){
    executeUpdate(
        em.createNativeQuery("BEGIN tracetree.trace_tree.find_node_for_oid(?, ?, ?); END;")
            .setParameter(1, TTLib.getApplicationId())
            .setParameter(2, baseNodeId)
            .setParameter(3, oid));

    List<Node> list = getAllSessionNodes();

    if (list.size() == 1)
      return list.get(0);
    else
      return null;
  }

  public static List<InstanceAttributeValue> getAttributeValuesForInstance(int oid)
  {
    return em.createNamedQuery("allAttributesForInstance").setParameter("oid", oid).getResultList();
  }

  /**
   * Returns null when the name is unknown, absent from the list or has no numeric value; otherwise
   * the Double is truncated toward zero, so 3.9 gives 3 and -2.7 gives -2.
   */
  public static Integer findIntAttributeValue(List<InstanceAttributeValue> attributes, String attributeName)
  {
    InstanceAttributeValue attributeValue = findAttribute(attributes, attributeName);
    if (attributeValue == null)
      return null;

    Double d = attributeValue.getNumericValue();
    if (d == null)
      return null;

    return d.intValue();
  }

  /**
   * Each call runs a query to turn the name into an attribute id; an unknown name maps to -1 and
   * returns null. The list is then scanned in order and the first value with that id is returned.
   */
  public static InstanceAttributeValue findAttribute(List<InstanceAttributeValue> attributes, String attributeName)
  {
    int attributeId;
    try
    {
      ObjectAttribute objectAttribute = (ObjectAttribute)em.createNamedQuery("findAttributeByName")
          .setParameter("name", attributeName).getSingleResult();
      attributeId = objectAttribute.getAttributeId();
    }
    catch (NoResultException e)
    {
      attributeId = -1;
    }

    if (attributeId < 0)
    {
      return null;
    }

    for (InstanceAttributeValue value : attributes)
    {
      if (value.getAttributeId().intValue() == attributeId)
      {
        return value;
      }
    }

    return null;
  }

  static int getSocketTimeOut()
  {
    return socketTimeOut;
  }

  /**
   * Reads whatever the last stored procedure left in Session_Nodes, so it is only meaningful right
   * after one of the populate or find procedures.
   */
  static List<Node> getAllSessionNodes()
  {
    return em.createNativeQuery("SELECT * FROM TraceTree.Session_Nodes", Node.class).getResultList();
  }

  /**
   * Returns all Instances in the session
   */
  public static List<Instance> getAllSessionInstances()
  {
    return
        TTLib.em.createNativeQuery("SELECT * FROM TraceTree.Instances WHERE oid in (SELECT oid from TraceTree.Session_Nodes)", Instance.class).getResultList();
  }

  /**
   * Each element is a two-int array, [0] the old node id and [1] the new node id, in the order the
   * query returns the rows.
   */
  static Vector<int[]> getAllSessionUpdatedNodes()
  {
    List<SessionUpdatedNode> list = em.createNativeQuery("SELECT * FROM TraceTree.Session_Updated_Nodes", SessionUpdatedNode.class).getResultList();
    Vector<int[]> updatedNodes = new Vector<int[]>(list.size());
    for (int i = 0; i < list.size(); i++)
    {
      int[] values = new int[2];
      values[0] = list.get(i).getOldNodeId();
      values[1] = list.get(i).getNewNodeId();
      updatedNodes.add(values);
    }

    return updatedNodes;
  }

  /**
   * searchByAttributeValue calls this so Session_Nodes is filled before its query restricts
   * results to that table.
   */
  public static void populateTree(int nodeId){
    Query q = em.createNativeQuery("BEGIN tracetree.trace_tree.populate_tree(?, ?); END;")
        .setParameter(1, TTLib.getApplicationId()).setParameter(2, nodeId);
    executeUpdate(q);
  }

  public static void populateNodesChildren(int parentNodeId){
    Query q = em.createNativeQuery("BEGIN tracetree.trace_tree.populate_nodes_children(?, ?); END;")
        .setParameter(1, TTLib.getApplicationId()).setParameter(2, parentNodeId);
    executeUpdate(q);
  }



  /**
   * Joins a transaction that is already active and leaves commit or rollback to whoever began it;
   * otherwise it begins one, commits on success, and on a RuntimeException rolls back before
   * rethrowing. This lets the session-table procedures run either on their own or inside a larger
   * transaction.
   */
  public static void executeUpdate(Query query)
  {
    boolean active = transaction.isActive();

    if (!active)
      transaction.begin();

    try
    {
      query.executeUpdate();
    }
    catch (RuntimeException e)
    {
      if (!active)
        rollbackTransaction();
      throw e;
    }

    if (!active)
      transaction.commit();
  }

  public static Application getApplication(){
    return application;
  }

  /**
   * After save_path_to_root fills Session_Nodes, returns null unless nodeId is among them. Each
   * pass then looks for the node whose sibling is the current id and moves to it, or for a node
   * whose firstChild is the current id and returns it as the parent. Example: P.firstChild=A,
   * A.sibling=B, B.sibling=C; starting at C it moves to B, then A, then returns P. A pass that
   * finds no predecessor ends with null.
   */
  public static Node findParent(int nodeId, int baseId){

    executeUpdate(
        em.createNativeQuery("BEGIN tracetree.trace_tree.save_path_to_root(?, ?); END;")
            .setParameter(1, TTLib.getApplicationId())
            .setParameter(2, nodeId));

    List<Node> nodes = getAllSessionNodes();

    Integer upstreamNodeId = null;
    for (int i=0; i<nodes.size(); i++)
    {
      if (nodes.get(i).getNodeId()==nodeId)
      {
        upstreamNodeId=nodes.get(i).getNodeId();
        break;
      }
    }

    // Walk back along the sibling chain until reaching the node whose first child starts it
    while (upstreamNodeId!=null)
    {
      // Remembered so that a pass which changes nothing stops the loop instead of repeating
      // forever.
      Integer previousNodeId = upstreamNodeId;
      for (int i=0; i<nodes.size(); i++)
      {
        if (nodes.get(i).getSibling()!=null && nodes.get(i).getSibling().intValue()==upstreamNodeId.intValue())
        {
          // A predecessor without a node id ends this pass with the current id unchanged, which
          // then stops the outer loop.
          if (nodes.get(i).getNodeId()==null)
            break;

          upstreamNodeId = nodes.get(i).getNodeId();
          break;
        }

        if (nodes.get(i).getFirstChild()!=null && nodes.get(i).getFirstChild().intValue()==upstreamNodeId.intValue())
          return nodes.get(i);
      }
      if (upstreamNodeId.equals(previousNodeId))
        break;
    }

    return null;
  }

  public static int[] searchByBooleanAttributeValue(int startingNodeId, String attributeName, String attributeValue){
    return searchByAttributeValue(startingNodeId, attributeName, attributeValue, searchByBooleanAttributeValue);
  }

  public static int[] searchByAttributeValue(int startingNodeId, String attributeName, String attributeValue)
  {
    return searchByAttributeValue(startingNodeId, attributeName, attributeValue, searchByAttributeValue);
  }

  /**
   * The query text must use positional parameters 1 and 2 for name and value and select a single
   * oid column; each result is cast to BigDecimal and truncated to int, and no matches give an
   * empty array.
   */
  public static int[] searchByAttributeValue(int startingNodeId, String attributeName, String attributeValue, String queryString){
    populateTree(startingNodeId);

    Query query = em.createNativeQuery(queryString);

    query.setParameter(1, attributeName)
        .setParameter(2, attributeValue)
    ;

    List<Object> results = query.getResultList();
    int[] oids = new int[results.size()];

    for (int i = 0; i < results.size(); i++)
    {
      BigDecimal bd = (BigDecimal)results.get(i);
      oids[i] = bd.intValue();
    }

    return oids;
  }

  /**
   * Prints to stderr and returns null when valueType names no AttributeType.
   */
  public static FieldDefinition generateFieldDefinition(boolean use, String defaultValue, String name, String valueType)
  {
    AttributeType attributeType = AttributeType.findAttributeType(valueType);

    if (attributeType != null)
    {
      return attributeType.generateFieldDefinition(use, defaultValue, name);
    }

    System.err.println("Unrecognized value type: " + valueType);

    return null;
  }

  /**
   * Exits with status 7 when -DFactoryClass is missing or empty; otherwise
   * CyflexLib.constructObject builds the named class and the result is cast to Factory, so a class
   * of another type fails with ClassCastException.
   */
  public static Factory createFactory()
  {
    String factoryClass = System.getProperty("FactoryClass");
    if (factoryClass == null || factoryClass.isEmpty())
    {
      System.err.println("-DFactoryClass not specified on command line.  Unable to proceed.");
      System.exit(7);
    }
    return (Factory)CyflexLib.constructObject(factoryClass);
  }

  /**
   * Returns the first Session_Nodes row left by find_child_node, or null when there is none;
   * several matches only print a warning, and the first is still returned.
   */
  public static Node findChildNode(int parentNodeId, String instanceName){
    executeUpdate(
        em.createNativeQuery("BEGIN tracetree.trace_tree.find_child_node(?, ?, ?); END;")
            .setParameter(1, TTLib.getApplicationId())
            .setParameter(2, parentNodeId)
            .setParameter(3, instanceName));

    List<Node> list = getAllSessionNodes();
    if (list==null || list.size()<1)
      return null;

    if (list.size() > 1)
      System.err.println("Multiple children located: " + parentNodeId + " " + instanceName);

    return list.get(0);
  }

  private static Properties properties;

  /**
   * Reads one object from the named file in persistenceDirectory, with persistenceFilter set
   * before readObject so classes outside its patterns are rejected. Any failure, including a
   * missing file or a rejected class, prints the stack trace and exits with status 7.
   */
  public static Object readPersistedObject(String filename)
  {
    try
    {
      ObjectInputStream ois = new ObjectInputStream(new FileInputStream(new File(persistenceDirectory, filename)));
      ois.setObjectInputFilter(persistenceFilter);
      Object o = ois.readObject();
      ois.close();
      return o;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      System.exit(7);
    }

    return null;
  }

  /**
   * Does nothing unless usePersistedData is set; try-with-resources closes the stream, and any
   * failure is printed but not rethrown, so a failed write does not stop startup.
   */
  public static void writePersistedObject(Object o, String filename)
  {
    if (!usePersistedData)
      return;
    try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(persistenceDirectory, filename))))
    {
      oos.writeObject(o);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Pairs each validity state of a node with the foreground colour getForegroundColor returns:
   * black for valid, red for invalid, magenta when a child is invalid.
   */
  enum NodeState
  {
    VALID(Color.black),
    INVALID(Color.red),
    CHILD_INVALID(Color.magenta);

    private Color color;

    NodeState(Color color){
      this.color=color;
    }

    Color getForegroundColor(){
      return color;
    }
  }

  /**
   * Set by processProperties from trace_tree.socket_server_host and trace_tree.socket_server_port.
   */
  static String serverHost;
  static int serverPort;

  /**
   * Returns false for a null value holder or a null string, otherwise the result of a
   * case-sensitive equals.
   */
  public static boolean isStringEqual(InstanceAttributeValue iav, String value){
    return iav!=null && iav.getStringValue()!=null && iav.getStringValue().equals(value);
  }

  /**
   * Boolean attributes are stored as text; only exactly Y counts as true, and null or any other
   * text is false.
   */
  public static boolean isBooleanTrue(InstanceAttributeValue iav){
    return iav!=null && iav.getBooleanValue()!=null && iav.getBooleanValue().equals("Y");
  }

  public static DateFormat getDateFormat(){
    return dateFormat;
  }
}
