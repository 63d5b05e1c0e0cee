/*
 * Fetches the present state of a set of entities from a report backend and hands back deep copies
 * of the result. The constructor records the entities, connection and backend, and the testing
 * value then picks the path. With 1, a JDBC backend is built and connected lazily by
 * createConnection on the first status request. Otherwise the supplied backend is queried directly
 * through getPresentStateNew. getPresentStatusForEntities fills entityStates and dataAvailable,
 * which getEntityStatusString reads, so that lookup returns null until a fetch has succeeded.
 */
package com.sytaria.cyflex.cui.msu.rept_util;

import java.sql.Connection;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * This class contains functions that retrieve the present state data for an 
 * entity
 */

public class MsuPresentEntityStatus 
{
	private static final Logger LOG = Logger.getLogger(MsuPresentEntityStatus.class);
	private Vector<MsuEntity> entities;
	private Vector <Pair< MsuEntity, Vector<MsuState> > > entityStates;
	private Vector <Pair< MsuEntity, Vector<MsuState> > > entityStatesOut;
	private MsuReportBackendInterface backEnd;
	private String sessionID;
	private String userID;
	private String password;
	private String className;
	private String connString;
	private boolean testMode = false;
	private final Object lock;
	private Connection connection;
	static boolean initialized = false;
	boolean keepRunning = true;
	boolean dataAvailable = false;
	private boolean calcUtil = false;
	private int testing;
	private MsuQuery queryObject;

	public MsuPresentEntityStatus( boolean testMode, Connection connectionIn, Vector<MsuEntity> entityV, boolean calcUtil, int testing , MsuReportBackendInterface backEnd, MsuQuery queryObject)
	{
		// Delegates with the JDBC backend class name; the className and testMode parameters come
		// in a different order in the two constructors.
		this( "com.sytaria.cyflex.cui.msu.rept_util.MsuReportBackendJdbc", connectionIn, testMode, entityV, calcUtil, testing, backEnd, queryObject  );
	}

	/**
	 * PresentEntityStatus constructor.
	 *
	 * @param entityV the entities to query
	 */

	public MsuPresentEntityStatus( String className, Connection connectionIn, boolean testMode, Vector<MsuEntity> entityV, boolean calcUtil, int testing , MsuReportBackendInterface backEnd, MsuQuery queryObject)
	{
		LOG.trace( "== Enter Constructor MsuPresentEntityStatus( String className, Connection connectionIn, boolean testMode, Vector<MsuEntity> entityV, boolean calcUtil ) ==" );
		lock = new Object();
		this.testing=testing;
		// The supplied backend is kept only when testing is not 1; with 1 the field stays null
		// until createConnection builds one.
		if (testing != 1)
		{
			this.backEnd = backEnd;
		}
		setEntities( entityV );
		this.calcUtil = calcUtil;
		this.className = className;
		this.connection = connectionIn;
		this.queryObject = queryObject;
		// With testing 1 a supplied backend is disconnected and the local reference dropped, since
		// createConnection builds its own.
		if (testing == 1)
		{
			if (backEnd != null)
			{
				backEnd.disconnect(sessionID);
				backEnd = null;
			}
		}

		LOG.trace( "== Exit Constructor MsuPresentEntityStatus() ==" );

	}

	/**
	 * Does nothing unless testing is 1. Otherwise it builds a fresh JDBC backend from queryObject,
	 * puts it in test mode if setTestMode was called earlier, and stores the session ID from
	 * connect. A failure only prints the stack trace.
	 */
	private synchronized void createConnection( String className, Connection connectionIn )
	{
		if (testing != 1) { return;	}
			this.className = className;
			this.connection = connectionIn;
			try {
				backEnd = new MsuReportBackendJdbc(queryObject);
				if( testMode )
				{
					backEnd.setTestMode(); 
				}
				sessionID = backEnd.connect( connection );
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}

	}

