/*
 * Builds time-in-state and utilization reports for a chosen set of entities and time range, plus
 * present-status snapshots and site dictionaries. Filter settings live in fields; every filter
 * setter also drops the cached plot. All backend data goes through an MsuReportBackendJdbc that
 * each connect call creates, keyed by the session id it returns. getPlotFromBatchQuery and
 * getPlotsFromBatchQuery choose a private query method by m_QueryType; those methods total time in
 * states from the backend's state changes and wrap the numbers in an MsuPlottableCollatedSet. A
 * Connection has to be held, through connect, setTestMode or the Connection constructor, before
 * backend-based or SQL queries run.
 */
package com.sytaria.cyflex.cui.msu.rept_util;

import com.sytaria.cyflex.cui.msu.rept_api.MsuCollatedDataSetInterface;
import com.sytaria.cyflex.cui.msu.rept_api.MsuQueryInterface;
import com.sytaria.cyflex.cui.msu.rept_api.MsuQueryTypeEnum;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import oracle.jdbc.driver.OracleDriver;

import org.apache.log4j.Logger;

public class MsuQuery implements MsuQueryInterface {
	private static final Logger LOG = Logger.getLogger(MsuQuery.class);

	private MsuQueryTypeEnum m_QueryType;
	private MsuTimeRange m_TimeRange;
	private Vector<MsuEntity> m_EntityV;
	private Vector<String> m_ProgramGroupV;
	private Vector<String> m_ProgProjNumberV;
	private Vector<String> m_VpiPhaseV;
	private Vector<String> m_TestTypeV;
	private Vector<MsuState> m_StatesV;
	private Vector<String> m_WipModeV;
	private String m_Running;
	private String m_Diagnostic;
	/**
	 * Replaced by a new instance on every connect call; the batch queries, state and entity
	 * lookups and site dictionary methods all go through it using m_SessionID.
	 */
	private MsuReportBackendInterface batchBackend;
	/**
	 * Built lazily by PresentStatusQuery and reset to null by initializeMsuQuery, so the next
	 * status query rebuilds it from current settings; disconnect forwards to it when present.
	 */
	private MsuPresentEntityStatus presentStatus;
	/**
	 * Last plot produced by getPlotFromBatchQuery or getPlotsFromBatchQuery; set to null by
	 * clearResults, which every filter setter calls.
	 */
	private MsuPlottableCollatedSet m_PlottableResults;
	/**
	 * Returned by the backend's connect and passed to every backend query; disconnect replaces it
	 * with placeholder text rather than null.
	 */
	private String m_SessionID;
	/**
	 * When set, each new backend is switched into test mode before connecting, and disconnect
	 * leaves the backend connected.
	 */
	private boolean m_TestMode = false;
	/**
	 * Site filter copied into query metadata; getStatesAtSite, getEntitiesAtSite and the three
	 * dictionary lookups by site also overwrite it as a side effect.
	 */
	private String m_site;
	private Connection connection;
	
	/**
	 * Milliseconds in an hour (60 * 60 * 1000), used to turn totalled state times into hours, e.g.
	 * 5,400,000 ms / 3,600,000 = 1.5 hours.
	 */
	private static double ms_per_hour = 3600000.0;
	private static double ms_per_day = 86400000.0;
	/**
	 * connectX records the caller's connection string and credentials here, but the
	 * connect(Connection) call it makes overwrites all three with descriptive text.
	 */
	private String connStr;
	private String userId;
	private String passwd;
	/**
	 * Set only once the backend's connect has returned; cleared by initializeMsuQuery and by a
	 * non-test disconnect. getStatesAtSite reconnects on the held connection whenever it is false.
	 */
	private boolean m_connected;
	/**
	 * Both flags are set together by setCriticalPathFilter and copied into each
	 * MsuEntityUseMetaData built for a backend query.
	 */
	private boolean criticalPathFilterValue; // true - Y value, false - N value
	private boolean criticalPathFilterActive; // false - just use provided
											  // state info
	private Vector<MsuPriorityEnum> priorityFilterValue;	
	// 2 or 3 selects the MsuBaseQuery path in PctTimeInStateVsTimeQuery
	public static int testing = 1;
	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	
        /**
         * Connects at once on the given connection; a SQLException only has its stack trace
         * printed, so the object is still built and m_connected stays false.
         */
        public MsuQuery (Connection database)
        {
            try
            {
               connect(database);
            } catch( SQLException e ) 
            {
              e.printStackTrace();
            }
        }
        
	/**
	 * Only stores the filters; no connection is opened, so a Connection must be supplied through
	 * connect or setTestMode before backend-based queries.
	 */
	public MsuQuery(MsuQueryTypeEnum queryType, MsuTimeRange timeRange,
			Vector<MsuEntity> entityV, Vector<String> programGroupV,
			Vector<String> progProjNumberV, Vector<String> vpiPhaseV,
			Vector<String> testTypeV, Vector<String> wipModeV,
			String running, String diagnostic, Vector<MsuState> states) {
		initializeMsuQuery(queryType, timeRange, entityV, programGroupV,
				progProjNumberV, vpiPhaseV, testTypeV, wipModeV, running,
				diagnostic, states);
	}

	/**
	 * All vectors are stored by reference, so later changes by the caller show through. Clearing
	 * presentStatus forces the next PresentStatusQuery to build a fresh helper, and m_connected is
	 * reset even though the connection field is kept.
	 */
	public void initializeMsuQuery(MsuQueryTypeEnum queryType,
			MsuTimeRange timeRange, Vector<MsuEntity> entityV,
			Vector<String> programGroupV, Vector<String> progProjNumberV,
			Vector<String> vpiPhaseV, Vector<String> testTypeV,
			Vector<String> wipModeV, String running, String diagnostic,
			Vector<MsuState> states) {
		m_QueryType = queryType;
		m_TimeRange = timeRange;
		m_EntityV = entityV;
		m_ProgramGroupV = programGroupV;
		m_ProgProjNumberV = progProjNumberV;
		m_VpiPhaseV = vpiPhaseV;
		m_TestTypeV = testTypeV;
		m_WipModeV = wipModeV;
		m_Running = running;
		m_Diagnostic = diagnostic;
		m_StatesV = states;
		m_connected = false;
		presentStatus = null;
	}

	/**
	 * Allow client to detect when MSUQuery is out-of-date with Report Gen
	 * implementation.
	 */
	@Override
	public String getQueryCodeRev() {
		// Fixed code revision string that clients can compare with what they expect from this
		// class.
		return ("R14");
	}

