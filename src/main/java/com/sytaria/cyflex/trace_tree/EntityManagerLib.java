package com.sytaria.cyflex.trace_tree;

import com.sytaria.cyflex.specfiles.DynamicListField;
import com.sytaria.cyflex.specfiles.Field;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.EntityTransaction;
import jakarta.persistence.Persistence;
import jakarta.persistence.PersistenceException;
import jakarta.persistence.Query;
import jakarta.persistence.RollbackException;

/**
 * Provides EntityManager functions.
 */
public class EntityManagerLib
{
  /**
   * These are static, so the whole process shares one entity manager and one transaction.
   */
  public static EntityManager em;
  private static EntityManagerFactory emf;
  public static EntityTransaction transaction;

  /**
   *  Creates the entity manager factory, entity manager and transaction.
   *
   *  @return true on success, false otherwise.
   */
  public static boolean createEntityManager(String mysqlUser, String password, String connectionURL,
                                            String persistenceUnitName) 
  {
      try {
          // createEntityManager2 returns null on failure. The next line then throws
          // NullPointerException, which is caught below with the other runtime errors.
          emf = createEntityManager2(mysqlUser, password, connectionURL, persistenceUnitName);
          em = emf.createEntityManager();
          transaction = em.getTransaction();
      }
      catch (RuntimeException e) {
        emf = null;
        em = null;
        transaction = null;
        // Unless persisted data is in use, any failure ends the program with status 7. The
        // password is not printed.
        if (!TTLib.usePersistedData) {
            System.err.println(mysqlUser);
            System.err.println(connectionURL);
            System.err.println(persistenceUnitName);
            e.printStackTrace();
            System.exit(7);
        }
        return false;
      }
      return true;
  }

  /**
   *  Commits any active transaction and closes the EntityManager.
   */
  public static void close()
  {
      // A RollbackException from this commit is printed; the close and the caller's exit go on.
      if (transaction.isActive()) {
          try {
              transaction.commit();
          }
          catch (RollbackException e) {      
              e.printStackTrace();
          }
      }
      
      // An IllegalStateException from closing is ignored.
      try {
          em.close();
          emf.close();
      }
      catch (IllegalStateException e) {
      }
  }

  private static EntityManagerFactory createEntityManager2(String mysqlUser, String password, String connectionURL,
                                                 String persistenceUnitName) {
      HashMap<String, String> hashMap;
      
      hashMap = new HashMap<>(2);
      hashMap.put("jakarta.persistence.jdbc.url", connectionURL);
      hashMap.put("jakarta.persistence.jdbc.user", mysqlUser);
      hashMap.put("jakarta.persistence.jdbc.password", password);
      hashMap.put("eclipselink.logging.level", "SEVERE");
      try {
          return Persistence.createEntityManagerFactory(persistenceUnitName, hashMap);
      }
      catch (RuntimeException e) {
          e.printStackTrace();
          return null;
      }
  }
  
  public static void addEntity(Object entity, boolean flush) {
       if (!transaction.isActive())
           transaction.begin();
      // Flushing always writes to the database inside the open transaction, so constraint errors
      // surface here even when flush is false.
      em.persist(entity);
      em.flush();
      if (flush) {
          // Only a flush request commits. After the commit, clear detaches every managed entity,
          // not just this one.
          transaction.commit();
          transaction = em.getTransaction();
          em.clear();
      }
  }
  
  /**
   *  Rolls back the current transaction.
   */
  public static void rollbackTransaction() {
      if (transaction.isActive())
          transaction.rollback();
   }
  
  /**
   *  Begins a transaction if none is active.
   */
  public static void startTransaction() {
      if (!transaction.isActive())
          transaction.begin();
  }
  
   /**
    *  Commits changes made to entities. 
    */
  public static void commitEntities() {
      if (transaction.isActive())
          transaction.commit();
      // This clears even when no transaction was active, detaching all managed entities.
      em.clear();
  }
    