	/**
	 *  Returns a state vector with the present status of the requested entity.
	 * 	if it exists and the data is available, otherwise null
	 */
	public synchronized Vector<MsuState> getEntityStatusString( MsuEntity entity )
	{
		if (testing != 1) { return null;	}
		// Finds the entity's index in entities and returns the entry at that index in
		// entityStates, so the answer is right only when the backend returns one entry per entity
		// in the same order. Null comes back when no fetch has succeeded or nothing matches.
		if( entity != null && this.entityStates != null && dataAvailable )
		{
			for( int i = 0; i < this.entities.size() ; i++)
			{
				if( entities.elementAt( i ).equals( entity ) )
				{
					return  entityStates.elementAt(i).second;
				}
			}
			return null;
		}
		else
		{
			return null;
		}
	}

	/**
	 * 
	 * 
	 * @param includeUtil true to include util.
	 * @return
	 */
	public Vector <Pair< MsuEntity, Vector<MsuState> > > getPresentStatusForEntities( boolean includeUtil )
	{
		LOG.trace("== Enter Function PresentStatusQuery( boolean simMode, boolean includeUtil ) ==");
		// includeUtil can only switch utilization on; a calcUtil already true stays true even when
		// includeUtil is false.
		if (includeUtil)
		{
			this.calcUtil = true;
		}
		if (entities == null || entities.size() == 0 )
		{
			LOG.trace("entities == null || entities.size() == 0");
			LOG.trace("== Exit Function PresentStatusQuery( boolean simMode, boolean includeUtil ) ==");
			return null;
		}
		try
		{
			if (testing == 1) {
			// On the testing 1 path the backend is created, or rebuilt, whenever it is missing or
			// not connected.
			if (backEnd == null || !backEnd.isConnected())
			{
				this.createConnection(className,connection);
			}
		}
			// The testing 1 path uses the session-based query with a fixed session string, while
			// the other path passes testing on to getPresentStateNew.
			this.entityStates = testing == 1 ? backEnd.getPresentState( "session", entities, calcUtil ) : backEnd.getPresentStateNew( entities, calcUtil, testing ) ;
			// this copy is necessary because calling function could change / corrupt 
			// this.entityStates
			if (entityStates != null) {
				// Each entity and state is rebuilt through its copy constructor, so callers get
				// their own objects while entityStates keeps the backend's.
				entityStatesOut = new Vector <Pair< MsuEntity, Vector<MsuState> > >(); 
				for(int e=0; e < entityStates.size(); ++e)
				{
					MsuEntity ent = new MsuEntity(entityStates.elementAt(e).first);
					Vector <MsuState> stateV = new Vector <MsuState> ();
					for(int s=0; s < entityStates.elementAt(e).second.size(); ++s)
					{
						MsuState state = new MsuState(entityStates.elementAt(e).second.elementAt(s));
						stateV.add(state);
					}	
	            	Pair <MsuEntity, Vector<MsuState> > p = new Pair <MsuEntity, Vector<MsuState> > (ent, stateV);
					entityStatesOut.add(p);
				}
				// A null result leaves dataAvailable at its earlier value.
				this.dataAvailable = true;
			}
			else {
				entityStatesOut = null;
			}
		}
		catch( Exception e )
		{
			// A failure is logged and no result is returned.
			LOG.error(e.getMessage());
			entityStatesOut = null;
			this.dataAvailable = false;
		}
		finally
		{
			if( this.backEnd != null )
			{
			}
		}
		// When the first entity carries a displayed utilization of zero or more, calcUtil is
		// cleared so later calls skip it unless includeUtil is passed again. For example 42.5
		// clears it, while a negative value keeps it set.
		if (entityStatesOut != null && entityStatesOut.size() > 0 && entityStatesOut.elementAt(0).first.getPctUtilizationDisplayed() >= 0.0 )
		{
			calcUtil = false;
		}
		return entityStatesOut;
	}

	/**
	 * 
	 * 
	 * @param entitiesIn the vector of entities
	 */
	public void setEntities (Vector<MsuEntity> entitiesIn)
	{
		this.entities = entitiesIn;
	}

	/**
	 * Clears the keep running flag.
	 */
	public void disconnect ()
	{
		this.keepRunning = false;
	}

	/**
	 * Enables test mode
	 * 
	 * @param conn
	 * @param user
	 * @param pass
	 */

	public void setTestMode( String conn, String user, String pass )
	{
		this.connString = conn;
		this.userID = user;
		this.password = pass;

		// The connection values are only stored; createConnection reads this flag to call
		// setTestMode on the backend it builds.
		testMode = true;
	}

}
