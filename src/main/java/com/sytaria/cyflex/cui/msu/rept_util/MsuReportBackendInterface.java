package com.sytaria.cyflex.cui.msu.rept_util;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Backend for report queries; MsuReportBackendJdbc implements it. MsuPresentEntityStatus keeps the
 * string returned by connect(Connection) as its session ID.
 */
public interface MsuReportBackendInterface
{
	/**
	 * 
	 * 
	 * @param connect to String
	 * @param userID
	 * @param passWd
	 * @return String
	 */
	
	public String connect( String connect, String userID, String passWd );
	
	/**
	 * 
	 * 
	 * @param connection to Connection object
	 * @return connect to String
	 * @throws SQLException
	 */
	
	public String connect( Connection connection ) throws SQLException;
	
	/**
	 * 
	 * 
	 * @return true if connected
	 */

	public boolean isConnected( );

	/**
	 * This function returns the revision level
	 * @return
	 */
	
	public String getRev();
	
        /**
         * 
         * 
         * @param sessionID to String
         */
	
	public void disconnect( String sessionID );

        /**
         * This function returns the present state for each entity.
         * If an entity does not exist w/in the database it throws an exception.
         * If a users ID does not exist it also throws an exception.
         * If calc util is true it will have utilization percent calculated and included
         * in state vector when returned to the front end. 
         * 
         * @param sessionID from makeConnection
         * @param entities vector to query
         * @param calcUtil boolean to calculate calcUtil
         * @return entityState vector
         */

	public Vector <Pair< MsuEntity, Vector<MsuState> > > getPresentState( String sessionID, Vector<MsuEntity> entities, boolean calcUtil ) 
	throws EntityNotFoundException, IllegalSessionException;
	
    /** get the present state and usage percentage.
     * 
     * @param entityIn entity vector to query
     * @param calcUtil calc utilization to return
     * @param testing
     * @return entityState's of entity's. 
     * @throws EntityNotFoundException if invalid entity name
     * @throws IllegalSessionException if invalid session
     */
    
	public Vector <Pair< MsuEntity, Vector<MsuState> > > getPresentStateNew( Vector<MsuEntity> entityIn, boolean calcUtil, int testing) 
	throws EntityNotFoundException, IllegalSessionException;

        /**
         * This function returns All the states change of an entity group for a
         * specific time range.
         * 
         *
         * @param sessionID from makeConnection
         * @param timeRange the period to be queried
         * @param entity entity vector or list to query
         *
         * @return an instance of MsuMultiEntityStateChangeSO (use the interface
         *          to get data from this class) object
         * @throws IllegalSessionException if session id is invalid
         */

	public MsuMultiEntityStateChangeSO getStateChanges( String sessionID, MsuTimeRange timeRange, Vector<MsuEntity> entity, Vector<MsuState> state, MsuEntityUseMetaData meta)
	throws IllegalSessionException;

	/**
	 * Overload of the vector version above for a single entity and a single state.
	 */
	public MsuMultiEntityStateChangeSO getStateChanges( String sessionID, MsuTimeRange timeRange, MsuEntity entity, MsuState state, MsuEntityUseMetaData meta)
	throws IllegalSessionException;
	
	/**
	 * Total time as a long, in milliseconds as the name states, for one entity in one state over
	 * the range.
	 */
	public long getTotalTimeInStateMs(String sessionID, MsuTimeRange timeRange, MsuEntity entity, MsuState state, MsuEntityUseMetaData meta)
	throws IllegalSessionException;
	
	/**
	 * One labelled vector of doubles for a single state across the given entities.
	 */
	public Pair <String, Vector<Double> > getPctTimeInStateV(String sessionID, MsuTimeRange timeRange, Vector<MsuEntity> entities, MsuState state, MsuEntityUseMetaData meta)
	throws IllegalSessionException;
	
	/**
	 * Overload that takes program group names and an int grouping in place of the use meta data.
	 */
	public MsuMultiEntityStateChangeSO getStateChanges(String sessionID, MsuTimeRange timeRange, Vector<MsuEntity> entities, Vector<MsuState> states, Vector<String> groupNames, int grouping)
	throws IllegalSessionException;
        
        /**
         * 
         * 
         * @param sessionID from makeConnection
         * @param entities to get states for. NOTE: if an empty or null vector is
         * passed in return all state defined, if not empty return only stats found.
         * @return a vector of states
         * @throws IllegalSessionException if session is invalid
         */
        
	public Vector<MsuState> getStates( String sessionID, Vector<MsuEntity> entities )
        throws IllegalSessionException;
        
        /**
         * Get all entities found at a specific site 
         * 
         * @param sessionID from makeConnection 
         * @param siteID the site
         * @return Vector<MsuEntity> of entities at the site
         * @throws IllegalSessionException invalid session state.
         */
	public Vector<MsuEntity> getEntities( String sessionID, String siteID )
	throws IllegalSessionException;

	/**
	 * Gives a pair of colors for each selected state.
	 */
	public Vector<Pair<MsuState,Pair<MsuColor,MsuColor>>> getStateColors( String sessionID, String siteID, Vector<MsuState> selectedStates )
	throws IllegalSessionException;

	/**
	 * MsuPresentEntityStatus calls this before connect(Connection), when test mode is on.
	 */
	public void setTestMode();

	public Vector<String> getSites();
	
	public Vector<String> getProgramGroups(String sessionID,MsuEntityUseMetaData meta, Vector<MsuEntity> entities);
	
	/**
	 * Overload of getStates filtered by three Tristate flags.
	 */
	public Vector<MsuState> getStates(String sessionID,Vector<MsuEntity> entities,MsuEntityUseMetaData meta,Tristate stateIsActive,Tristate stateIncludePMABW,Tristate includeGlobalStates);
	public Vector<MsuTimeRange> getTimeRanges(MsuEntity entity,String sessionId,MsuTimeRange globalTmeRange);
	/**
	 * Returns the same Vector<Pair<String, Vector<Double>>> shape that the per-group and per-state
	 * constructors of MsuPlottableCollatedSet take.
	 */
	public Vector<Pair<String,Vector<Double>>> getStateChanges_nu(String sid,MsuTimeRange range, Vector<MsuEntity> entities, Vector<MsuState> states)
	throws IllegalSessionException;
	
        /**Get all the test types and descriptions
         * 
         * @param siteID the site
         * @return test type IDs and descriptions
         */
	public Vector<Pair<String,String>> getTestTypesAtSite( String siteID );
        
        /**Get all the program group IDs and descriptions
         * 
         * @param siteID the site
         * @return program group IDs and descriptions
         */
	public Vector<Pair<String,String>> getProgramGroupsAtSite( String siteID );

        /**Get all the vehicle program IDs and descriptions
         * 
         * @param siteID the site
         * @return vehicle program IDs and descriptions
         */
	public Vector<Pair<String,String>> getVPIPhasesAtSite( String siteID );

}