    /**
     *  Gets the next available sequence number.
     *
     *  @param sequenceGenerator  Name of the sequence generator.
     *  @return  The next value.
     */
  public static int getSequenceValue(String sequenceGenerator) {
      Query query;
      
      // The generator name is placed into the SQL text as is, so it must be a bare sequence
      // identifier.
      query = em.createNativeQuery("select " + sequenceGenerator + ".nextval from dual");
      return getNativeIntegerResult(query);
  }
    
    /**
     * Makes a query that contains an integer return it.
     * This is for native queries sent directly to the server. 
     *
     *  @param query The query.
     *  @return The integer value of the query or -1.
     */
  public static int getNativeIntegerResult(Query query) {
      BigDecimal number;
      
      try {
          // A missing row raises NoResultException, which is a PersistenceException, so it also
          // yields -1.
          number = (BigDecimal) query.getSingleResult();
          return number.intValue();
      }
      catch (PersistenceException e) {
          e.printStackTrace();
          return -1;
      }
  }
  
  /**
   *  Used to convert a query that returns an integer to an actual integer. 
   *
   *  @param query The query to execute.
   *  @return The integer value returned or -1.
   */
  public static int getIntegerResult(Query query) 
  {
      Object number;
      
      try {
          number = query.getSingleResult();
          // A JPQL COUNT yields a Long, for example 3L, which is returned as 3.
          return ((Long)number).intValue();
      }
      catch (PersistenceException e) {
          e.printStackTrace();
          return -1;
      }
  }
 
  /**
   * Gets the list of components for a dynamic list field and processes 
   * it into mapping values.
   *
   * @param namedQuery The JPA namedQuery that gets the values.
   * @param spec The field that will get its values replaced.
   */
  public static void populateDynamicListField(String namedQuery, Field spec) {
    populateDynamicListField(namedQuery, spec, false);
  }
  
  public static void populateDynamicListField(String namedQuery, Field spec, boolean addNull) {
    populateDynamicListField(em.createNamedQuery(namedQuery), spec, addNull);
  }
  
  /**
   * Gets the list of components for a dynamic list field and processes 
   * it into mapping values.
   *
   * @param query The JPA query that gets the values.
   * @param spec The field that will get its values replaced.
   * @param addNull If true, an empty entry with the value -1 is added first.
   */
  public static void populateDynamicListField(Query query, Field spec, boolean addNull) {
    DynamicListField listSpec;
    String [] value;
    Vector<String []>vector;
    List resultList;
    Object [] oid;
    
    listSpec = (DynamicListField) spec;
    resultList = query.getResultList();
    vector = new Vector<>(resultList.size(), 1);
    
    if (addNull) {
        value = new String [2];
        // The "-1" key with an empty label always comes before the query rows.
        value[0] = "-1";
        value[1] = "";
        vector.addElement(value);
    }

    for (int i=0; i<resultList.size(); i++) {
      oid = (Object []) resultList.get(i);
      value = new String [2];
      vector.addElement(value);
      // Each row must be an Object[] whose first element is an Integer id and whose second is a
      // String label, or the casts throw.
      value[0] = Integer.toString((Integer) oid[0]);
      value[1] = (String) oid[1];
    }
    
    listSpec.setMappingValues(vector);
  }
  
  /**
   * Runs a named count query with one parameter,
   * such as a check for instances with the same name.
   *
   *  @param namedQuery The query that returns the count of the specific named instance.
   *  @param parameterName The name of the parameter of the named query string
   *  @param parameterValue The value of that parameter.
   *  @return The response.
   */
  public static int getNameCount(String namedQuery, String parameterName, Object parameterValue) {
  	// -1 means the query failed, not that a name was found.
  	return getIntegerResult(em.createNamedQuery(namedQuery).setParameter(parameterName, parameterValue));
  }
  
}