	/**
	 * Without a backend, this connects on the held connection, reads the revision and disconnects
	 * again; with a backend already present it reads the revision and leaves the connection as it
	 * was.
	 */
	@Override
	public String getDatabaseRev() {
		String rev = null;
		if (batchBackend == null) {
			try {
				connect(connection);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			rev = batchBackend.getRev();
			disconnect();
		} else
			rev = batchBackend.getRev();

		return (rev);
	}

	/**
	 * @return the queryType
	 */
	@Override
	public MsuQueryTypeEnum getQueryType() {
		return m_QueryType;
	}

	/**
	 * @param newType
	 *            the queryType to set
	 */
	@Override
	public void setQueryType(MsuQueryTypeEnum newType) {
		// Like every other filter setter here, it drops the cached plot so that plot does not
		// outlive the settings that produced it.
		m_QueryType = newType;
		clearResults();
	}

	/**
	 * @return the timeRange
	 */
	@Override
	public MsuTimeRange getTimeRange() {
		return m_TimeRange;
	}

	/**
	 * @param newVal
	 *            the timeRange to set
	 */
	@Override
	public void setTimeRange(MsuTimeRange newVal) {
		m_TimeRange = newVal;
		clearResults();
	}

	/**
	 * @return the entityV
	 */
	@Override
	public Vector<MsuEntity> getEntityV() {
		return m_EntityV;
	}

	/**
	 * @param newVal
	 *            the entityV to set
	 */
	@Override
	public void setEntityV(Vector<MsuEntity> newVal) {
		m_EntityV = newVal;
		clearResults();
	}

	/**
	 * @return the programGroupV
	 */
	@Override
	public Vector<String> getProgramGroupV() {
		return m_ProgramGroupV;
	}

	/**
	 * @param newVal
	 *            the programGroupV to set
	 */
	@Override
	public void setProgramGroupV(Vector<String> newVal) {
		m_ProgramGroupV = newVal;
		clearResults();
	}

	/**
	 * @return the progProjNumberV
	 */
	@Override
	public Vector<String> getProgProjNumberV() {
		return m_ProgProjNumberV;
	}

	/**
	 * @param newVal
	 *            the progProjNumberV to set
	 */
	@Override
	public void setProgProjNumberV(Vector<String> newVal) {
		m_ProgProjNumberV = newVal;
		clearResults();
	}

	/**
	 * @return the vpiPhaseV
	 */
	@Override
	public Vector<String> getVpiPhaseV() {
		return m_VpiPhaseV;
	}

	/**
	 * @param newVal
	 *            the vpiPhaseV to set
	 */
	@Override
	public void setVpiPhaseV(Vector<String> newVal) {
		m_VpiPhaseV = newVal;
		clearResults();
	}

	/**
	 * @return the testTypeV
	 */
	@Override
	public Vector<String> getTestTypeV() {
		return m_TestTypeV;
	}

	/**
	 * @param newVal
	 *            the testTypeV to set
	 */
	@Override
	public void setTestTypeV(Vector<String> newVal) {
		m_TestTypeV = newVal;
		clearResults();
	}

	/**
	 * @return the running mode
	 */
	@Override
	public String getRunning() {
		return m_Running;
	}

	/**
	 * @param newVal
	 *            the running mode to set
	 */
	@Override
	public void setRunning(String newVal) {
		// Stored upper-cased so comparisons elsewhere see one case; a null argument throws
		// NullPointerException before the cache is cleared.
		m_Running = newVal.toUpperCase();
		clearResults();
	}

	/**
	 * @return the Diagnostic mode
	 */
	@Override
	public String getDiagnostic() {
		return m_Diagnostic;
	}

	/**
	 * @param newVal
	 *            the Diagnostic mode to set
	 */
	@Override
	public void setDiagnostic(String newVal) {
		// Upper-cased like the running mode; a null argument throws NullPointerException.
		m_Diagnostic = newVal.toUpperCase();
		clearResults();
	}

	/**
	 * @return the wipModeV
	 */
	@Override
	public Vector<String> getWipModeV() {
		return m_WipModeV;
	}

	/**
	 * @param newVal
	 *            the wipModeV to set
	 */
	@Override
	public void setWipModeV(Vector<String> newVal) {
		m_WipModeV = newVal;
		clearResults();
	}

	/**
	 * @return the statesV
	 */
	@Override
	public Vector<MsuState> getStatesV() {
		return m_StatesV;
	}

	/**
	 * @param newVal
	 *            the statesV to set
	 */
	@Override
	public void setStatesV(Vector<MsuState> newVal) {
		m_StatesV = newVal;
		clearResults();
	}

	/**
	 * The local userId and passwd shadow the fields, so the fields are left unchanged; the backend
	 * connects with a null connection string and these fixed credentials.
	 */
	private void connectX() {
		String userId = "cellutil_retrieval";
		String passwd = "CHANGE_ME";
		batchBackend = new MsuReportBackendJdbc(this);
		if (m_TestMode) {
			batchBackend.setTestMode();
		}
		m_SessionID = batchBackend.connect(null, userId, passwd);
	}

	@Override
	@Deprecated
	synchronized public void connectX(String connString, String userId, String passwd) {
		connStr = connString;
		this.userId = userId;
		this.passwd = passwd;
		try {
			DriverManager.registerDriver(new OracleDriver());

			// new jdbc driver
			connection = DriverManager.getConnection(connString, userId, passwd);
		    connect(connection);
			} catch( SQLException e ) {
				e.printStackTrace();
			}
	}
	
	@Override
	synchronized public void connect (Connection conn) throws SQLException {
	    connection = conn;  
        connStr = "No string - connection object passed in";
        userId  = "No user id - connection object passed in";
        passwd = "No password - connection object passed in";
        batchBackend = new MsuReportBackendJdbc(this);
	      if (m_TestMode) {
	        batchBackend.setTestMode();
	      }
	     m_SessionID = batchBackend.connect(connection);	
	     m_connected = true;           
	}
	
	/**
	 * disconnect from Oracle.
	 */
	@Override
	synchronized public void disconnect() {
		// m_connected is cleared when the backend is disconnected. The session id becomes
		// placeholder text, not null.
		if (presentStatus != null) {
			// The present-status helper is disconnected in test mode as well, unlike the backend.
			presentStatus.disconnect();
		}
		// The way the tests are setup, this query object is reused so keep
		// connection active
		if (batchBackend != null && !m_TestMode) {
			// The backend connection stays open in test mode, so m_connected also stays true
			// there.
			batchBackend.disconnect("test");
			m_connected = false;
		}
		m_SessionID = "Not Connected";
	}

	/**
	 * Only the cached plot is dropped; filters and connection state are untouched.
	 */
	private void clearResults() {
		m_PlottableResults = null;
	}

	@Override
	public void setTestMode(Connection conn) {
		// The flag is set before connect so the new backend is switched into test mode.
		m_TestMode = true;
		
		try {
		       
	        this.connect(conn);
		} catch( SQLException e ) {
		  e.printStackTrace();
		}
		
	}		        
        @Deprecated
        public void setTestMode(String conn, String user, String pass) {
           m_TestMode = true;
           // the parameters are ignored; the existing connection is reused
          try {
            this.connect(this.connection);
          } catch( SQLException e ) {
            e.printStackTrace();
          }
        }
	
	@Override
	public Vector<Pair<MsuEntity, Vector<MsuState>>> PresentStatusQuery(boolean simMode) {
		return PresentStatusQuery(simMode, true);
	}

	@Override
	public Vector<Pair<MsuEntity, Vector<MsuState>>> PresentStatusQueryUtil(boolean includeUtil) {
		return PresentStatusQuery(false, includeUtil);
	}

    /**
     * The status helper is built once, on the first call, and reused afterwards.
     * m_TestMode, connection and the includeUtil used at build time are fixed at that point.
     */
    public Vector<Pair<MsuEntity, Vector<MsuState>>> PresentStatusQuery(boolean simMode, boolean includeUtil) {
       LOG.trace("== Enter Function PresentStatusQuery( boolean simMode, boolean includeUtil ) ==");
       clearResults();
       
       if (presentStatus == null) {
            // The helper receives the static testing switch, the backend current at build time and
            // this query object.
            presentStatus = new MsuPresentEntityStatus(m_TestMode, this.connection, m_EntityV, includeUtil, testing, batchBackend, this);
        }
        
        // The entity list is refreshed on every call, so entity changes reach a helper that was
        // built earlier.
        presentStatus.setEntities(m_EntityV);
        LOG.trace("== Handoff to presentStatus.getEntitiesStatus( includeUtil ) ==");
 
        return presentStatus.getPresentStatusForEntities(includeUtil);
    }

	/**
	 * launch a query of the Oracle DB, reformat results for display in the GUI,
	 * and return results for display
	 * 
	 * @return - a format ready to display, also saved locally in m_PlottableResults
	 */
	@Override
	public MsuCollatedDataSetInterface performBatchQuery() {
		clearResults();
		return(getPlotFromBatchQuery());
	}
	
	@Override
	public Vector<MsuCollatedDataSetInterface> performBatchQueryMultiReturn() {
		clearResults();
		return(getPlotsFromBatchQuery());
	}
		
	@Override
	public MsuPlottableCollatedSet getPlotFromBatchQuery() {
		clearResults();

		m_PlottableResults = null;

		// Checked only when assertions are enabled; otherwise a PresentStatus type reaches the
		// default branch and null is returned.
		assert m_QueryType != MsuQueryTypeEnum.PresentStatus : "use PresentStatusQuery";

                // Runs for every query type because of its side effects: it reconnects when not
                // connected, sets m_site to its current value and fills m_EntityV from the site
                // when null. Only the PctTimeInSuperStateVsTime case uses the returned list.
                Vector<MsuState> totalStates = this.getStatesAtSite(m_site);
                
		switch (m_QueryType) {

		// The super-state entity query has its own backend call; the sub-state and both ranked
		// types share statesVsTimeQuery and differ only in the title they set.
		case EntitiesInSuperStatesVsTime:
			m_PlottableResults = this.EntitiesInSuperStatesVsTimeQuery();
			break;
		case EntitiesInSubStatesVsTime:
			m_PlottableResults = this.EntitiesInSubStatesVsTimeQuery();
			break;
		case TimeInSuperStateRanked:
			m_PlottableResults = this.TimeInSuperStateRankedQuery();
			break;
		case TimeInSubStateRanked:
			m_PlottableResults = this.TimeInSubStateRankedQuery();
			break;
		case UtilizationByProgramGroup:
			m_PlottableResults = this.UtilizationByProgramGroupQuery();
			break;
		
		case UtilizationByEntityVsTime:
			m_PlottableResults = this.UtilizationByEntityVsTimeQuery();
			break;

		case PctTimeInStateVsTime:
			m_PlottableResults = this.PctTimeInStateVsTimeQuery();
			break;
			
		case PctTimeInSuperStateVsTime:
			m_PlottableResults = this.PctTimeInSuperStateVsTimeQuery(totalStates);
			break;

		// Any other type, including the ByEntity types, leaves m_PlottableResults null, so null is
		// returned.
		default:
			System.err.println("Unrecoginzed query for this mode: "
					+ m_QueryType);
		}
		return (m_PlottableResults);
	}

	/**
	 * Reconnects first, which creates a new backend and session, and then runs the chosen query
	 * once per entity.
	 */
	public Vector<MsuCollatedDataSetInterface> getPlotsFromBatchQuery() {
		clearResults();
		try {
			connect(connection);
		} catch( SQLException e ) {
			e.printStackTrace();
		}
		
		m_PlottableResults = null;

		Vector<MsuCollatedDataSetInterface> rtn = new Vector<MsuCollatedDataSetInterface>();

		// Copies the list so the loop walks the original entities while m_EntityV is swapped out
		// below.
		Vector<MsuEntity> ents = new Vector<MsuEntity>(m_EntityV);
         	Vector<MsuState> totalStates = this.getStatesAtSite(m_site);
 
		for (MsuEntity ent : ents) {
			
			// The query methods read m_EntityV, so it is replaced by a one-entity vector for each
			// pass.
			m_EntityV = new Vector<MsuEntity>();
			m_EntityV.add(ent);
			
			m_PlottableResults = null;

			switch (m_QueryType) {

			case PctTimeInStateVsTimeByEntity:
				m_PlottableResults = this.PctTimeInStateVsTimeQuery();
				break;
			case PctTimeInSuperStateVsTimeByEntity:
				m_PlottableResults = this.PctTimeInSuperStateVsTimeQuery(totalStates);
				break;
			// Other query types add a null element for each entity, so three entities give three
			// nulls.
			default:

			}
			
			rtn.add(m_PlottableResults);
		}
		// Puts back the caller's full entity list after the per-entity passes.
		m_EntityV = ents;
		
		return(rtn);


	}
		
	private MsuPlottableCollatedSet EntitiesInSuperStatesVsTimeQuery() {

		MsuPlottableCollatedSet plot = superStatesVsTimeQuery();

		// The query methods return null after an exception, so the title is set only on a real
		// plot.
		if (plot != null)
		plot.plotTitle = MsuQueryTypeEnum.EntitiesInSuperStatesVsTime
				.getQueryTitle();

		return (plot);
	}

	private MsuPlottableCollatedSet EntitiesInSubStatesVsTimeQuery() {

		MsuPlottableCollatedSet plot = statesVsTimeQuery();

		if (plot != null)
		plot.plotTitle = MsuQueryTypeEnum.EntitiesInSubStatesVsTime
				.getQueryTitle();

		return (plot);
	}

	private MsuPlottableCollatedSet TimeInSuperStateRankedQuery() {

		MsuPlottableCollatedSet plot = statesVsTimeQuery();

		if (plot != null)
		plot.plotTitle = MsuQueryTypeEnum.TimeInSuperStateRanked
				.getQueryTitle();

		return (plot);
	}

	private MsuPlottableCollatedSet TimeInSubStateRankedQuery() {

		MsuPlottableCollatedSet plot = statesVsTimeQuery();

		if (plot != null)
		plot.plotTitle = MsuQueryTypeEnum.TimeInSubStateRanked.getQueryTitle();

		return (plot);
	}

	/**
	 * Passes the program groups and the testing switch straight to the backend instead of filter
	 * metadata, and sets no plot values, unlike statesVsTimeQuery.
	 */
	private MsuPlottableCollatedSet superStatesVsTimeQuery() {

		MsuEntityUseMetaData meta = new MsuEntityUseMetaData();
		MsuPlottableCollatedSet plot = null;

		try {
			MsuMultiEntityStateChangeSO stateChanges = batchBackend
					.getStateChanges(m_SessionID, m_TimeRange, m_EntityV,
							m_StatesV, m_ProgramGroupV,testing);
			plot = new MsuPlottableCollatedSet(stateChanges, m_QueryType);
			// The y axis spans one row per entity returned in the state changes.
			plot.yEnd = stateChanges.m_entities.size();
			// yStep comes to about four entities a step. Example: 10 entities give
			// (int)(10/4.0) = 2 steps of 5.
			plot.yStep = PlotAttributes.computeYStep(plot.yStart, plot.yEnd,
					(int) (plot.yEnd / 4.0));

		} catch (Exception e) {
			MsuException.log("Error in statesVsTimeQuery()", e);
		}

		return (plot);

	}

	/**
	 * The critical-path and priority filters travel in the metadata. If an exception is raised
	 * after the plot is built, that plot is still returned with only the fields set so far.
	 */
	private MsuPlottableCollatedSet statesVsTimeQuery() {

		MsuEntityUseMetaData meta = new MsuEntityUseMetaData();
		MsuPlottableCollatedSet plot = null;

		try {
			meta.criticalPathActive = this.criticalPathFilterActive;
			meta.criticalPathValue = this.criticalPathFilterValue;
			meta.priorityV = this.priorityFilterValue;
			MsuMultiEntityStateChangeSO stateChanges = batchBackend
					.getStateChanges(m_SessionID, m_TimeRange, m_EntityV,
							m_StatesV, meta);

			plot = new MsuPlottableCollatedSet(stateChanges, m_QueryType);
			// The backend reduces the raw state changes to plot values for this query type and
			// range; the testing switch is passed along.
			plot.values = stateChanges.getReducedValues(m_QueryType,
					m_TimeRange, plot,testing);
			plot.yEnd = stateChanges.m_entities.size();
			plot.yStep = PlotAttributes.computeYStep(plot.yStart, plot.yEnd,
					(int) (plot.yEnd / 4.0));

		} catch (Exception e) {
			MsuException.log("Error in statesVsTimeQuery()", e);
		}

		return (plot);

	}
	
	public String get_site() {
		return m_site;
	}

	/**
	 * Called by most site lookups as a side effect, so m_site tracks the last site queried.
	 */
	public void set_site(String m_site) {
		this.m_site = m_site;
	}


	@Override
	public String getActiveSite() {
		return(this.get_site());
	}

	@Override
	public void setSite(String site) {
		this.set_site(site);
	}
	
	/**
	 * Gives each program group five hour totals, added in this order: non-diagnostic running,
	 * diagnostic running, running, diagnostic and available. The plot is built from that order.
	 * Any exception logs the error and returns null.
	 */
	private MsuPlottableCollatedSet UtilizationByProgramGroupQuery() {

		MsuPlottableCollatedSet plot = null;

		try {
			// Groups are looked up with the site and the whole time window; the critical-path and
			// priority filters are added to the shared metadata only afterwards.
			MsuEntityUseMetaData meta = new MsuEntityUseMetaData();
			if (m_site != null) {
				meta.SiteID = m_site;
			}
			meta.StartTime = m_TimeRange.getStartTime();
			meta.EndTime = m_TimeRange.getEndTime();
			Vector<String> groups = batchBackend.getProgramGroups(m_SessionID,
					meta,m_EntityV);

			Vector<Pair<String, Vector<Double>>> groupsData = new Vector<Pair<String, Vector<Double>>>();

			meta.criticalPathActive = this.criticalPathFilterActive;
			meta.criticalPathValue = this.criticalPathFilterValue;
			meta.priorityV = this.priorityFilterValue;

			for (String grp : groups) {
				Double grpTotalNonDiagRunningHrs = 0.0;
				Double grpTotalDiagRunningHrs = 0.0;
				Double grpTotalRunningHrs = 0.0;
				Double grpTotalDiagHrs = 0.0;
				Double grpTotalAvailHrs = 0.0;

				// The same metadata object is reused for every group, and only the program group
				// changes each pass.
				meta.ProgramGroup = grp;

				Pair<String, Vector<Double>> oneGroupData = new Pair<String, Vector<Double>>(
						grp, new Vector<Double>());

				// get running states
				Tristate valueAdd = Tristate.on;
				// Running states are the ones that add value, are running and are not diagnostic.
				Tristate running = Tristate.on;
				Tristate diagnostic = Tristate.off;
				Vector<MsuState> runningStates = batchBackend.getStates(
						m_SessionID, m_EntityV, meta, valueAdd, running,
						diagnostic);
				// get diagnostic states
				diagnostic = Tristate.on;
				valueAdd = Tristate.dont_care;
				running = Tristate.dont_care;
				Vector<MsuState> diagnosticStates = batchBackend.getStates(
						m_SessionID, m_EntityV, meta, valueAdd, running,
						diagnostic);

				for (MsuEntity ent : m_EntityV) {
					// The backend supplies the time ranges within the report range for this entity
					// and group.
					Vector<MsuTimeRange> entTimeRanges = batchBackend
							.getTimeRanges(ent, grp, m_TimeRange);

					Vector<MsuEntity> oneEntV = new Vector<MsuEntity>();
					oneEntV.add(ent);

					for (MsuTimeRange entTimeRange : entTimeRanges) {
						MsuMultiEntityStateChangeSO runningStateChanges = null;
						MsuMultiEntityStateChangeSO diagnosticStateChanges = null;
						MsuMultiEntityStateChangeSO nonDiagRunningStateChanges = null;

						// Available hours are the length of each range, e.g. a 90-minute range
						// adds 1.5; negative lengths are logged and skipped.
						double deltaTHrs = entTimeRange.getDeltaTimeMs()
								/ ms_per_hour;
						if (deltaTHrs >= 0.0) {
							grpTotalAvailHrs += deltaTHrs;
						} else {
							MsuException
									.log("MsuQuery.UtilizationByProgramGroupQuery(): found negative delta T available hours, cell: "
											+ ent
											+ ", group: "
											+ grp
											+ ",TimeRange: "
											+ entTimeRange);
						}

						// get state changes for running states
						long runningTotalTimeL = 0;
						// The backend is not called when no running states exist, so running time
						// stays 0 for this range.
						if (runningStates.size() > 0) {
							runningStateChanges = batchBackend
									.getStateChanges(m_SessionID, entTimeRange,
											oneEntV, runningStates, meta);

							// totalize
							runningTotalTimeL = runningStateChanges
									.totalizeTimeInStates();
						}

						// A negative running total is logged and not added.
						deltaTHrs = runningTotalTimeL / ms_per_hour;
						if (deltaTHrs >= 0.0) {
							grpTotalRunningHrs += deltaTHrs;
						} else {
							MsuException
									.log("MsuQuery.UtilizationByProgramGroupQuery(): found negative delta T running hours, cell: "
											+ ent + ", group: " + grp);
						}

						// get state changes for diagnostic states
						long diagnosticTotalTimeL = 0;
						// Diagnostic time is totalled the same way and stays 0 when no diagnostic
						// states exist.
						if (diagnosticStates.size() > 0) {
							diagnosticStateChanges = batchBackend
									.getStateChanges(m_SessionID, entTimeRange,
											oneEntV, diagnosticStates, meta);

							// totalize
							diagnosticTotalTimeL = diagnosticStateChanges
									.totalizeTimeInStates();
						}

						deltaTHrs = diagnosticTotalTimeL / ms_per_hour;
						if (deltaTHrs >= 0.0) {
							grpTotalDiagHrs += deltaTHrs;
						} else {
							MsuException
									.log("MsuQuery.UtilizationByProgramGroupQuery(): found negative delta T diagnostic hours, cell: "
											+ ent + ", group: " + grp);
						}

						// subtract the diagnostic states from running states
						if (runningStateChanges != null) // might be NULL if NO
															// running states
															// exist
						{
							// Diagnostic state changes are subtracted from running state changes
							// to leave non-diagnostic running time; with no diagnostic changes,
							// the running changes are used as they are.
							if (diagnosticStateChanges != null
									&& diagnosticStateChanges.m_entityStateChange
											.size() > 0) // might be NULL if
																// NO diagnostic
																// states exist
								nonDiagRunningStateChanges = runningStateChanges
										.subtract(diagnosticStateChanges);
							else
								nonDiagRunningStateChanges = runningStateChanges;
						}

						// total up what non-diagnostic running time remains
						deltaTHrs = nonDiagRunningStateChanges != null
								? nonDiagRunningStateChanges
										.totalizeTimeInStates()
										/ ms_per_hour
								: 0.0;
						if (deltaTHrs >= 0.0) {
							grpTotalNonDiagRunningHrs += deltaTHrs;
						} else {
							MsuException
									.log("MsuQuery.UtilizationByProgramGroupQuery(): found negative delta T non-diag running hours, cell: "
											+ ent + ", group: " + grp);
						}

					} // for each group-entity state change for time range (one
						// entity, one group)
				} // for each entity in group for time range

				// figure out what total diag running is

				double deltaTHrs = grpTotalRunningHrs
						- grpTotalNonDiagRunningHrs;
				if (deltaTHrs >= 0.0) {
					grpTotalDiagRunningHrs = deltaTHrs;
				} else {
					grpTotalDiagRunningHrs = -1.0;
					MsuException
							.log("MsuQuery.UtilizationByProgramGroupQuery(): found negative delta T total diag running hours, group: "
									+ grp);
				}

				// Totals above the available hours are only logged; the value is still added.
				if (grpTotalNonDiagRunningHrs > grpTotalAvailHrs)
					MsuException
							.log("MsuQuery.UtilizationByProgramGroupQuery(): found grpTotalNonDiagRunningHrs > grpTotalAvailHrs, group: "
									+ grp);
				// add to collection of utilization results for this group
				oneGroupData.second.add(grpTotalNonDiagRunningHrs);

				if (grpTotalDiagRunningHrs > grpTotalAvailHrs)
					MsuException
							.log("MsuQuery.UtilizationByProgramGroupQuery(): found grpTotalDiagRunningHrs > grpTotalAvailHrs, group: "
									+ grp);
				oneGroupData.second.add(grpTotalDiagRunningHrs);

				if (grpTotalRunningHrs > grpTotalAvailHrs)
					MsuException
							.log("MsuQuery.UtilizationByProgramGroupQuery(): found grpTotalRunningHrs > grpTotalAvailHrs, group: "
									+ grp);
				oneGroupData.second.add(grpTotalRunningHrs);

				if (grpTotalDiagHrs > grpTotalAvailHrs)
					MsuException
							.log("MsuQuery.UtilizationByProgramGroupQuery(): found grpTotalDiagHrs > grpTotalAvailHrs, group: "
									+ grp);
				oneGroupData.second.add(grpTotalDiagHrs);
				oneGroupData.second.add(grpTotalAvailHrs);

				// add the utilization results for this group to the main list
				groupsData.add(oneGroupData);

			} // for each prog grp

			// One entry per program group becomes one stacked bar.
			plot = new MsuPlottableCollatedSet(groupsData, m_QueryType,
					m_TimeRange);
			plot.chartType = "BarStacked";

		} catch (Exception e) {
			MsuException.log(
					"MsuQuery.UtilizationByProgramGroupQuery(): exception: ", e);
		}

		return (plot);
	}

	/**
	 * Builds one series per entity, with one utilization percentage for each sub range of the
	 * report range.
	 */
	private MsuPlottableCollatedSet UtilizationByEntityVsTimeQuery() {

		MsuPlottableCollatedSet plot = null;
		Vector<Pair<MsuEntity, Vector<Double>>> entData = new Vector<Pair<MsuEntity, Vector<Double>>>();

		for (MsuEntity ent : this.getEntityV()) {

			String entName = ent.getShortName();

			Vector<Double> data = new Vector<Double>();

			Vector<MsuTimeRange> subRanges = this.getTimeRange().getSubRanges();
			for (MsuTimeRange subRange : subRanges) {
				// The fraction is turned into a percentage, e.g. 6 running hours in a 24-hour sub
				// range gives 0.25, stored as 25.0.
				double utilizationPct = 100.0 * UtilizationForEntityInRange(
						ent, subRange);
				data.add(utilizationPct);
			}

			// for ents, we just have xy pairs of one value vs time
			entData.add(new Pair(ent, data));
		}

		// plot is all entities, one utilization value (y) vs time
		int dummy = 0;
		// The extra int argument only selects this constructor overload.
		plot = new MsuPlottableCollatedSet(entData, m_QueryType, m_TimeRange,
				dummy);
		plot.chartType = "XY";

		return (plot);

	}

	/**
	 * single data point: fraction of the range spent in running states
	 * 
	 * @param entity
	 * @param range
	 * @return
	 */
	private double UtilizationForEntityInRange(MsuEntity entity,
			MsuTimeRange range) {
		double utilization = 0.0;
		Vector<MsuEntity> oneEntV = new Vector<MsuEntity>();
		oneEntV.add(entity);

		try {
			MsuEntityUseMetaData meta = new MsuEntityUseMetaData();
			if (m_site != null) {
				meta.SiteID = m_site;
			}
			MsuMultiEntityStateChangeSO runningStateChanges = null;
			meta.StartTime = range.getStartTime();
			meta.EndTime = range.getEndTime();

			meta.criticalPathActive = this.criticalPathFilterActive;
			meta.criticalPathValue = this.criticalPathFilterValue;
			meta.priorityV = this.priorityFilterValue;

			Tristate valueAdd = Tristate.on;
			Tristate running = Tristate.on;
			Tristate diagnostic = Tristate.off;
			Vector<MsuState> runningStates = batchBackend.getStates(
					m_SessionID, oneEntV, meta, valueAdd, running, diagnostic);

			// get state changes for running states
			long runningTotalTimeL = 0;
			if (runningStates.size() > 0) {
				runningStateChanges = batchBackend.getStateChanges(
						m_SessionID, range, oneEntV, runningStates, meta);
				// totalize
				runningTotalTimeL = runningStateChanges
						.totalizeTimeInStates();
			}
			utilization = (double) runningTotalTimeL / range.getDeltaTimeMs();
		} catch (Exception e) {
			MsuException.log("Error in UtilizationForEntityInRange()", e);
		}
		return (utilization);
	}

	private MsuPlottableCollatedSet PctTimeInSuperStateVsTimeQuery(Vector<MsuState> totalStateList) {
	  MsuPlottableCollatedSet plot = null;
	  Vector<MsuState> stateV = null;
	  Vector<Pair<String, Vector<Double>>> stateData = new Vector<Pair<String, Vector<Double>>>();
	  Vector<MsuTimeRange> subRanges = this.getTimeRange().getSubRanges();
       // only when not provided by user it should be all
	   if (getStatesV() == null) {
	     this.setStatesV(getStatesAtSite(m_site)); 
	   }
	   // Pairs the chosen states with their super states, using the full state list of the site.
	   Vector<Pair<MsuState, Vector<MsuState>>> superSubMatching = 
	      MsuState.getStatesMatchingSuperStates(getStatesV(), totalStateList);

	   for (Pair<MsuState,Vector<MsuState>> pair : superSubMatching) { 
	      Vector<Double> oneStateData = new Vector<Double>();
	
	      for( MsuTimeRange subRange : subRanges )
	      { 
             double pct = 0.0;
	        int numEnts = getEntityV().size();
	        for (MsuEntity ent : getEntityV()) {
	           // Each entity's percentage is divided by the entity count, so 40% and 60% for two
	           // entities give 50.0. With no entities the sum stays 0.0.
	           pct += PctTimeInStates( ent, subRange, pair.second)/numEnts;
	        }
	        oneStateData.add( pct );
	      } 
	      // Each row is keyed by the super state of the pair, so two pairs can share a key.
	      stateData.add( new Pair( pair.first.getSuperState(), oneStateData ) );
	   } 
	   
	   // resolve duplicates where can be added to get result IF all children of same parent are listed
	   // else -ve corrections required
	   Vector<Pair<String, Vector<Double>>> superStateData = new Vector<Pair<String, Vector<Double>>>();
	   // Rows whose key matches one already kept are added into it element by element, e.g. [10,
	   // 20] and [5, 5] give [15, 25]. The kept row's vector is changed in place, and
	   // String.matches treats the new key as a regular expression.
	   for (Pair <String, Vector<Double>> sub :  stateData ) {
		   boolean found = false;
		   for (Pair <String, Vector<Double>> sup :  superStateData ) {
			   if (sup.first.matches(sub.first)) {
				   found = true;
				   for (int subRange = 0; subRange < sub.second.size(); subRange++)
					   sup.second.setElementAt(sup.second.elementAt(subRange)+sub.second.elementAt(subRange),subRange);
			   }
		   }
		   if (!found)
			   superStateData.add(sub);
	   }

	   plot = new MsuPlottableCollatedSet(superStateData, m_QueryType, m_TimeRange, getEntityV());
	   plot.chartType = "XY";

	   return ( plot );	
	}	 
	
	/**
	 * Uses the same steps as statesVsTimeQuery, with its own error text in the log.
	 */
	private MsuPlottableCollatedSet DiagNullEndDateWithLaterTransitions() {

		MsuEntityUseMetaData meta = new MsuEntityUseMetaData();
		MsuPlottableCollatedSet plot = null;
		
		  meta.criticalPathActive = this.criticalPathFilterActive;
	      meta.criticalPathValue = this.criticalPathFilterValue;
	      meta.priorityV = this.priorityFilterValue;

		try {
			MsuMultiEntityStateChangeSO stateChanges = batchBackend
					.getStateChanges(m_SessionID, m_TimeRange, m_EntityV,
							m_StatesV, meta);

			plot = new MsuPlottableCollatedSet(stateChanges, m_QueryType);
			plot.values = stateChanges.getReducedValues(m_QueryType,
					m_TimeRange, plot,testing);
			plot.yEnd = stateChanges.m_entities.size();
			plot.yStep = PlotAttributes.computeYStep(plot.yStart, plot.yEnd,
					(int) (plot.yEnd / 4.0));

		} catch (Exception e) {
			MsuException.log("Error in DiagNullEndDateWithLaterTransitions()",
					e);
		}

		return (plot);

	}
	
	/**
	 * The backend builds the per-state data in one call; after an IllegalSessionException the
	 * stack trace is printed and an empty data set is plotted.
	 */
	private MsuPlottableCollatedSet PctTimeInStateVsTimeQuery_nu() {
	        MsuPlottableCollatedSet plot = null;
	        Vector<Pair<String, Vector<Double>>> stateData = new Vector<Pair<String, Vector<Double>>>();
	  
	     // only when not provided by user it should be all
	        if (getStatesV() == null) {
	          this.setStatesV(getStatesAtSite(m_site)); 
	        }
	       
	        try {
                            stateData = batchBackend.getStateChanges_nu( m_SessionID, getTimeRange(), getEntityV(), getStatesV() );
                        } catch (IllegalSessionException e) {
                            e.printStackTrace();
                        }   
            
	        plot = new MsuPlottableCollatedSet(stateData, m_QueryType, m_TimeRange, getEntityV());
	        plot.chartType = "XY";
	        
	        return ( plot );

	   }

	/**
	 * Gives one row per chosen state, holding the percentage of each sub range spent in that
	 * state, averaged over the entities.
	 */
	private MsuPlottableCollatedSet PctTimeInStateVsTimeQuery() {
		
		// returns plot data per state; values are the time sub ranges

		MsuPlottableCollatedSet plot = null;
		Vector<Pair<String, Vector<Double>>> stateData = new Vector<Pair<String, Vector<Double>>>();

		Vector<MsuTimeRange> subRanges = this.getTimeRange().getSubRanges();

		// only when not provided by user it should be all
		if (getStatesV() == null) {
			this.setStatesV(getStatesAtSite(m_site));
		}
		
		if (testing != 2 && testing != 3) {
			
			// Makes one backend query for each state, sub range and entity combination.
			for (MsuState state : getStatesV()) {

				Vector<Double> oneStateData = new Vector<Double>();

				for (MsuTimeRange subRange : subRanges) {
					double pct = 0.0;

					// add up entities for that particular range required
					int numEnts = getEntityV().size();
					for (MsuEntity ent : getEntityV()) {
						// Logs every state, entity and sub range combination at info level.
						LOG.info( state + ":" + ent + ":" + subRange.toString() );
						pct += PctTimeInState(ent, subRange, state);
					}
					// With an empty entity list this is 0.0 / 0, which gives NaN.
					oneStateData.add(pct / numEnts);
				}
				stateData.add(new Pair(state.getShort(), oneStateData));
			}
		} else {

			List<MsuEntity> entities = this.getEntityV();
			List<MsuState> states = this.getStatesV();
			// Reads the site from the first entity, so at least one entity is needed; the ids are
			// assumed to line up by index with the states.
			List<Integer> ids = MsuBaseQuery.convertStates2IDs(entities.get(0).getSite(),states,connection);
			for( int istate = 0; istate < states.size(); istate++)
			{
				Vector<Double> oneStateData = new Vector<Double>();
				List<Integer> id = new ArrayList<Integer>(1);
				id.add(ids.get(istate));
				// One database query per state covers all sub ranges and entities; the loops below
				// filter its records in memory.
				List<MsuBaseQuery.TransitionData> records = MsuBaseQuery.createQuery( id, subRanges, entities, criticalPathFilterValue, criticalPathFilterActive, priorityFilterValue, connection );
				for( int irange = 0; irange < subRanges.size(); irange++ )
				{
					List<MsuTimeRange> time = new ArrayList<MsuTimeRange>(1);
					time.add(subRanges.get(irange));
					// Sub range length in milliseconds, the denominator of the percentage.
					double range = (subRanges.get(irange).getEndTime().getTime()-subRanges.get(irange).getStartTime().getTime());
					long sum = 0;
					for( int ientity = 0; ientity < entities.size(); ientity++ )
					{
						List<MsuEntity> entity = new ArrayList<MsuEntity>(1);
						entity.add(entities.get(ientity));
						List<MsuBaseQuery.TransitionData> reducedRecords = MsuBaseQuery.filterData( records, id, time, entity );
						
						// clip each transition to the sub range
						for( MsuBaseQuery.TransitionData td : reducedRecords )
						{
							// Each transition is clipped to the sub range, and a null end counts
							// as still open. A transition from 08:00 with no end, in a 10:00 to
							// 12:00 range, adds 7,200,000 ms.
							Date starting = (td.startTime.compareTo(subRanges.get(irange).getStartTime()) < 0) ? subRanges.get(irange).getStartTime() : td.startTime;
							Date ending = null;
							if( td.endTime == null )
								ending = subRanges.get(irange).getEndTime();
							else if( td.endTime.compareTo(subRanges.get(irange).getEndTime()) > 0 )
								ending = subRanges.get(irange).getEndTime();
							else
								ending = td.endTime;
							sum += ending.getTime() - starting.getTime();
						}
					}
					// Summed time is turned into a percentage and averaged, e.g. 3 hours over two
					// entities in a 4-hour range gives 75 / 2 = 37.5.
					double pct = (100.0*sum/range)/entities.size();
					oneStateData.add(pct);
				}
				stateData.add(new Pair(states.get(istate).getShort(), oneStateData));
			}
		}
		
		plot = new MsuPlottableCollatedSet(stateData, m_QueryType, m_TimeRange,
				getEntityV());
		plot.chartType = "XY";
		
		// The finished plot is logged at info level on both paths.
		LOG.info( plot );

		return (plot);
	}
	
	/**
	 * Asks the backend for one entity's changes in a single state and returns the share of the
	 * range as a percentage. An exception is logged and 0.0 is returned.
	 */
	private double PctTimeInState(MsuEntity entity, MsuTimeRange range,
			MsuState state) {
		double pctTimeInState = 0.0;
		double pctTimeInStateNew = 0.0;
		
		Vector<MsuEntity> oneEntV = new Vector<MsuEntity>();
		oneEntV.add(entity);
		
		Vector<MsuState> oneStateV = new Vector<MsuState>();
		oneStateV.add(state);

		MsuEntityUseMetaData meta = new MsuEntityUseMetaData();
		if (m_site != null) {
			meta.SiteID = m_site;
		}
		MsuMultiEntityStateChangeSO stateChanges = null;
		meta.StartTime = range.getStartTime();
		meta.EndTime = range.getEndTime();

		meta.criticalPathActive = this.criticalPathFilterActive;
		meta.criticalPathValue = this.criticalPathFilterValue;
		meta.priorityV = this.priorityFilterValue;

		try {
			System.nanoTime();
			stateChanges = batchBackend.getStateChanges(m_SessionID, range,
					entity, state, meta);

			Long totalStateTimeL = stateChanges.totalizeTimeInStates();
			pctTimeInState = 100.0 * ((double) totalStateTimeL / range.getDeltaTimeMs());
			System.nanoTime();
			System.nanoTime();
		} catch (Exception e) {
			MsuException.log("Error in PctTimeInState()", e);
		}
		LOG.info( "PctTimeInState Old: " + pctTimeInState + " New: " + pctTimeInStateNew    );
		return (pctTimeInState);
	}
	
	/**
	 * Returns the percentage of the range one entity spends in any of the given states. Each state
	 * is queried separately and the non-empty results are merged through union before one total is
	 * taken, rather than summing separate percentages.
	 */
	private double PctTimeInStates(MsuEntity entity, MsuTimeRange range,
			Vector<MsuState> stateV) {
		double pctTimeInState = 0.0;

		Vector<MsuEntity> oneEntV = new Vector<MsuEntity>();
		oneEntV.add(entity);

		MsuEntityUseMetaData meta = new MsuEntityUseMetaData();
		if (m_site != null) {
			meta.SiteID = m_site;
		}
		meta.StartTime = range.getStartTime();
		meta.EndTime = range.getEndTime();
		meta.criticalPathActive = this.criticalPathFilterActive;
		meta.criticalPathValue = this.criticalPathFilterValue;
		meta.priorityV = this.priorityFilterValue;
		MsuMultiEntityStateChangeSO unionOfStateChanges = null;
		
		for (MsuState state : stateV) { 
		
			MsuMultiEntityStateChangeSO stateChanges = null;
			try {
			  stateChanges = batchBackend.getStateChanges(m_SessionID, range,
					entity, state, meta);
			} catch (Exception e) {
				// A failing state is logged and skipped, and the remaining states are still
				// counted.
				MsuException.log("Error in PctTimeInState()", e);
			}			 
			// We should at most ever get one entity
			if (stateChanges != null && stateChanges.m_entities.size() > 0  &&
			   stateChanges.m_entityStateChange.size() > 0) {
				if (unionOfStateChanges == null)
					unionOfStateChanges = stateChanges;
				else
					unionOfStateChanges = unionOfStateChanges.union( stateChanges);
			}
		}
		// no state changes at all means 0%
		if (unionOfStateChanges != null) {
			Long totalStateTimeL = unionOfStateChanges.totalizeTimeInStates();
			pctTimeInState = 100.0 * ((double) totalStateTimeL / range.getDeltaTimeMs());
		} else {
			pctTimeInState = 0.0;
		}
		
		return (pctTimeInState);
	}


    /**
     * Returns every state at the site, since all three flags are dont_care.
     */
    @Override
    public Vector<MsuState> getStatesAtSite( String site )
    {
    	if (!m_connected) {
    		try {
				this.connect(this.connection);
			} catch( SQLException e ) {
				e.printStackTrace();
			}
    	}
    	
    	// Sets m_site, and m_TimeRange must be set because its start and end feed the metadata.
    	this.set_site( site );
    	
    	MsuEntityUseMetaData meta = new MsuEntityUseMetaData();
        if( this.m_site!=null )
        {
           meta.SiteID = this.m_site;
        }
        
        meta.StartTime = this.m_TimeRange.getStartTime();
        meta.EndTime = this.m_TimeRange.getEndTime();

       Tristate valueAdd = Tristate.dont_care;
       Tristate running = Tristate.dont_care;
       Tristate diagnostic = Tristate.dont_care;
       			
       // A null entity list is filled from the site and kept in the field, which changes later
       // queries too.
       if (this.m_EntityV == null)
    	   this.m_EntityV = this.getEntitiesAtSite(site);
       
        // These asserts run only when assertions are enabled.
        assert( this.batchBackend != null ) : "batchBackend is null";
        assert( this.m_SessionID != null ) : "m_SessionID is null";
        assert( this.m_EntityV != null ) : "m_EntityV is null";
       
        Vector<MsuState> states =
	         batchBackend.getStates(this.m_SessionID, this.m_EntityV, meta, valueAdd, running, diagnostic);
	
	   return( states );	    	
    } 
    
    @Override
    public Vector<MsuEntity> getEntitiesAtSite( String site )
    {
    	this.set_site( site );
 
        MsuEntityUseMetaData meta = new MsuEntityUseMetaData();
        if( this.m_site!=null )
        {
           meta.SiteID = this.m_site;
        }
        
        meta.StartTime = this.m_TimeRange.getStartTime();
        meta.EndTime = this.m_TimeRange.getEndTime();

       Vector<MsuEntity> entities = null;
       try {    	   
    	   // The backend receives only the session id and the site. After an
    	   // IllegalSessionException the error is printed and logged, and null is returned.
    	   entities =
         batchBackend.getEntities( this.m_SessionID, site );
      } catch( IllegalSessionException e ) {
    	  e.printStackTrace();
    	  MsuException.log("Error in EntitiesAtSite()", e);
      }
	  return( entities );	    	
    } 
    
	@Override
	public Vector<Pair<MsuState, Pair<MsuColor, MsuColor>>> getStateColors(
			String siteID) {
		return null;
	}

    /**
     * Gives one super state per selected state, in the same order and with duplicates kept;
     * m_StatesV must not be null.
     */
    public Vector<MsuSuperState> getSuperStatesV() {
    	Vector<MsuSuperState> rtnVal = new Vector<MsuSuperState>();

		for (MsuState state : m_StatesV) {
			rtnVal.add(state.getSuperState(state));
		}
		return (rtnVal);
    }

	@Override
	public void setCriticalPathFilter(String criticalPathFilterIn) {
		// The match is case-sensitive and on the prefix: "Yes" selects true, "No" selects false,
		// and anything else, such as "yes", turns the filter off while keeping the old value.
		if (criticalPathFilterIn.startsWith("Y")) {
			criticalPathFilterValue = true;
			criticalPathFilterActive = true;
		} else if (criticalPathFilterIn.startsWith("N")) {
			criticalPathFilterValue = false;
			criticalPathFilterActive = true;
		} else {
			criticalPathFilterActive = false;
		}
	}

	@Override
	public void setPriorityFilter(Vector<MsuPriorityEnum> priorityFilterIn) {
		// Kept by reference and copied into each query's metadata.
		priorityFilterValue = priorityFilterIn;

	}

	@Override
	public Vector<Pair<String, String>> getTestTypesAtSite(String site) {
		// Like the other two dictionary lookups below, this records the site before delegating to
		// the backend.
		m_site = site;
		return batchBackend.getTestTypesAtSite(site);
	}

	@Override
	public Vector<Pair<String, String>> getProgramGroupsAtSite(String site) {
		m_site = site;
		return batchBackend.getProgramGroupsAtSite(site);
	}

	@Override
	public Vector<Pair<String, String>> getVPIPhasesAtSite(String site) {
		m_site = site;
		return batchBackend.getVPIPhasesAtSite(site);
	}

	@Override
	public Vector<String> getSites() {
		return batchBackend.getSites();
	}

    @Override
    public Vector<String> getSuperStatesAtSite( String site )
    {
    	// LIKE lets the site argument carry SQL wildcards. The query returns distinct super-state
    	// short names from the super-state lists that entities at the site refer to.
    	String query = new String( "select distinct superstateshortname from superstatedictnry where ( " +
    			"SUPERSTATEID in (  " +
    			"\tselect distinct superstateid from superstatelist  " +
    			"\twhere ( " +
    			"\t\tsuperstatelistid in ( select distinct  " +
    			"superstateslistid from globalentitydictnry where SITEID like ? ) ) ) )" );

    	try {
			final PreparedStatement stmt = this.connection.prepareStatement( query );
		    stmt.setFetchSize( 100 );
		    stmt.setString( 1, site );
		    final ResultSet rs = stmt.executeQuery();
		    final Vector<String> vector = new Vector<String>();
		    while( rs.next() ) {
		      vector.addElement( rs.getString( 1 ) );
		    }
		    stmt.close();
		    // Returns null on SQLException; closing the statement also closes its result set under
		    // JDBC.
		    return( vector);
		  } catch( SQLException e ) {
		    e.printStackTrace();
		    return( null);
		  }
    } 
	
    @Override
    public Vector<String> getSubStatesAtSite( String site )
    {
    	// Joins sub states to their super states for the site, ordered by super-state name and
    	// then sub-state number.
    	String query = new String( "SELECT superstatedictnry.superstateshortname, substatedictnry.substatename FROM " + 
    			                   "substatedictnry, superstatedictnry " +
    			                   "WHERE superstatedictnry.superstateid = substatedictnry.superstateid AND " +
                                   "superstatedictnry.SUPERSTATEID IN ( " +
    			                   "SELECT distinct superstateid FROM superstatelist " +
    			                   "WHERE superstatelist.superstatelistid IN ( SELECT distinct superstateslistid " +
    			                   "FROM globalentitydictnry WHERE globalentitydictnry.SITEID like ? " + 
                                   ") ) ORDER BY superstatedictnry.superstateshortname, substatedictnry.substatenum" );
    	try {

    		final PreparedStatement stmt = this.connection.prepareStatement( query );
            stmt.setFetchSize( 100 );
            stmt.setString( 1, site );
            final ResultSet rs = stmt.executeQuery();
            final Vector<String> vector = new Vector<String>();
            while( rs.next() ) {
               // Only the sub-state name column is kept, so a name used under two super states
               // appears twice.
               vector.addElement( rs.getString( 2 ) );
            }
            stmt.close();
            return( vector );
          } catch( SQLException e ) {
            e.printStackTrace();
            return( null );
          }            					
	}
    
    @Override
    public Vector<MsuState> getAllStatesAtSite( String site )
    {
    	// Uses the same join and order as getSubStatesAtSite, but keeps both columns.
    	String query = new String( "SELECT superstatedictnry.superstateshortname, substatedictnry.substatename FROM " + 
                "substatedictnry, superstatedictnry " +
                "WHERE superstatedictnry.superstateid = substatedictnry.superstateid AND " +
                "superstatedictnry.SUPERSTATEID IN ( " +
                "SELECT distinct superstateid FROM superstatelist " +
                "WHERE superstatelist.superstatelistid IN ( SELECT distinct superstateslistid " +
                "FROM globalentitydictnry WHERE globalentitydictnry.SITEID like ? " + 
                ") ) ORDER BY superstatedictnry.superstateshortname, substatedictnry.substatenum" );

       	try {
    		Vector<MsuState> vector = new Vector<MsuState>();
            final PreparedStatement stmt = this.connection.prepareStatement( query );
            stmt.setFetchSize( 100 );
            stmt.setString( 1, site );
            final ResultSet rs = stmt.executeQuery();
            while( rs.next() ) {
            	// Each row becomes a state built from its super-state name and its sub-state name.
            	MsuState state = new MsuState(rs.getString(1),rs.getString(2));
                vector.addElement( state );
            }
            stmt.close();
            return( vector );
          } catch( SQLException e ) {
            e.printStackTrace();
            return( null );
          }                	    	 
   }
    
}
