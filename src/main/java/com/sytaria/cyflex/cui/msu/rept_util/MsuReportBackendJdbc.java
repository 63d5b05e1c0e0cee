/*
 * Answers report queries against an Oracle schema of entity states: present states, state-change
 * intervals inside a time range, time-in-state totals, utilization, and lookup lists of sites,
 * program groups, test types, phases and state colors. A connect or connect2 call must come first;
 * it stores one Connection in conn and one reusable Statement in stmt, which nearly every query
 * method then shares, and the public methods are synchronized on the instance so those calls never
 * overlap. Private make…QryStr builders assemble SQL text from quoted literals and TO_DATE
 * expressions formatted in the Universal zone. The get… methods run that text, walk rows sorted by
 * site and entity, and fold consecutive rows for one entity into one MsuEntityStateDateSO. Most
 * failures are logged and produce empty or partial results, while the present-state methods
 * rethrow them as IllegalSessionException.
 */
package com.sytaria.cyflex.cui.msu.rept_util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import oracle.jdbc.driver.OracleDriver;

import org.apache.log4j.Logger;

public class MsuReportBackendJdbc implements MsuReportBackendInterface {
	
	private static final Logger LOG = Logger.getLogger(MsuReportBackendJdbc.class);
	
	/**
	 * The one connection that every query uses. connect2 sets it and disconnect closes it and sets
	 * it to null; a null value means no query can run.
	 */
	private Connection conn;
	/**
	 * Plain statement shared by most query methods. Under JDBC, running a new query on a Statement
	 * closes the ResultSet it returned before, so a method reads all of its rows before another
	 * query goes through stmt, or it uses a statement of its own.
	 */
	private Statement stmt;
	/**
	 * Prepared present-state query, built lazily by getPresentState and getPresentStateNew.
	 * connect2 and the finally block of both methods set it back to null, so each call prepares it
	 * again.
	 */
	private PreparedStatement getPresentStateStmt;
	private static PreparedStatement getStateChangesStmt;
	/**
	 * Static, so it is shared by every instance. When true, connect2 opens the connection through
	 * DriverManager with the stored URL and credentials, and the query methods reconnect first if
	 * the connection has been closed.
	 */
	private static boolean testMode = false;

	/**
	 * Kept, with userId and passwd, so that reconnect can call connect2 again with the same
	 * arguments.
	 */
	private String connStr;
	private String userId;
	private String passwd;
	private static Object lock = new Object();
	/**
	 * Package-private flag checked by disconnect, which closes anything only while it is true.
	 * connect2(String…) sets it once a connection is obtained; connect2(Connection) sets it only
	 * in test mode.
	 */
	boolean connected;
	/**
	 * Its getQueryType() value is passed into each MsuMultiEntityStateChangeSO that this class
	 * builds.
	 */
	private MsuQuery queryObject;
	
	/**
	 * Only stores the query object; no connection exists until connect or connect2 runs, and query
	 * methods called before then fail on the null conn.
	 */
	public MsuReportBackendJdbc(MsuQuery queryObject) {
		this.queryObject = queryObject;
	}

	// Doubles single quotes so a value can be placed inside a SQL string literal.
	private static String quoteSql(String value) {
		// For example O'Neil becomes O''Neil, which Oracle reads back as O'Neil inside '…'. A null
		// stays null, and when concatenated into a query it appears as the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Wraps connect2 so callers receive a status string instead of an exception. Any failure is
	 * logged and gives "not connected"; success gives "connected". The credentials are stored
	 * before the attempt, so a later reconnect retries with them even if this attempt fails.
	 */
	public synchronized String connect(String connString,
			String userID, String passwd) {
		MsuException.log("MsuReportBackendJdbc.connect(), Hash:" + hashCode() + " Thread: " + Thread.currentThread());
		this.connStr = connString;
		this.userId = userID;
		this.passwd = passwd;
		
		try {
			connect2(connString,userID,passwd);
		} catch ( Exception e ) {
			MsuException.log("MsuReportBackendJdbc:connect()",e);
			return "not connected";
		}
		return "connected";
	}
	
	/**
	 * Unlike the string overload, this one lets SQLException from createStatement reach the
	 * caller. The credential fields get placeholder text, and a later reconnect passes that text
	 * to connect2, where only the test-mode DriverManager path reads it.
	 */
	public synchronized String connect(Connection connection) throws SQLException {
		this.connStr = "No connection string - connection object passed in";
		this.userId = "No user id - connection object passed in";
		this.passwd = "No password - connection object passed in";
		
		connect2(connection);
		return "connected";
	}
	
	/**
	 * Drops any current connection, obtains a new one, creates stmt on it, and stores it in conn,
	 * which is also returned. In test mode the arguments go to DriverManager. Otherwise they are
	 * ignored and the connection comes from the JNDI data source java:comp/env/jdbc/CellUtil.
	 * Exceptions propagate to the caller.
	 */
	public synchronized Connection connect2(String connString, String userID, String passwd) throws SQLException {
		Connection connection;
		this.disconnect("");
		this.connStr = connString;
		this.userId = userID;
		this.passwd = passwd;
		// Cleared before the attempt, so if anything below throws, the object stays marked as not
		// connected.
		connected = false;
		// The cached prepared statement belongs to the old connection, so it is discarded here and
		// prepared again on the new one.
		this.getPresentStateStmt = null;
		
		this.disconnect(""); // in case we're already connected
		// Registers an Oracle driver instance with DriverManager before the getConnection call in
		// the test branch.
		DriverManager.registerDriver(new OracleDriver());
		if ( testMode ) {
			assert( conn == null) : "Connecting when already connected";
			connection = DriverManager.getConnection(connString,userID,passwd);
			connected = true;
		} else {
			DataSource ds;
			connection = null;
			ds = null;
			try {
				InitialContext ic = new InitialContext();
				// A NamingException is wrapped in SQLException, so connect and reconnect have one
				// checked type to handle.
				ds = (DataSource) ic.lookup("java:comp/env/jdbc/CellUtil");
			} catch ( NamingException e ) {
				MsuException.log("NamingException:",e);
				throw new SQLException("NamingException", e);
			}
			try {
				connection = ds.getConnection();
				connected = true;
			} catch ( SQLException e ) {
				MsuException.log("SQLException",e);
				throw e;
			}
		}
		// This assertion, which runs only with -ea, relies on disconnect having closed the
		// previous statement and set it to null.
		assert( stmt == null) : "Statement creation when already created";
		stmt = connection.createStatement();

		ResultSet rset;
		// Reads Oracle's GV$VERSION banner rows into the log. It also shows the connection can
		// answer a query: if it throws, the exception propagates and conn is not assigned.
		rset = stmt.executeQuery("select BANNER from GV$VERSION");
		while (rset.next())
			MsuException.log(rset.getString(1)); // Print col 1
		rset.close();
		// conn is assigned only after every step above has worked, so callers never see a
		// half-set-up connection.
		conn = connection;
		return conn;
	}
	
	/**
	 * Adopts a connection the caller already opened and creates stmt on it. It does not close any
	 * previous connection. In the non-test branch connected stays false, so disconnect later
	 * leaves this connection and stmt open, and the caller keeps ownership of both.
	 */
	public synchronized Connection connect2(Connection connectionIn) throws SQLException {
		connected = false;
		this.getPresentStateStmt = null;
		
		if ( testMode ) {
			assert( conn == null) : "Connecting when already connected";
			conn = connectionIn;
			connected = true;
		} else {
			conn = connectionIn;
		}
		assert( stmt == null) : "Statement creation when already created";
		stmt = conn.createStatement();

		return conn;
	}
	
	/**
	 * Runs connect2 again with the stored connection string and credentials. A failure is only
	 * logged, so conn may be null afterwards and the calling query will then fail on it.
	 */
	public synchronized void reconnect() {
		MsuException.log("MsuReportBackendJdbc.reconnect(), Hash:" + hashCode() + " Thread:" + Thread.currentThread());
		try {
			conn = connect2(this.connStr,this.userId,this.passwd); 
		} catch ( Exception e ) {
			MsuException.log("MsuReportBackendJdbc:reconnect()",e);
		}
	}
	
	/**
	 * Reads the database_rev value from SiteParams for site CTC. If several rows come back, the
	 * last row read wins. With no row the result is null; the assertion below checks this only
	 * when -ea is on. Query errors are logged and also give null.
	 */
	public synchronized String getRev() {
		String rev = null;
		assert (conn != null) : "No connection set";
		String qry = this.makeParamQryStr("CTC","database_rev");
		ResultSet rs = null;
		try {
			// A fetch size of 100 asks the driver to fetch rows in batches of that size; the query
			// methods below set the same value before they execute.
			stmt.setFetchSize(100);
			rs = stmt.executeQuery(qry);
			while ( rs.next() ) {
				rev = rs.getString("value");
			}
			rs.close();
			rs = null;
		} catch (Exception e ) {
			assert (false) : "getRev" + e.toString() + " Query: " + qry;
			MsuException.log("getRev Query: " + qry,e);
		} finally {
			try {
				if ( rs != null )
					rs.close();
			}  catch ( SQLException e ) {
				throw new RuntimeException( e);
			}
		}
		assert(rev != null ) : "Database revision not found";
		return rev;
	}
	
	/**
	 * sessionID is not used. Closes stmt, then the prepared statement, then conn, each set to
	 * null, but only while connected is true. An exception from one close skips the ones after it
	 * and is only logged.
	 */
	public synchronized void disconnect(String sessionID) {
		try {
			if ( connected && conn != null) {
				connected = false;
				if ( stmt != null ) {
					stmt.close();
					stmt = null;
				}
				if ( getPresentStateStmt != null ) {
					getPresentStateStmt.close();
					getPresentStateStmt = null;
				}
				if ( conn != null ) {
					conn.close();
					conn = null;
				}
			}
		} catch ( Exception e) {
			MsuException.log("MsuReportBackendJdbc:disconnect()",e);
		}
	}
	
	//
	// Return current states of a set of entities.
	// Usually there is one state for each entity, but in some cases there are more than one.
	//
	public synchronized Vector<Pair<MsuEntity,Vector<MsuState>>> getPresentState
		(String sessionID, Vector<MsuEntity> entityID) throws EntityNotFoundException, IllegalSessionException
	{
		// Same as the three-argument form with calcUtil true, so each entity found also gets its
		// utilization.
		return getPresentState(sessionID,entityID,true);
	}
	
	/**
	 * Runs the prepared query once per entity, bound to its site and short name. For each entity
	 * it builds one MsuState per present-state row, updates the entity's metadata, diagnostic
	 * flag, run start, down start and utilization, and returns (entity, states) pairs in input
	 * order. Entities with no row are left out of the result, and nothing is thrown for them.
	 */
	public synchronized Vector<Pair<MsuEntity,Vector<MsuState>>> getPresentState
		(String sessionID, Vector<MsuEntity> entityID, boolean calcUtil) throws EntityNotFoundException, IllegalSessionException
	{
		LOG.trace("== Enter Function getPresentState(String sessionID, Vector<MsuEntity> entityID, boolean calcUtil ) ==");

		Vector<Pair<MsuEntity,Vector<MsuState>>> rtnValue = new Vector<Pair<MsuEntity,Vector<MsuState>>>();

		ResultSet rs = null;
		
		// Pattern for the date text read with getString from columns 22 to 24; k is
		// SimpleDateFormat's 1–24 hour field, and the text is read as Universal time.
		SimpleDateFormat sdf = new SimpleDateFormat();
		sdf.applyPattern("yyyy-MM-dd k:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("Universal"));
		Date now;
		now = new Date();

		// Time range passed to EntityUtilization, built with MsuTimeRange's (Week, Week, 1)
		// constructor; the same range is used for every entity in the call.
		MsuTimeRange range = new MsuTimeRange(MsuCalendarPeriodEnum.Week,MsuCalendarPeriodEnum.Week,1);
		MsuPriorityEnum priority = null;

		try {

			assert( !conn.isClosed() ) : "Connection is not open";

			// Prepared on first use after connect2 or after the finally block below; the site and
			// entity name are bound per entity as parameters 1 and 2.
			if (getPresentStateStmt == null) {
				String qry = "SELECT " +
					"	PRESENTSUBSTATESTATUSDATA.SITEID, " +
					"	PRESENTSUBSTATESTATUSDATA.ENTNAME, " +
					"	SUPERSTATEDICTNRY.SUPERSTATESHORTNAME, " +
					"	SUBSTATEDICTNRY.SUBSTATENAME, " +
					"	SUPERSTATEDICTNRY.SUPERSTATELONGNAME, " +
					"	ENTITYUSEMETADATA.STARTTIME, " +
					"	ENTITYUSEMETADATA.PROGPROJNUM, " +
					"	ENTITYUSEMETADATA.VPIPHASE, " +
					"	TEST_TYPES.TESTTYPESHORTNAME, " +
					"	ENTITYUSEMETADATA.PRODUCTPLATFORM, " +
					"	ENTITYUSEMETADATA.COMMENTS, " +
					"	ENTITYUSEMETADATA.WWID," +
					"	ENTITYUSEMETADATA.PROGRAMGROUP, " +
					"	COLORUTIL.COLORNUM," +
					"	WIPMODEUTIL.WIPMODEID, " +
					"	WIPMODEUTIL.NAME, " +
					"	WIPMODEUTIL.DESCRIPTION, " +
					"	WIPMODEUTIL.VALUEADD, " +
					"	WIPMODEUTIL.DELAY, " +
					"	SUPERSTATEDICTNRY.DIAGNOSTIC, " +
					"	SUPERSTATEDICTNRY.RUNNING, " +
					"	SUBSTATETRANSITIONDATA.STARTTIME, " +
					"	PRESENTSUPERSTATESTATUSDATA.STARTTIME, " +
					"	GLOBALENTITYDICTNRY.LASTENDRUNDATE, " +
					"	PRESENTSUBSTATESTATUSDATA.PRIORITY, " +
					"	PRESENTSUBSTATESTATUSDATA.CRITICAL_PATH " +
					"FROM " +
					"	PRESENTSUBSTATESTATUSDATA PRESENTSUBSTATESTATUSDATA, " +
					"	PRESENTENTITYUSEMETADATA PRESENTENTITYUSEMETADATA, " +
					"	SUBSTATEDICTNRY SUBSTATEDICTNRY, " +
					"	SUPERSTATEDICTNRY SUPERSTATEDICTNRY, " +
					"	GLOBALENTITYDICTNRY GLOBALENTITYDICTNRY, " +
					"	ENTITYUSEMETADATA ENTITYUSEMETADATA, " +
					"	TEST_TYPES TEST_TYPES, " +
					"	COLORUTIL COLORUTIL, " +
					"	WIPMODEUTIL WIPMODEUTIL, " +
					"	SUBSTATETRANSITIONDATA SUBSTATETRANSITIONDATA,	PRESENTSUPERSTATESTATUSDATA PRESENTSUPERSTATESTATUSDATA " +
					"WHERE " +
					"	    PRESENTSUBSTATESTATUSDATA.SITEID = ? " +
					"	AND PRESENTSUBSTATESTATUSDATA.ENTNAME = ? " +
					"AND PRESENTSUBSTATESTATUSDATA.SITEID = PRESENTENTITYUSEMETADATA.SITEID AND PRESENTSUBSTATESTATUSDATA.ENTNAME = PRESENTENTITYUSEMETADATA.ENTNAME " +
					"AND PRESENTSUBSTATESTATUSDATA.SITEID = GLOBALENTITYDICTNRY.SITEID AND PRESENTSUBSTATESTATUSDATA.ENTNAME = GLOBALENTITYDICTNRY.ENTITYNAME " +
					"AND PRESENTSUBSTATESTATUSDATA.SUPERSTATEID = SUPERSTATEDICTNRY.SUPERSTATEID " +
					"AND PRESENTSUBSTATESTATUSDATA.SUBSTATEID = SUBSTATEDICTNRY.SUBSTATEID " +
					"AND PRESENTSUPERSTATESTATUSDATA.SITEID = PRESENTSUBSTATESTATUSDATA.SITEID " +
					"AND PRESENTSUPERSTATESTATUSDATA.ENTNAME = PRESENTSUBSTATESTATUSDATA.ENTNAME " +
					"AND PRESENTSUPERSTATESTATUSDATA.SUPERSTATEID = PRESENTSUBSTATESTATUSDATA.SUPERSTATEID " +
					"AND PRESENTENTITYUSEMETADATA.ENTUSEID = ENTITYUSEMETADATA.ENTITYUSEID " +
					"AND SUBSTATEDICTNRY.WIPMODEID = WIPMODEUTIL.WIPMODEID " +
					"AND ENTITYUSEMETADATA.TESTTYPEID = TEST_TYPES.TESTTYPEID " +
					"AND ENTITYUSEMETADATA.SITEID = TEST_TYPES.SITEID " +
					"AND SUBSTATEDICTNRY.DEFAULTCOLOR = COLORUTIL.COLORID " +
					"AND PRESENTSUBSTATESTATUSDATA.SUBSTATETRANSITIONID = SUBSTATETRANSITIONDATA.SUBSTATETRANSITIONID " +
					"ORDER BY PRESENTSUBSTATESTATUSDATA.ENTNAME,  SUPERSTATEDICTNRY.SUPERSTATESHORTNAME,  SUBSTATEDICTNRY.SUBSTATENAME ";
					
				getPresentStateStmt = conn.prepareStatement(qry);	
			}
			
			assert(getPresentStateStmt != null ) : "getPresentStateStmt is null";
			
			for (int e=0; e < entityID.size(); e++) {
				MsuEntity ent = entityID.elementAt(e);
				String site = ent.getSite();
				String name = ent.getShortName();
				// Reset before reading rows, so the flag ends true only if at least one of this
				// entity's present superstates has DIAGNOSTIC = 'Y'.
				ent.setDiagnosticState(false);
				
				LOG.trace( "Querying states for: " +  name );
	
				getPresentStateStmt.clearParameters();
				getPresentStateStmt.setString(1,site);
				getPresentStateStmt.setString(2,name);
				getPresentStateStmt.setFetchSize(100);
				
				rs = getPresentStateStmt.executeQuery();
				// The first next() decides whether the entity has any present state; with no row,
				// the entity gets no pair and its metadata is left untouched.
				boolean more = rs.next();
				if (more == true) {
					// Metadata comes from the first row only; it passes site, name, the current
					// time, and columns 7 to 13 (project number, VPI phase, test type, platform,
					// comments, WWID, program group).
					ent.setMeta( rs.getString(1),rs.getString(2),new Date(),rs.getString(7) ,rs.getString(8),rs.getString(9),rs.getString(10),rs.getString(11),rs.getString(12),rs.getString(13));
					Vector<MsuState> stV = new Vector<MsuState>();
					// Down start defaults to now. It is replaced by LASTENDRUNDATE (column 24) for
					// each row where that is non-null, so the last such row wins.
					Date oldestSupStartDate = now;
					boolean runningFound = false;
					Pair<MsuEntity,Vector<MsuState>> p = new Pair<MsuEntity,Vector<MsuState>>(ent,stV);
					
					while (more == true) {
						String supStateFound = rs.getString(3);
						String subStateFound = rs.getString(4);
						// COLORNUM is read as hex digits, so "FF8800" becomes "0xFF8800" for
						// MsuColor. If MsuColor throws NumberFormatException the state falls back
						// to black (0,0,0).
						String colorStrFound = "0x" + rs.getString(14);
						// Integer.decode accepts decimal, 0x or # hex, and leading-zero octal, so
						// a WIPMODEID text of "12" gives 12 while "012" gives 10.
						int wip_id = (Integer.decode(rs.getString(15))).intValue();
						String wip_name = rs.getString(16);
						String wip_desc = rs.getString(17);
						// matches("Y") is true only when the whole text is exactly Y, so "y" or
						// "Yes" read as false. A null column throws NullPointerException, which
						// the catch below turns into IllegalSessionException.
						boolean wip_valueAdd = rs.getString(18).matches("Y");
						boolean wip_delay = rs.getString(19).matches("Y");
						boolean diagnostic = rs.getString(20).matches("Y");
						boolean running = rs.getString(21).matches("Y");
						Date subStartDate = sdf.parse(rs.getString(22));
						Date supStartDate = sdf.parse(rs.getString(23));
						if ( diagnostic) {
							ent.setDiagnosticState(true);
						}
						if ( running ) {
							runningFound = true;
							// When several present rows are running, the last one's substate start
							// time is the run start.
							ent.setThisRunStartDate(subStartDate);
						}
						if ( rs.getString(24) != null ) {
							oldestSupStartDate = sdf.parse(rs.getString(24));
						}
						priority = MsuPriorityEnum.stringToPriority(rs.getString(25));
						boolean criticalPath = rs.getString(26).matches("Y");
			
						MsuColor colorFound;
						try {
							colorFound = new MsuColor(colorStrFound);
						} catch ( NumberFormatException nfe ) {
							colorFound = new MsuColor(0,0,0);
						}
						
						MsuState st = new MsuState(supStateFound,subStateFound,colorFound);
						st.setWipMode(new MsuWipMode(wip_id,wip_name,wip_desc,wip_valueAdd,wip_delay));
						st.setSubStartTime(subStartDate);
						st.setSupStartTime(supStartDate);
						st.setPriority(priority);
						st.setCriticalPath(criticalPath);
						
						stV.add(st);
						more = rs.next();
					}
					ent.setThisDownStartDate(oldestSupStartDate);
					// No running row means the entity is not running now, so any earlier run start
					// is cleared.
					if ( !runningFound ) {
						ent.setThisRunStartDate(null);
					}
					if ( calcUtil ) {
						// EntityUtilization returns a fraction of the range, so 0.25 is shown as
						// 25. Its queries go through stmt, not getPresentStateStmt, so rs stays
						// open for the next entity.
						double util = EntityUtilization(sessionID,ent,range);
						ent.setPctUtilizationDisplayed(util*100);
					} else {
						// -100 stands in when utilization is not computed; it is not a value a
						// fraction times 100 can reach unless the totals are negative.
						ent.setPctUtilizationDisplayed(-100);
					}
					rtnValue.add(p);
					rs.close();
					rs = null;
				}
			}

		} catch (Exception e) {
			// Any failure, including a date parse error, ends the whole call; pairs gathered for
			// earlier entities are dropped and the cause is wrapped in IllegalSessionException.
			MsuException.log("getPresentState",e);
			throw new IllegalSessionException(e);
		} finally {
			try {
				// Closes the prepared statement on every exit, which is why it has to be prepared
				// again on the next call.
				if ( getPresentStateStmt != null ) {
					getPresentStateStmt.close();
					getPresentStateStmt = null;
				}
				if ( rs != null )
					rs.close();
			}  catch ( SQLException e ) {
				throw new RuntimeException( e);
			}
		}

		LOG.trace("== Exit Function getPresentState() ==");
		return rtnValue;
	}
	
	//
	// Returns state changes for entities in the time range for the states
	//
	public synchronized MsuMultiEntityStateChangeSO getStateChanges
	(String sessionID, 
	 MsuTimeRange timeRange, 
	 MsuEntity oneEntityID, 
	 MsuState oneStateID, MsuEntityUseMetaData meta) throws IllegalSessionException {		
		// Like the other getStateChanges forms: one entity, one state, and meta only for its
		// priority and critical-path filter. Rows come back sorted by site and entity and are
		// folded into one MsuEntityStateDateSO per entity.
		assert (conn != null) : "No connection set";

		// Only in test mode is a closed connection reopened before the query; otherwise a closed
		// conn makes the query below fail, and that failure is logged.
		if ( testMode ) {
			try {
				if( conn.isClosed()) {
					reconnect();
				}
				assert( !conn.isClosed() ) : "Connection is closed";
			} catch ( SQLException e ) {
				throw new RuntimeException (e);
			}
		}

		ResultSet rs = null;
		MsuMultiEntityStateChangeSO rtnVal = null;
		try {
			// Built before the query runs, so on failure the caller still gets an object, holding
			// whatever entities were added before the error.
			rtnVal = new  MsuMultiEntityStateChangeSO("session",timeRange, queryObject.getQueryType());
			SimpleDateFormat sdf = new SimpleDateFormat();
			// Matches the TO_CHAR(…,'YYYY/MM/DD HH24:MI:SS') text that makeStateVsTimeQryStr puts
			// in startTime and endTime.
			sdf.applyPattern("yyyy/MM/dd k:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("Universal"));
			Vector<MsuEntity> entV = new Vector<MsuEntity>();
			Vector<MsuState> stateV = new Vector<MsuState>();
			
			entV.add(oneEntityID);
			stateV.add(oneStateID);

			String qry = makeStateVsTimeQryStr(entV,timeRange,stateV,meta);
			stmt.setFetchSize(100);
			rs = stmt.executeQuery(qry);
			// Sentinel entity for the group break: rows for one entity are contiguous because of
			// the ORDER BY, so a group is handed to rtnVal when the entity changes, and the
			// sentinel makes sure no empty group is ever added. For rows A, A, B, A's group is
			// added on reading B and B's after the loop.
			MsuEntity nullEnt = new MsuEntity("nullSite","nullEnt");
			MsuEntity lastEnt = nullEnt;
			MsuEntityStateDateSO change = new MsuEntityStateDateSO(nullEnt);
		
			while (rs.next() == true) {
				// add state to our list	
				MsuEntity newEnt = new MsuEntity(rs.getString("siteID"),rs.getString("entName"));
				MsuState newState = new MsuState(rs.getString("superState"),rs.getString("subState"),rs.getString("running").matches("Y"));
				Date startDate = sdf.parse(rs.getString("startTime"));
				// Intervals are clipped to the range: a state from 08:00 to 12:00 in a 10:00–11:00
				// range is counted as 10:00–11:00.
				if ( startDate.getTime() < timeRange.getStartTime().getTime() ) {
					startDate = timeRange.getStartTime();
				}
				String endDateStr = rs.getString("endTime");
				Date endDate;
				// A null or empty endTime means the state has not ended yet, so it runs to the end
				// of the range.
				if ( endDateStr == null || endDateStr.length() == 0 ) {
					endDate = timeRange.getEndTime();
				} else {
					endDate = sdf.parse(rs.getString("endTime"));
					if ( endDate.getTime() > timeRange.getEndTime().getTime() ) {
						endDate = timeRange.getEndTime();
					}
				}
				if ( !newEnt.equals(lastEnt)) {
					if ( !lastEnt.equals(nullEnt) ) {
						rtnVal.addStateChanges(lastEnt, change);
					}
					change = new MsuEntityStateDateSO(newEnt);
					lastEnt = newEnt;
				}
				change.addStateChange(startDate,endDate,newState);
			}
			if ( rs != null ) {
				rs.close();
				rs = null;
			}
			
			// Adds the last entity's group, which no later row triggered; the sentinel check keeps
			// an empty result empty.
			if ( !lastEnt.equals(nullEnt) ) {
				rtnVal.addStateChanges(lastEnt, change);
			}
		} catch (  Exception e ) {
			// Errors are printed and logged and never thrown (the assertion fires only with -ea),
			// so a failed query returns an empty or partial result.
			e.printStackTrace();
			assert(false) : "getStateChanges"+ e.toString();
			MsuException.log("getStateChanges",e);
		} finally {
			try {
				if ( rs != null )
					rs.close();
			}  catch ( SQLException e ) {
				throw new RuntimeException( e);
			}
		}

		LOG.trace("== Exit Function getStateChanges() ==");
		return rtnVal;
	}

	//
	//  Percentage of time spent in each state for every sub range of the time range,
	//  averaged over the entities.  One query is made and its result set is
	//  scanned again for each state and sub range.
	//
	public synchronized Vector<Pair<String,Vector<Double>>> getStateChanges_nu
	(String sessionID, 
	 MsuTimeRange timeRange, 
	 Vector<MsuEntity> entityV, 
	 Vector<MsuState> stateV) throws IllegalSessionException {		
		LOG.trace("== Enter Function getStateChanges_nu() ==");
		
		Vector<Pair<String,Vector<Double>>> stateData = new Vector<Pair<String,Vector<Double>>>();

		SimpleDateFormat sdf = new SimpleDateFormat();
		sdf.applyPattern("yyyy/MM/dd k:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("Universal"));
		// Each sub range gets one percentage per state; their number and limits come from
		// MsuTimeRange.getSubRanges.
		Vector<MsuTimeRange> subRanges = timeRange.getSubRanges();
		assert (conn != null) : "No connection set";

		if ( testMode ) {
			try {
				if( conn.isClosed()) {
					reconnect();
				}
				assert( !conn.isClosed() ) : "Connection is closed";
			} catch ( SQLException e ) {
				throw new RuntimeException (e);
			}
		}

		// meta is null, so no priority or critical-path condition is added, and one query covers
		// every state and entity.
		String qry = makeStateVsTimeQryStr(entityV,timeRange,stateV,null);
		ResultSet rs =null;
		Statement stmt2 = null;
		try {
			// A scroll-insensitive, read-only statement of its own lets beforeFirst rewind the
			// same rows for each state and sub range, and leaves stmt free.
			stmt2 = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			stmt2.setFetchSize(100);
			rs = stmt2.executeQuery(qry);
			for ( MsuState state : stateV ) {
				Vector<Double> oneStateData = new Vector<Double>();
				for ( MsuTimeRange subRange : subRanges ) {
					double pctTimeInState = 0.0;
					MsuEntity nullEnt = new MsuEntity("nullSite","nullEnt");
					MsuEntity lastEnt = nullEnt;
					MsuMultiEntityStateChangeSO stateChanges = new MsuMultiEntityStateChangeSO("session",subRange, queryObject.getQueryType());
					MsuEntityStateDateSO change = new MsuEntityStateDateSO(nullEnt);

					// Rewinds to before the first row, so each (state, sub range) pass reads the
					// full result again.
					rs.beforeFirst();
					while (rs.next() == true) {
						// Compares superState and subState for exact equality with the state being
						// totalled, so a ":" substate here matches only rows whose name is
						// literally ":".
						if (rs.getString("superState").equals(state.superState) && rs.getString("subState").equals(state.subState)) {

							// add state to our list	
							MsuEntity newEnt = new MsuEntity(rs.getString("siteID"),rs.getString("entName"));

							MsuState newState = new MsuState(rs.getString("superState"),rs.getString("subState"),rs.getString("running").matches("Y"));
							String startDateStr = rs.getString("startTime");
							Date startDate = sdf.parse(startDateStr);
							// Clipping is to the sub range, not to the whole range, so only the
							// part of each interval inside this sub range counts toward its total.
							if ( startDate.getTime() < subRange.getStartTime().getTime() ) {
								startDate = subRange.getStartTime();
							}

							Date endDate;

							String endDateStr = rs.getString("endTime");
							if ( endDateStr == null || endDateStr.length() == 0 ) {
								endDate = subRange.getEndTime();
							} else {
								endDate = sdf.parse(rs.getString("endTime"));
								if ( endDate.getTime() > subRange.getEndTime().getTime() ) {
									endDate = subRange.getEndTime();
								}
							}
							if ( !newEnt.equals(lastEnt)) {
								if ( !lastEnt.equals(nullEnt) ) {
									stateChanges.addStateChanges(lastEnt, change);
								}
								change = new MsuEntityStateDateSO(newEnt);
								lastEnt = newEnt;
							}
							change.addStateChange(startDate,endDate,newState);
						}
					}
					
					if ( !lastEnt.equals(nullEnt) ) {
						stateChanges.addStateChanges(lastEnt, change);
					}
					Long totalStateTimeL = stateChanges.totalizeTimeInStates();
					// Percentage of the time all entities together could have spent in the state:
					// with two entities, a one-hour sub range (3,600,000 ms) and 1,800,000 ms in
					// the state, the result is 100 × 1,800,000 / 7,200,000 = 25.0. With an empty
					// entity list the divisor is zero and the double division gives NaN or
					// Infinity rather than an exception.
					pctTimeInState = 100*( (double) totalStateTimeL / (subRange.getDeltaTimeMs() * entityV.size() ) );
					oneStateData.add(pctTimeInState);
				}
				// The label is state.getShort(); the values list holds one percentage per sub
				// range, in sub range order.
				stateData.add(new Pair<String,Vector<Double>>(state.getShort(),oneStateData));
			}
		} catch (  Exception e ) {
			e.printStackTrace();
			assert(false) : "getStateChanges"+ e.toString() + " Query: " + qry;
			MsuException.log("getStateChanges Query: " + qry,e);
		} finally {
			try {
				if ( rs != null )
					rs.close();
				if ( stmt2 != null )
					stmt2.close();
			}  catch ( SQLException e ) {
				throw new RuntimeException( e);
			}
		}

		LOG.trace("== Exit Function getStateChanges_nu() ==");
		return stateData;
	}

	/**
	 * Returns the milliseconds one entity spent in one state inside timeRange, as summed by the
	 * database. The query returns days, which are converted below. On a query error the total is
	 * whatever was summed before it, usually 0.
	 */
	public synchronized long getTotalTimeInStateMs
		(String sessionID, 
		 MsuTimeRange timeRange, 
		 MsuEntity oneEntityID, 
		 MsuState oneStateID, 
		 MsuEntityUseMetaData meta) throws IllegalSessionException {		
			assert (conn != null) : "No connection set";
		
			Vector<MsuEntity> entV = new  Vector<MsuEntity>();
			Vector<MsuState> stateV = new  Vector<MsuState>();
			
			entV.add(oneEntityID);
			stateV.add(oneStateID);

			if ( testMode ) {
				try {
					if( conn.isClosed()) {
						reconnect();
					}
					assert( !conn.isClosed() ) : "Connection is closed";
				} catch ( SQLException e ) {
					throw new RuntimeException (e);
				}
			}

			double totalTimeInStateDays = 0.0;

			ResultSet rs = null;
			int count = 0;
			try {
				String qry = makeTotalTimeInStateVsTimeQryStr(entV,timeRange,stateV,meta);
				stmt.setFetchSize(100);
				rs = stmt.executeQuery(qry);
				while (rs.next() == true) {
					// Each row's timeInState is a difference of Oracle DATE values, so it is in
					// days; the query groups by site, entity, superstate and substate.
					totalTimeInStateDays += Double.parseDouble(rs.getString("timeInState"));
					count += 1;
				}
				assert (count <= 1): "Should only have <= one result record";

				if ( rs != null ) {
					rs.close();
					rs = null;
				}
			} catch (  Exception e ) {
				e.printStackTrace();
				assert(false) : "getPctTimeInState"+ e.toString();
				MsuException.log("getPctTimeInState",e);
			} finally {
				try {
					if ( rs != null )
						rs.close();
				}  catch ( SQLException e ) {
					throw new RuntimeException( e);
				}
			}

			// Days become milliseconds through ms_per_interval(OneDay); a sum of 0.25 days becomes
			// a quarter of that value, and longValue drops any fraction of a millisecond.
			Double totalTimeInStateMsD = totalTimeInStateDays * timeRange.ms_per_interval(MsuCalendarPeriodEnum.OneDay);
			return totalTimeInStateMsD.longValue();
	}
	
	/**
	 * Gives one percentage per (site, entity, superstate, substate) row for one state across the
	 * given entities, labelled with state.getShort(). If the query fails before the pair is built
	 * the result is null rather than an empty pair.
	 */
	public synchronized Pair<String,Vector<Double>> getPctTimeInStateV
		(String sessionID, 
		 MsuTimeRange timeRange, 
		 Vector<MsuEntity> entityV, 
		 MsuState state, 
		 MsuEntityUseMetaData meta) throws IllegalSessionException {		
			assert (conn != null) : "No connection set";

			if ( testMode ) {
				try {
					if( conn.isClosed()) {
						reconnect();
					}
					assert( !conn.isClosed() ) : "Connection is closed";
				} catch ( SQLException e ) {
					throw new RuntimeException (e);
				}
			}

			Pair<String,Vector<Double>> returnVal = null;
			Vector<Double> pctVals = new Vector<Double>();

			ResultSet rs = null;
			try {
				// Uses the overload that takes a single MsuState, where ":" in either the
				// superstate or the substate means any value for that part.
				String qry = makeTotalTimeInStateVsTimeQryStr(entityV,timeRange,state,meta);
				stmt.setFetchSize(100);
				rs = stmt.executeQuery(qry);
				while (rs.next() == true) {
					Double totalTimeInStateDays = Double.parseDouble(rs.getString("timeInState"));
					Double totalTimeDays = Double.parseDouble(rs.getString("totalTime"));
					// Both columns are in days: with a 2-day range and 0.5 days in the state, the
					// value is 100 × 0.5 / 2 = 25.0.
					double pctTimeInState = 100*(totalTimeInStateDays/totalTimeDays);
					// Values over 100 are still added; the assertion inside reports them only when
					// -ea is on.
					if ( pctTimeInState > 100 ) {
						assert( pctTimeInState <= 100) : "Too much time in state";
					}
					pctVals.add(pctTimeInState);
				}
				returnVal = new Pair<String,Vector<Double>>(state.getShort(),pctVals);
				if ( rs != null ) {
					rs.close();
					rs = null;
				}
			} catch (  Exception e ) {
				e.printStackTrace();
				assert(false) : "getPctTimeInStateV"+ e.toString();
				MsuException.log("getPctTimeInStateV",e);
			} finally {
				try {
					if ( rs != null )
						rs.close();
				}  catch ( SQLException e ) {
					throw new RuntimeException( e);
				}
			}

			return returnVal;
		}
	
	/**
	 * Narrows the entities to those whose use metadata matches meta, then loads their state
	 * intervals in timeRange for the given states, folded per entity. meta must not be null,
	 * because noMeta() is called on it both here and inside getEntitiesMatchingMeta.
	 */
	public synchronized MsuMultiEntityStateChangeSO getStateChanges
		(String sessionID, 
		 MsuTimeRange timeRange, 
		 Vector<MsuEntity> entityID, 
		 Vector<MsuState> stateID, MsuEntityUseMetaData meta) throws IllegalSessionException {		
			assert (conn != null) : "No connection set";

			if ( testMode ) {
				try {
					if( conn.isClosed()) {
						reconnect();
					}
					assert( !conn.isClosed() ) : "Connection is closed";
				} catch ( SQLException e ) {
					throw new RuntimeException (e);
				}
			}

			// Runs before this method's own query because it also executes on stmt; running it
			// afterwards would close the ResultSet read below.
			Vector<MsuEntity> entSubSet = getEntitiesMatchingMeta(entityID,meta);
			String qry = makeStateVsTimeQryStr(entSubSet, timeRange, stateID, meta);
			MsuMultiEntityStateChangeSO rtnVal = new MsuMultiEntityStateChangeSO("session",timeRange, queryObject.getQueryType());
			// No entity matches the meta data, so there are no state changes; an empty list in
			// the query would mean every entity.
			if ( entSubSet.isEmpty() && !meta.noMeta() ) {
				return rtnVal;
			}
			ResultSet rs = null;
			try {
				stmt.setFetchSize(100);
				rs = stmt.executeQuery(qry);
				MsuEntity nullEnt = new MsuEntity("nullSite","nullEnt");
				MsuEntity lastEnt = nullEnt;
				SimpleDateFormat sdf = new SimpleDateFormat();
				sdf.applyPattern("yyyy/MM/dd k:mm:ss");
				sdf.setTimeZone(TimeZone.getTimeZone("Universal"));
				Date startDate;
				Date endDate;
				MsuEntityStateDateSO change = new MsuEntityStateDateSO(nullEnt);

				// Defensive check: executeQuery on stmt returns a ResultSet object or throws.
				if ( rs != null) {
					while (rs.next()) {
						// add state to our list	
						MsuEntity newEnt = new MsuEntity(rs.getString("siteID"),rs.getString("entName"));
						MsuState newState = new MsuState(rs.getString("superState"),rs.getString("subState"),rs.getString("running").matches("Y"));

						startDate = sdf.parse(rs.getString("startTime"));
						if ( startDate.getTime() < timeRange.getStartTime().getTime() ) {
							startDate = timeRange.getStartTime();
						}
						String endDateStr = rs.getString("endTime");
						if ( endDateStr == null || endDateStr.length() == 0) {
							endDate = timeRange.getEndTime();
						} else {
							endDate = sdf.parse(rs.getString("endTime"));
							if ( endDate.getTime() > timeRange.getEndTime().getTime() ) {
								endDate = timeRange.getEndTime();
							}
						}

						if ( !newEnt.equals(lastEnt)) {
							if ( !lastEnt.equals(nullEnt) ) {
								rtnVal.addStateChanges(lastEnt, change);
							}
							change = new MsuEntityStateDateSO(newEnt);
							lastEnt = newEnt;
						}
						change.addStateChange(startDate,endDate,newState);
					}
					rs.close();
					rs = null;
				}
				
				if ( !lastEnt.equals(nullEnt) ) {
					rtnVal.addStateChanges(lastEnt, change);
				}
			} catch (  Exception e ) {
				e.printStackTrace();
				assert(false) : "getStateChanges"+ e.toString() + " Query: " + qry;
				MsuException.log("getStateChanges Query: " + qry,e);
			} finally {
				try {
					if ( rs != null )
						rs.close();
				}  catch ( SQLException e ) {
					throw new RuntimeException( e);
				}
			}

			LOG.trace("== Exit Function getStateChanges() ==");
			return rtnVal;
		}

		/**
		 * Same as the seven-argument form with an empty supplemental condition, which that form
		 * skips; sessionID is replaced by "" there.
		 */
		public synchronized MsuMultiEntityStateChangeSO getStateChanges
			(String sessionID, 
			 MsuTimeRange timeRange, 
			 Vector<MsuEntity> entityID, 
			 Vector<MsuState> stateID, 
			 Vector<String> groupV,
			 int testing)
 throws IllegalSessionException {
			return this.getStateChanges("", timeRange, entityID, stateID, groupV, testing, "");
		}
		
		/**
		 * Loads state intervals for the entities over timeRange. With program groups, entities are
		 * first narrowed to those with use metadata in one of the groups during the range. testing
		 * selects the SQL form: 2 or 3 use the parameterized strip-chart query and any other value
		 * uses the literal super-state query. supplementalQuery is an extra SQL condition spliced
		 * in for any testing value except 1.
		 */
		public synchronized MsuMultiEntityStateChangeSO getStateChanges
		(String sessionID, 
		 MsuTimeRange timeRange, 
		 Vector<MsuEntity> entityID, 
		 Vector<MsuState> stateID,
		 Vector<String> groupV,
		 int testing,
		 String supplementalQuery) throws IllegalSessionException {		
			assert (conn != null) : "No connection set";

			if ( testMode ) {
				try {
					if( conn.isClosed()) {
						reconnect();
					}
					assert( !conn.isClosed() ) : "Connection is closed";
				} catch ( SQLException e ) {
					throw new RuntimeException (e);
				}
			}

			// trim down the entity list by program group if needed
			MsuEntityUseMetaData meta = new MsuEntityUseMetaData();
			Vector<MsuEntity> entities = new Vector<MsuEntity>();
			if ( groupV != null) {
				for ( String group : groupV ) {
					meta.ProgramGroup = group;
					meta.StartTime = timeRange.getStartTime();
					meta.EndTime = timeRange.getEndTime();
					Vector<MsuEntity> entsInGroup = getEntitiesMatchingMeta(entityID,meta);
					for ( MsuEntity ent : entsInGroup) {
						if ( !entities.contains(ent) ) {
							entities.add(ent);
						}
					}
				}
			} else {
				// With no groups, the caller's vector itself is used, not a copy.
				entities = entityID;
			}

			String qry;
			if ( testing == 2 || testing == 3) {
				qry = makeStripChartQryStr( entities, timeRange, stateID, groupV );		
			} else {
				qry = makeSuperStateVsTimeQryStr( entities, timeRange, stateID, groupV );
			}
			// Splice the supplemental condition in before the ORDER BY clause.
			if ( testing != 1 && supplementalQuery != null && !supplementalQuery.isEmpty() ) {
				// Both builders end with an ORDER BY clause, so the condition is placed just
				// before it. A value such as "SUPERSTATEDICTNRY.RUNNING = 'Y'" becomes "… AND
				// SUPERSTATEDICTNRY.RUNNING = 'Y' ORDER BY …".
				int position = qry.indexOf("ORDER BY");
				if ( testing == 2 || testing == 3 ) {
					// The strip-chart query names the superstate table supers, so the table name
					// inside the condition is rewritten to that alias.
					supplementalQuery = supplementalQuery.replaceAll("SUPERSTATEDICTNRY", "supers");
				}
				qry = qry.substring(0,position) + " AND " + supplementalQuery + " " + qry.substring(position);
			}
		
			MsuMultiEntityStateChangeSO rtnVal = new MsuMultiEntityStateChangeSO("session",timeRange, queryObject.getQueryType());
			ResultSet rs = null;
			PreparedStatement pstmt = null;
			try {
				if ( testing == 2 || testing == 3 ) {
					pstmt = conn.prepareStatement(qry);
					// Parameter order follows the placeholders in makeStripChartQryStr: 1 compares
					// with the transition start, 2 with its end, and 3 and 4 do the same for the
					// use metadata, which exists only when groups are given. getUniversalDate
					// shifts each instant by the default zone's offset before it is bound.
					pstmt.setTimestamp(1, new Timestamp(getUniversalDate(timeRange.getEndTime())));
					pstmt.setTimestamp(2, new Timestamp(getUniversalDate(timeRange.getStartTime())));
					if ( groupV != null && !groupV.isEmpty() ) {
						pstmt.setTimestamp(3, new Timestamp(getUniversalDate(timeRange.getEndTime())));
						pstmt.setTimestamp(4, new Timestamp(getUniversalDate(timeRange.getStartTime())));
					}
					pstmt.setFetchSize(100);
					rs = pstmt.executeQuery();	
				} else {
					stmt.setFetchSize(100);
					rs = stmt.executeQuery(qry);
				}
				MsuEntity nullEnt = new MsuEntity("nullSite","nullEnt");
				MsuEntity lastEnt = nullEnt;
				SimpleDateFormat sdf = new SimpleDateFormat();
				// Dash-separated pattern, unlike the slash pattern above, because these two
				// builders select STARTTIME and ENDTIME without TO_CHAR, so the text parsed is the
				// driver's string form of the column.
				sdf.applyPattern("yyyy-MM-dd k:mm:ss");
				sdf.setTimeZone(TimeZone.getTimeZone("Universal"));
				Date startDate;
				Date endDate;
				MsuEntityStateDateSO change = new MsuEntityStateDateSO(nullEnt);

				while (rs.next() == true) {
					// add state to our list	
					MsuEntity newEnt = new MsuEntity(rs.getString("siteID"),rs.getString("entName"));
					MsuState newState = new MsuState(rs.getString("superState"),rs.getString("subState"),rs.getString("running").matches("Y"));
					startDate = sdf.parse(rs.getString("startTime"));
					// Same clipping to timeRange as the other getStateChanges forms; the ORDER BY
					// site, entity and substate name keeps each entity's rows together for the
					// group break.
					if ( startDate.getTime() < timeRange.getStartTime().getTime() ) {
						startDate = timeRange.getStartTime();	
					}
					String endDateStr = rs.getString("endTime");
					if ( endDateStr == null || endDateStr.length() == 0 ) {
						endDate = timeRange.getEndTime();
					} else {
						endDate = sdf.parse(rs.getString("endTime"));
						if ( endDate.getTime() > timeRange.getEndTime().getTime() ) {
							endDate = timeRange.getEndTime();
						}
					}
					if ( !newEnt.equals(lastEnt)) {
						if ( !lastEnt.equals(nullEnt) ) {
							rtnVal.addStateChanges(lastEnt, change);
						}
						change = new MsuEntityStateDateSO(newEnt);
						lastEnt = newEnt;
					}
					change.addStateChange(startDate,endDate,newState);
				}
				
				if ( !lastEnt.equals(nullEnt) ) {
					rtnVal.addStateChanges(lastEnt, change);
				}
				if ( rs != null ) {
					rs.close();
				}
				rs = null;
			} catch (  Exception e ) {
				e.printStackTrace();
				assert(false) : "getStateChanges"+ e.toString() + " Query: " + qry;
				MsuException.log("getStateChanges Query: " + qry,e);
			} finally {
				try {
					if ( rs != null )
						rs.close();
					// The prepared statement exists only for testing 2 or 3 and is closed here;
					// stmt stays open for later calls.
					if ( pstmt != null )
						pstmt.close();
				}  catch ( SQLException e ) {
					throw new RuntimeException( e);
				}
			}

			LOG.trace("== Exit Function getStateChanges() ==");
			return rtnVal;
		}
		
		/**
		 * Returns the distinct entities from entIn whose ENTITYUSEMETADATA rows meet every
		 * condition in meta, ordered by site and name. When meta has no conditions, entIn itself
		 * is returned without a query. Errors are logged and give an empty or partial list.
		 */
		private synchronized Vector<MsuEntity> getEntitiesMatchingMeta
			(Vector<MsuEntity> entIn, MsuEntityUseMetaData meta) {
			
			if ( meta.noMeta() ) {
				return entIn;
			}
			Vector<MsuEntity> entOut = new Vector<MsuEntity>();
			String qry = makeEntityVsMetaQryStr(entIn, meta);
			ResultSet rs = null;
			try {
				// The assertion, active only with -ea, reads the statement's warnings before
				// reuse.
				assert(stmt.getWarnings() == null) : "Warnings on statement: " + stmt.getWarnings().toString();
				stmt.setFetchSize(100);
				rs = stmt.executeQuery(qry);
				boolean more = rs.next();
				if ( more == false ) {
					// No matching row gives an empty list; the finally block still closes rs on
					// this early return.
					return entOut;
				}
				while (more == true) {
					String site = rs.getString(1);
					String name = rs.getString(2);
					MsuEntity ent = new MsuEntity(site,name);
					// Deduplicates on MsuEntity equality, although the query already selects
					// UNIQUE site and name pairs.
					if ( !entOut.contains(ent) ) {
						entOut.add(ent);
					}
					more = rs.next();
				}
				if ( rs != null ) {
					rs.close();
				}
				rs = null;
			} catch ( Exception e ) {
				assert (false) : "getEntitiesMatchingMeta:" + e.toString() + " Query: " + qry;
				MsuException.log("getEntitiesMatchingMeta: Query: " + qry, e);
			} finally {
				try {
					if ( rs != null )
						rs.close();	
				}  catch ( SQLException e ) {
					throw new RuntimeException( e);
				}
			}

			return entOut;
		}

		/**
		 * Lists each active (superstate, substate) pair in the superstate lists of the given
		 * entities' active dictionary entries, sorted by name. An empty or null entity list adds
		 * no entity condition, so every site's states are listed.
		 */
		public synchronized Vector<MsuState> getStates(String sessionID, Vector<MsuEntity> entityID) {
			Vector<MsuState> states = new Vector<MsuState>();
			assert (conn != null) : "No connection set";

			String qry = makeStateVsEntityQryStr( entityID );
			ResultSet rs = null;
			try {
				stmt.setFetchSize(100);
				rs = stmt.executeQuery(qry);
				while ( rs.next() == true ) {
					MsuState state = new MsuState( rs.getString("superState"), rs.getString("subState") );
					states.add(state);
				}
				if ( rs != null ) {
					rs.close();
				}
				rs = null;
			} catch ( Exception e ) {
				assert (false) : "getStates" + e.toString() + " Query: " + qry;
				MsuException.log("getStates Query: " + qry, e);
			} finally {
				try {
					if ( rs != null )
						rs.close();
				}  catch ( SQLException e ) {
					throw new RuntimeException( e);
				}
			}
			return states;
		}

		/**
		 * Lists the distinct program groups of use-metadata rows that match meta and belong to the
		 * given entities, sorted by name.
		 */
		public synchronized Vector<String> getProgramGroups(String sessionID, MsuEntityUseMetaData meta, Vector<MsuEntity> entities ) {
			Vector<String> groups = new Vector<String>();
			assert (conn != null) : "No connection set";

			String qry = this.makeGetGroupsQryStr(meta, entities);
			ResultSet rs = null;
			try {
				stmt.setFetchSize(100);
				rs = stmt.executeQuery(qry);
				while ( rs.next() == true ) {
					// new String on a null PROGRAMGROUP throws NullPointerException, which the
					// catch turns into a partial list ending at that row.
					String group = new String(rs.getString("programGroup"));
					groups.add(group);
				}
				if ( rs != null ) {
					rs.close();
				}
				rs = null;
			} catch ( Exception e ) {
				assert (false) : "getProgramGroups" + e.toString() + " Query: " + qry;
				MsuException.log("getProgramGroups Query: " + qry,e);
			} finally {
				try {
					if ( rs != null )
						rs.close();
				}  catch ( SQLException e ) {
					throw new RuntimeException( e);
				}
			}
			return groups;
		}

		/**
		 * Lists the active entities defined for one site in GLOBALENTITYDICTNRY.
		 */
		public synchronized Vector<MsuEntity> getEntities(String sessionID, String site) {
			assert (conn != null) : "No connection set";

			Vector<MsuEntity> ents = new Vector<MsuEntity>();
			String qry = makeEntityVsSiteQryStr(site);
			ResultSet rs = null;
			try {
				stmt.setFetchSize(100);
				rs = stmt.executeQuery(qry);
				while (  rs.next() == true ) {
					MsuEntity ent = new MsuEntity( rs.getString("siteID"), rs.getString("entName"));
					ents.add(ent);
				}
				if ( rs != null ) {
					rs.close();
				}
				rs = null;
			} catch ( Exception e ) {
				assert (false) : "getEntities" + e.toString() + " Query: " + qry;
				MsuException.log("getEntities Query: " + qry, e);
			} finally {
				try {
					if ( rs != null )
						rs.close();
				}  catch ( SQLException e ) {
					throw new RuntimeException( e);
				}
			}
			return ents;
		}

		/**
		 * Returns the superstate and substate default colors for each active state at the site,
		 * optionally limited to statesIn, as (state, (superColor, subColor)). An empty site gives
		 * an empty list without a query; a null site fails the assertion before the check only
		 * when -ea is on.
		 */
		public synchronized Vector<Pair<MsuState,Pair<MsuColor,MsuColor>>> getStateColors(String sessionID, String siteID, Vector<MsuState> statesIn) {
			assert (conn != null) : "No connection set";
			assert(siteID.length() > 0 ): "SiteID must be specififed";

			Vector<Pair<MsuState,Pair<MsuColor,MsuColor>>> statesColors = new Vector<Pair<MsuState,Pair<MsuColor,MsuColor>>>();

			if ( siteID == null ||  siteID.length() == 0 ) {
				return statesColors;
			}
			String qry = makeStateColorVsSiteStateQryStr( siteID, statesIn );
			ResultSet rs = null;
			try {
				stmt.setFetchSize(100);
				rs = stmt.executeQuery(qry);
				while (  rs.next() == true ) {
					MsuState state = new MsuState( rs.getString("superState"), rs.getString("subState"));
					// DEFAULTCOLOR text goes through Integer.decode, so "255", "0xFF" and "#FF"
					// all give 255.
					MsuColor superColor = new MsuColor( (Integer.decode( rs.getString("superColor"))).intValue());
					MsuColor subColor = new MsuColor( (Integer.decode( rs.getString("subColor"))).intValue());
					Pair<MsuColor,MsuColor> colors = new Pair<MsuColor,MsuColor>( superColor, subColor);
					statesColors.add(new Pair<MsuState,Pair<MsuColor,MsuColor>>(state,colors) );
				}
				if ( rs != null ) {
					rs.close();
				}
				rs = null;
			} catch ( Exception e ) {
				assert (false) : "getEntities" + e.toString() + " Query: " + qry;
				MsuException.log("getEntities Query: " + qry, e);
			} finally {
				try {
					if ( rs != null )
						rs.close();
				}  catch ( SQLException e ) {
					throw new RuntimeException( e);
				}
			}
			return statesColors;
		}

		/**
		 * Lists distinct states for the entities that pass the meta, mode and priority filters.
		 * EntityUtilization calls it with running on and diagnostic off to find the states that
		 * count as running time.
		 */
		public synchronized Vector<MsuState> getStates(String sessionID, Vector<MsuEntity> entities, MsuEntityUseMetaData meta, Tristate valueAdd, Tristate running, Tristate diagnostic) {
			LOG.trace( "== Enter Function getStates() ==");
			Vector<MsuState> states = new Vector<MsuState>();
			assert (conn != null) : "No connection set";

			if ( testMode ) {
				try {
					if( conn.isClosed()) {
						reconnect();
					}
					assert( !conn.isClosed() ) : "Could not reconnect";
				} catch ( SQLException e ) {
					throw new RuntimeException (e);
				}
			}

			String qry = makeGetStatesQryStr(entities, meta, valueAdd, running, diagnostic);
			ResultSet rs = null;
			try {
				assert(stmt.getWarnings() == null) : "Warnings on statement: " + stmt.getWarnings().toString();
				stmt.setFetchSize(100);
				rs = stmt.executeQuery(qry);
				if ( rs != null) {
					while ( rs.next() == true ) {
						MsuState state = new MsuState( rs.getString("superState"), rs.getString("subState"));
						states.add(state);
					}
					rs.close();
					rs = null;
				}
			} catch ( Exception e ) {
				assert (false) : "getStates " + e.toString() + " Query: " + qry;
				MsuException.log("getStates Query: " + qry,e);
			} finally {
				try {
					if ( rs != null )
						rs.close();
				}  catch ( SQLException e ) {
					throw new RuntimeException( e);
				}
			}
			LOG.trace( "== Exit Function getStates() ==");
			return states;
		}

		/**
		 * Query for the distinct site and entity pairs of use-metadata rows that match meta and,
		 * when entIn is non-empty, one of its entities. Two entities give "… AND (( SITEID = 'S1'
		 * AND ENTNAME = 'E1' ) OR ( SITEID = 'S2'  AND ENTNAME = 'E2' ))".
		 */
		private synchronized String makeEntityVsMetaQryStr(Vector<MsuEntity> entIn, MsuEntityUseMetaData meta) {
			String qryStr = "SELECT UNIQUE  ENTITYUSEMETADATA.SITEID siteID,  ENTITYUSEMETADATA.ENTNAME entName " +
				" FROM  ENTITYUSEMETADATA ENTITYUSEMETADATA,  TEST_TYPES TEST_TYPES ";
			String whereStr = makeMetaWhereString(meta);
			if ( entIn != null && entIn.size() > 0 ) {
				whereStr = whereStr + " AND (";
				for (int e = 0; e < entIn.size(); e++) {
					whereStr = whereStr + "( ENTITYUSEMETADATA.SITEID = '" + quoteSql((entIn.elementAt(e)).getSite()) + "' ";
					whereStr = whereStr + " AND ENTITYUSEMETADATA.ENTNAME = '" + quoteSql((entIn.elementAt(e)).getShortName()) + "' )";
					if ( e < ( entIn.size() - 1 ) ) {
						whereStr = whereStr + " OR ";
					}
				}
				whereStr = whereStr + " ) ";
			}
			// makeMetaWhereString always starts with the test-type join, so the WHERE keyword is
			// always added.
			if ( whereStr.length() > 0 ) {
				qryStr = qryStr + " WHERE " + whereStr;
			}
			qryStr = qryStr + " ORDER BY siteID, entName";
			return qryStr;
		}

		/**
		 * Same filter shape as makeEntityVsMetaQryStr, selecting unique program groups instead of
		 * entities.
		 */
		private synchronized String makeGetGroupsQryStr(MsuEntityUseMetaData meta, Vector<MsuEntity> entIn) {
			String qryStr = "SELECT unique ENTITYUSEMETADATA.PROGRAMGROUP from ENTITYUSEMETADATA, TEST_TYPES ";
			String whereStr = makeMetaWhereString(meta);
			if ( entIn != null && entIn.size() > 0 ) {
				whereStr = whereStr + " AND (";
				for (int e = 0; e < entIn.size(); e++) {
					whereStr = whereStr + "( ENTITYUSEMETADATA.SITEID = '" + quoteSql((entIn.elementAt(e)).getSite()) + "' ";
					whereStr = whereStr + " AND ENTITYUSEMETADATA.ENTNAME = '" + quoteSql((entIn.elementAt(e)).getShortName()) + "' )";
					if ( e < ( entIn.size() - 1 ) ) {
						whereStr = whereStr + " OR ";
					}
				}
				whereStr = whereStr + " ) ";
			}
			if ( whereStr.length() > 0 ) {
				qryStr = qryStr + " WHERE " + whereStr;
			}
			qryStr = qryStr + " ORDER BY PROGRAMGROUP";
			return qryStr;
		}

		/**
		 * Builds the running and diagnostic conditions joined by AND, or "" when neither is on or
		 * off; valueAdd adds no condition here. Running on with diagnostic off gives
		 * "SUPERSTATEDICTNRY.RUNNING = 'Y' AND SUPERSTATEDICTNRY.DIAGNOSTIC = 'N'".
		 */
		private synchronized String makeModeWhereStr(Tristate valueAdd, Tristate running, Tristate diagnostic ) {
			String whereStr = new String();
			if ( running == Tristate.on ) {
				if ( whereStr.length() > 0 ) whereStr = whereStr + " AND ";
				whereStr = whereStr + "SUPERSTATEDICTNRY.RUNNING = 'Y'";
			} else if ( running == Tristate.off ) {
				if ( whereStr.length() > 0 ) whereStr = whereStr + " AND ";
				whereStr = whereStr + "SUPERSTATEDICTNRY.RUNNING = 'N'";
			}

			if ( diagnostic == Tristate.on ) {
				if ( whereStr.length() > 0 ) whereStr = whereStr + " AND ";
				whereStr = whereStr + "SUPERSTATEDICTNRY.DIAGNOSTIC = 'Y'";
			} else if ( diagnostic == Tristate.off ) {
				if ( whereStr.length() > 0 ) whereStr = whereStr + " AND ";
				whereStr = whereStr + "SUPERSTATEDICTNRY.DIAGNOSTIC = 'N'";
			}
			return whereStr;
		}

		/**
		 * Returns conditions with no leading AND, always starting with the ENTITYUSEMETADATA to
		 * TEST_TYPES join, so callers put " AND " or " WHERE " in front. A text field adds an
		 * equality only when it is non-null and non-empty; matches("") is true only for the empty
		 * string.
		 */
		private synchronized String makeMetaWhereString(MsuEntityUseMetaData meta) {
			SimpleDateFormat sdf = new SimpleDateFormat();
			// Java pattern paired with Oracle's 'YYYY:MM:DD HH24:MI:SS'; H is the 0–23 hour field,
			// matching HH24.
			sdf.applyPattern("yyyy:MM:dd H:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("Universal"));
			String whereStr = new String();
			whereStr = whereStr + " ENTITYUSEMETADATA.TESTTYPEID = TEST_TYPES.TESTTYPEID";
			whereStr = whereStr + " AND ENTITYUSEMETADATA.SITEID = TEST_TYPES.SITEID";
			// Together with the StartTime condition this keeps use periods that overlap the
			// window: started by EndTime, and ended on or after StartTime or still open (ENDTIME
			// null).
			if ( meta.EndTime != null ) {
				whereStr = whereStr + " AND ENTITYUSEMETADATA.STARTTIME <= TO_DATE('" + sdf.format(meta.EndTime) +"', 'YYYY:MM:DD HH24:MI:SS') ";
			}
			if ( meta.StartTime != null ) {
				whereStr = whereStr + " AND (ENTITYUSEMETADATA.ENDTIME >= TO_DATE('" + sdf.format(meta.StartTime) + "', 'YYYY:MM:DD HH24:MI:SS') " +
					" OR ENTITYUSEMETADATA.ENDTIME IS NULL )";
			}
			if ( meta.SiteID != null && !meta.SiteID.matches("") ) {
				whereStr = whereStr + " AND ENTITYUSEMETADATA.SITEID = '" + quoteSql(meta.SiteID) + "' ";
			}
			if ( meta.EntName != null && !meta.EntName.matches("") ) {
				whereStr = whereStr + " AND ENTITYUSEMETADATA.ENTNAME = '" + quoteSql(meta.EntName) + "' ";
			}
			if ( meta.ProgramGroup != null && !meta.ProgramGroup.matches("") ) {
				whereStr = whereStr + " AND ENTITYUSEMETADATA.PROGRAMGROUP = '" + quoteSql(meta.ProgramGroup) + "' ";
			}
			if ( meta.ProductPlatform != null && !meta.ProductPlatform.matches("") ) {
				whereStr = whereStr + " AND ENTITYUSEMETADATA.PRODUCTPLATFORM = '" + quoteSql(meta.ProductPlatform) + "' ";
			}
			if ( meta.ProgProjNum != null && !meta.ProgProjNum.matches("") ) {
				whereStr = whereStr + " AND ENTITYUSEMETADATA.PROGPROJNUM = '" + quoteSql(meta.ProgProjNum) + "' ";
			}
			if ( meta.WWID != null && !meta.WWID.matches("") ) {
				whereStr = whereStr + " AND ENTITYUSEMETADATA.WWID = '" + quoteSql(meta.WWID) + "' ";
			}
			if ( meta.TestType != null && !meta.TestType.matches("") ) {
				whereStr = whereStr + " AND ENTITYUSEMETADATA.TESTTYPESHORTNAME = '" + quoteSql(meta.TestType) + "' ";
			}
			if ( meta.VPIPhase != null && !meta.VPIPhase.matches("") ) {
				whereStr = whereStr + " AND ENTITYUSEMETADATA.VPIPHASE = '" + quoteSql(meta.VPIPhase) + "' ";
			}
			if ( meta.Comments != null && !meta.Comments.matches("") ) {
				whereStr = whereStr + " AND ENTITYUSEMETADATA.COMMENTS = '" + quoteSql(meta.Comments) + "' ";
			}
			return whereStr;
		}
	
		/**
		 * Every piece starts with " AND ", so the result can be appended after other conditions,
		 * or is "" when nothing applies. Two priorities give " AND ( ( … PRIORITY like 'x' ) OR (
		 * … PRIORITY like 'y' ) ) ". like acts as equality unless the priority text holds % or _.
		 */
		private synchronized String makePriorityWhereString
			(boolean criticalPathActive, boolean criticalPathValue, Vector<MsuPriorityEnum> priorities) {
			String whereStr = new String();
			if ( criticalPathActive ) {
				if ( criticalPathValue ) {
					whereStr = whereStr + " AND SUBSTATETRANSITIONDATA.CRITICAL_PATH = 'Y' ";
				} else {
					whereStr = whereStr + " AND SUBSTATETRANSITIONDATA.CRITICAL_PATH = 'N' ";
				}
			}
			if ( priorities != null && priorities.size() > 0 ) {
				whereStr = whereStr + " AND (";
				for (int p = 0; p < priorities.size(); p++) {
					whereStr = whereStr + " ( SUBSTATETRANSITIONDATA.PRIORITY like '" +
						((priorities.elementAt(p)).getPriorityString()) + "' )";
					if ( p < ( priorities.size() - 1 ) ) {
						whereStr = whereStr + " OR";
					}
				}
				whereStr = whereStr + " ) ";
			}
			return whereStr;
		}
		
		/**
		 * Builds the interval query read by getStateChanges and getStateChanges_nu: each
		 * transition overlapping timeRange, with site, entity, state names, TO_CHAR start and end
		 * times, and flags. Rows are sorted by site and entity, which the callers' group break
		 * needs. An empty or null entity list adds no entity filter.
		 */
		private synchronized String makeStateVsTimeQryStr
			(Vector<MsuEntity> entIn, 
			 MsuTimeRange timeRange, 
			 Vector<MsuState> stateID, 
			 MsuEntityUseMetaData meta) {
			assert (timeRange != null) : "Need a real timeRange";
			String qryStr = "SELECT  SUBSTATETRANSITIONDATA.SITEID siteID,  SUBSTATETRANSITIONDATA.ENTNAME entName,  " +
				"SUPERSTATEDICTNRY.SUPERSTATESHORTNAME superState,  SUBSTATEDICTNRY.SUBSTATENAME subState,  " +
				"TO_CHAR(SUBSTATETRANSITIONDATA.STARTTIME,'YYYY/MM/DD HH24:MI:SS') startTime,  " +
				"TO_CHAR(SUBSTATETRANSITIONDATA.ENDTIME,'YYYY/MM/DD HH24:MI:SS') endTime,  " +
				"SUBSTATEDICTNRY.WIPMODEID wipMode,  SUPERSTATEDICTNRY.RUNNING running,  " +
				"SUPERSTATEDICTNRY.DIAGNOSTIC diagnostic FROM SUBSTATETRANSITIONDATA SUBSTATETRANSITIONDATA, " +
				"SUBSTATEDICTNRY SUBSTATEDICTNRY, SUPERSTATEDICTNRY SUPERSTATEDICTNRY WHERE  SUBSTATEDICTNRY.INACTIVE = 'N' AND " +
				"SUPERSTATEDICTNRY.INACTIVE = 'N' AND SUBSTATETRANSITIONDATA.SUPERSTATEID = SUPERSTATEDICTNRY.SUPERSTATEID " +
				"AND SUBSTATETRANSITIONDATA.SUBSTATEID = SUBSTATEDICTNRY.SUBSTATEID";

			SimpleDateFormat sdf = new SimpleDateFormat();
			sdf.applyPattern("yyyy:MM:dd H:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("Universal"));
			String whereStr = new String();
			// Overlap test: the state began by the range end and ended at or after the range
			// start, or is still open (ENDTIME null).
			whereStr = whereStr + " AND SUBSTATETRANSITIONDATA.STARTTIME <= TO_DATE('" + sdf.format(timeRange.getEndTime()) +"', 'YYYY:MM:DD HH24:MI:SS') ";
			whereStr = whereStr + " AND (SUBSTATETRANSITIONDATA.ENDTIME >= TO_DATE('" + sdf.format(timeRange.getStartTime()) + "', 'YYYY:MM:DD HH24:MI:SS') " +
				"OR SUBSTATETRANSITIONDATA.ENDTIME IS NULL )";
			if ( entIn != null && entIn.size() > 0 ) {
				whereStr = whereStr + " AND (";
				for (int e = 0; e < entIn.size(); e++) {
					whereStr = whereStr + "( SUBSTATETRANSITIONDATA.SITEID = '" + 
						quoteSql((entIn.elementAt(e)).getSite()) + "' ";
					whereStr = whereStr + " AND SUBSTATETRANSITIONDATA.ENTNAME = '" + 
						quoteSql((entIn.elementAt(e)).getShortName()) + "' )";
					if ( e < ( entIn.size() - 1 ) ) {
						whereStr = whereStr + " OR ";
					}
				}
				whereStr = whereStr + " ) ";
			}

			if ( stateID != null && stateID.size() > 0 ) {
				whereStr = whereStr + " AND (";
				for (int s = 0; s < stateID.size(); s++) {
					whereStr = whereStr + "( SUPERSTATEDICTNRY.SUPERSTATESHORTNAME = '" + 
						quoteSql((stateID.elementAt(s)).getSuperState()) + "' ";
					// A substate of exactly ":" means any substate of that superstate, so only the
					// superstate name is compared.
					if ( !stateID.elementAt(s).getSubState().matches(":") ) {
						whereStr = whereStr + " AND SUBSTATEDICTNRY.SUBSTATENAME = '" + 
							quoteSql((stateID.elementAt(s)).getSubState()) + "' ";
					}
					whereStr = whereStr + " )";
					if ( s < ( stateID.size() - 1 ) ) {
						whereStr = whereStr + " OR ";
					}
				}
				whereStr = whereStr + " ) ";
			}
			// meta only adds the priority and critical-path filter here; its entity-use fields are
			// not read.
			if ( meta != null ) {
				String priorityWhereStr = 
					makePriorityWhereString(meta.criticalPathActive,meta.criticalPathValue,meta.priorityV);
				if ( priorityWhereStr.length() > 0 ) {
					whereStr = whereStr + priorityWhereStr;
				}
			}

			if ( whereStr.length() > 0 ) {
				qryStr = qryStr + whereStr;
			}
			qryStr = qryStr + " ORDER BY SUBSTATETRANSITIONDATA.SITEID, SUBSTATETRANSITIONDATA.ENTNAME";
			// Each generated query is written to the log at info level.
			LOG.info("makeStateVsTimeQryStr");
			LOG.info(qryStr);
			return qryStr;
		}

		/**
		 * Sums, per site, entity, superstate and substate, the part of each transition inside
		 * timeRange, in days. With a one-day range and a state from 18:00 that is still open,
		 * LEAST(NVL(null, end), end) − GREATEST(18:00, 00:00) = 6/24 = 0.25. Entity and state
		 * names are compared with like rather than =.
		 */
		private synchronized String makeTotalTimeInStateVsTimeQryStr
			(Vector<MsuEntity> entIn, 
			 MsuTimeRange timeRange, 
			 Vector<MsuState> stateID, 
			 MsuEntityUseMetaData meta) {
			assert (timeRange != null) : "Need a real timeRange";
			SimpleDateFormat sdf = new SimpleDateFormat();
			sdf.applyPattern("yyyy:MM:dd H:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("Universal"));
			String startDateTime = "TO_DATE('" + sdf.format(timeRange.getStartTime()) + "', 'YYYY:MM:DD HH24:MI:SS')";
			String endDateTime = "TO_DATE('" + sdf.format(timeRange.getEndTime()) + "', 'YYYY:MM:DD HH24:MI:SS')";

			String entWhereStr = "";
			if ( entIn != null && entIn.size() > 0 ) {
				entWhereStr = entWhereStr + " AND (";
				for (int e = 0; e < entIn.size(); e++) {
					entWhereStr = entWhereStr + "( SUBSTATETRANSITIONDATA.SITEID like '" + 
						quoteSql((entIn.elementAt(e)).getSite()) + "' ";
					entWhereStr = entWhereStr + " AND SUBSTATETRANSITIONDATA.ENTNAME like '" + 
						quoteSql((entIn.elementAt(e)).getShortName()) + "' )";
					if ( e < ( entIn.size() - 1 ) ) {
						entWhereStr = entWhereStr + " OR ";
					}
				}
				entWhereStr = entWhereStr + " ) ";
			}

			String stateWhereStr = "";
			if ( stateID != null && stateID.size() > 0 ) {
				stateWhereStr = stateWhereStr + " AND (";
				for (int s = 0; s < stateID.size(); s++) {
					stateWhereStr = stateWhereStr + "( SUPERSTATEDICTNRY.SUPERSTATESHORTNAME like '" + 
						quoteSql((stateID.elementAt(s)).getSuperState()) + "' ";
					if ( !stateID.elementAt(s).getSubState().matches(":") ) {
						stateWhereStr = stateWhereStr + " AND SUBSTATEDICTNRY.SUBSTATENAME like '" + 
							quoteSql((stateID.elementAt(s)).getSubState()) + "' ";
					}
					stateWhereStr = stateWhereStr + " )";
					if ( s < ( stateID.size() - 1 ) ) {
						stateWhereStr = stateWhereStr + " OR ";
					}
				}
				stateWhereStr = stateWhereStr + " ) ";
			}

			String priorityWhereStr = new String("");
			if ( meta != null ) {
				priorityWhereStr = priorityWhereStr + 
					makePriorityWhereString(meta.criticalPathActive,meta.criticalPathValue,meta.priorityV);
			}

			String qryStr = "SELECT " +
				"SUBSTATETRANSITIONDATA.SITEID siteID, " +
				"SUBSTATETRANSITIONDATA.ENTNAME entName, " +
				"SUPERSTATEDICTNRY.SUPERSTATESHORTNAME superState, " +
				"SUBSTATEDICTNRY.SUBSTATENAME subState, " +
				"sum( " +
				"  LEAST( " +
				"    NVL( SUBSTATETRANSITIONDATA.endTime, " + endDateTime + " ), " +
				"     " + endDateTime + " ) - " +
				"   GREATEST( " +
				"   SUBSTATETRANSITIONDATA.startTime " +
				"   , " + startDateTime + " " +
				"  )) timeInState " +
				"FROM " +
				"  SUBSTATETRANSITIONDATA SUBSTATETRANSITIONDATA, " +
				"  SUBSTATEDICTNRY SUBSTATEDICTNRY, " +
				"  SUPERSTATEDICTNRY SUPERSTATEDICTNRY " +
				"WHERE " +
				"  SUBSTATEDICTNRY.INACTIVE like 'N' AND " +
				"  SUPERSTATEDICTNRY.INACTIVE like 'N' AND " +
				"  SUBSTATETRANSITIONDATA.SUPERSTATEID = " +
				"       SUPERSTATEDICTNRY.SUPERSTATEID AND " +
				"  SUBSTATETRANSITIONDATA.SUBSTATEID = SUBSTATEDICTNRY.SUBSTATEID  AND " +
				"  SUBSTATETRANSITIONDATA.STARTTIME <= " + endDateTime +
				"     AND " +
				"  (  " +
				"   SUBSTATETRANSITIONDATA.ENDTIME >= " + startDateTime + "     " +
				"OR      " +
				"SUBSTATETRANSITIONDATA.ENDTIME IS NULL " +
				"  ) " +
				entWhereStr +
				stateWhereStr +
				priorityWhereStr +
				"GROUP BY " +
				" SUBSTATETRANSITIONDATA.SITEID, " +
				"  SUBSTATETRANSITIONDATA.ENTNAME, " +
				"  SUPERSTATEDICTNRY.SUPERSTATESHORTNAME, " +
				"  SUBSTATEDICTNRY.SUBSTATENAME " +
				"ORDER BY " +
				"  SUBSTATETRANSITIONDATA.SITEID, " +
				"  SUBSTATETRANSITIONDATA.ENTNAME";
			LOG.info("makeTotalTimeInStateVsTimeQryStr");
			LOG.info(qryStr);
			return qryStr;
		}

		/**
		 * Single-state form that also returns the range length in days as totalTime, so
		 * getPctTimeInStateV can compute a percentage per row. A 2-day range gives totalTime 2.
		 */
		private synchronized String makeTotalTimeInStateVsTimeQryStr
			(Vector<MsuEntity> entIn, 
			 MsuTimeRange timeRange, 
			 MsuState stateID, 
			 MsuEntityUseMetaData meta) {
			assert (timeRange != null) : "Need a real timeRange";
			SimpleDateFormat sdf = new SimpleDateFormat();
			sdf.applyPattern("yyyy:MM:dd H:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("Universal"));
			String startDateTime = "TO_DATE('" + sdf.format(timeRange.getStartTime()) + "', 'YYYY:MM:DD HH24:MI:SS')";
			String endDateTime = "TO_DATE('" + sdf.format(timeRange.getEndTime()) + "', 'YYYY:MM:DD HH24:MI:SS')";

			String entWhereStr = "";
			if ( entIn != null && entIn.size() > 0 ) {
				entWhereStr = entWhereStr + " AND (";
				for (int e = 0; e < entIn.size(); e++) {
					entWhereStr = entWhereStr + "( SUBSTATETRANSITIONDATA.SITEID = '" + 
						quoteSql((entIn.elementAt(e)).getSite()) + "' ";
					entWhereStr = entWhereStr + " AND SUBSTATETRANSITIONDATA.ENTNAME = '" + 
						quoteSql((entIn.elementAt(e)).getShortName()) + "' )";
					if ( e < ( entIn.size() - 1 ) ) {
						entWhereStr = entWhereStr + " OR ";
					}
				}
				entWhereStr = entWhereStr + " ) ";
			}

			String stateWhereStr = "";
			if ( stateID != null) {
				stateWhereStr = stateWhereStr + " AND (";
				// ":" as the superstate drops the superstate condition, and ":" as the substate
				// drops the substate condition; AND joins the two only when both are present.
				if ( !stateID.getSuperState().matches(":") ) {
					stateWhereStr = stateWhereStr + 
					" SUPERSTATEDICTNRY.SUPERSTATESHORTNAME = '" + 
						quoteSql((stateID).getSuperState()) + "' ";
				}
				if ( !stateID.getSuperState().matches(":") && !stateID.getSubState().matches(":") ) {
					stateWhereStr = stateWhereStr + " AND ";
				}
				if ( !stateID.getSubState().matches(":") ) {
					stateWhereStr = stateWhereStr + 
					" SUBSTATEDICTNRY.SUBSTATENAME = '" + 
						quoteSql((stateID).getSubState()) + "' ";
				}
				stateWhereStr = stateWhereStr + " ) ";
			}

			String priorityWhereStr = new String("");
			if ( meta != null ) {
				priorityWhereStr = priorityWhereStr + 
					makePriorityWhereString(meta.criticalPathActive,meta.criticalPathValue,meta.priorityV);
			}

			String qryStr = "SELECT " +
				"SUBSTATETRANSITIONDATA.SITEID siteID, " +
				"SUBSTATETRANSITIONDATA.ENTNAME entName, " +
				"SUPERSTATEDICTNRY.SUPERSTATESHORTNAME superState, " +
				"SUBSTATEDICTNRY.SUBSTATENAME subState, " +
				"sum( " +
				"  LEAST( NVL( SUBSTATETRANSITIONDATA.endTime, " + endDateTime + " ), " + endDateTime + " ) - " +
				"GREATEST( SUBSTATETRANSITIONDATA.startTime, " + startDateTime + " " +
				"  )) timeInState, " +
				"(" + endDateTime + " - " + startDateTime + ") totalTime " +
				"FROM " +
				"  SUBSTATETRANSITIONDATA SUBSTATETRANSITIONDATA, " +
				"  SUBSTATEDICTNRY SUBSTATEDICTNRY, " +
				"  SUPERSTATEDICTNRY SUPERSTATEDICTNRY " +
				"WHERE " +
				"  SUBSTATEDICTNRY.INACTIVE like 'N' AND " +
				"  SUPERSTATEDICTNRY.INACTIVE like 'N' AND " +
				"  SUBSTATETRANSITIONDATA.SUPERSTATEID = " +
				"       SUPERSTATEDICTNRY.SUPERSTATEID AND " +
				"  SUBSTATETRANSITIONDATA.SUBSTATEID = SUBSTATEDICTNRY.SUBSTATEID " +
				"  AND " +
				"SUBSTATETRANSITIONDATA.STARTTIME <= " + endDateTime +
				"     AND " +
				"( " +
				"SUBSTATETRANSITIONDATA.ENDTIME >= " + startDateTime + "     " +
				"OR      " +
				"SUBSTATETRANSITIONDATA.ENDTIME IS NULL " +
				") " +
				entWhereStr +
				stateWhereStr +
				priorityWhereStr +
				"GROUP BY " +
				" SUBSTATETRANSITIONDATA.SITEID, " +
				"  SUBSTATETRANSITIONDATA.ENTNAME, " +
				"  SUPERSTATEDICTNRY.SUPERSTATESHORTNAME, " +
				"  SUBSTATEDICTNRY.SUBSTATENAME " +
				"ORDER BY " +
				"  SUBSTATETRANSITIONDATA.SITEID, " +
				"  SUBSTATETRANSITIONDATA.ENTNAME";
			LOG.info("makeTotalTimeInStateVsTimeQryStr 2");
			LOG.info(qryStr);
			return qryStr;
		}

		/**
		 * Prepares a six-parameter interval query: 1 site, 2 entity, 3 superstate, 4 substate, all
		 * compared with like, then 5 the range start and 6 the range end as 'YYYY:MM:DD
		 * HH24:MI:SS' text. Start and end times are selected as raw dates.
		 */
		private synchronized PreparedStatement makeStateChangesStmt() throws SQLException {
			String qryStr = "SELECT  SUBSTATETRANSITIONDATA.SITEID siteID,  SUBSTATETRANSITIONDATA.ENTNAME entName,  SUPERSTATEDICTNRY.SUPERSTATESHORTNAME superState,  " +
				"SUBSTATEDICTNRY.SUBSTATENAME subState,  SUBSTATETRANSITIONDATA.STARTTIME startTime,  SUBSTATETRANSITIONDATA.ENDTIME endTime,  " +
				"SUBSTATEDICTNRY.WIPMODEID wipMode,  SUPERSTATEDICTNRY.RUNNING running,  " +
				"SUPERSTATEDICTNRY.DIAGNOSTIC diagnostic FROM SUBSTATETRANSITIONDATA SUBSTATETRANSITIONDATA, " +
				"SUBSTATEDICTNRY SUBSTATEDICTNRY, SUPERSTATEDICTNRY SUPERSTATEDICTNRY WHERE  SUBSTATEDICTNRY.INACTIVE like 'N' AND " +
				"SUPERSTATEDICTNRY.INACTIVE like 'N' AND SUBSTATETRANSITIONDATA.SUPERSTATEID = SUPERSTATEDICTNRY.SUPERSTATEID " +
				"AND SUBSTATETRANSITIONDATA.SUBSTATEID = SUBSTATEDICTNRY.SUBSTATEID";

			String whereStr = new String();

			whereStr = whereStr + " AND (";
			whereStr = whereStr + "( SUBSTATETRANSITIONDATA.SITEID like ? ";
			whereStr = whereStr + " AND SUBSTATETRANSITIONDATA.ENTNAME like ? )";
			whereStr = whereStr + " ) ";
			whereStr = whereStr + " AND (";
			whereStr = whereStr + "( SUPERSTATEDICTNRY.SUPERSTATESHORTNAME like ? ";
			whereStr = whereStr + " AND SUBSTATEDICTNRY.SUBSTATENAME like ? )";
			whereStr = whereStr + " ) ";
			whereStr = whereStr + " AND (SUBSTATETRANSITIONDATA.ENDTIME >= TO_DATE(?, 'YYYY:MM:DD HH24:MI:SS') OR SUBSTATETRANSITIONDATA.ENDTIME IS NULL )";
			whereStr = whereStr + " AND SUBSTATETRANSITIONDATA.STARTTIME <= TO_DATE(?, 'YYYY:MM:DD HH24:MI:SS') ";
		
			qryStr = qryStr + whereStr;
			qryStr = qryStr + " ORDER BY SUBSTATETRANSITIONDATA.SITEID, SUBSTATETRANSITIONDATA.ENTNAME";
			return conn.prepareStatement(qryStr);
		}

		/**
		 * Variant of makeStateVsTimeQryStr with no meta filter. An empty entity list adds (1 = 2),
		 * so no row matches, and both state names are always compared exactly. Rows are sorted by
		 * site, superstate, substate and then entity.
		 */
		private synchronized String makeStateVsTimeQryStr_nu
		(Vector<MsuEntity> entIn, 
		 MsuTimeRange timeRange, 
		 Vector<MsuState> stateID) {
			assert (timeRange != null) : "Need a real timeRange";

			String qryStr = "SELECT  " +
				"SUBSTATETRANSITIONDATA.SITEID siteID,  " +
				"SUBSTATETRANSITIONDATA.ENTNAME entName,  " +
				"SUPERSTATEDICTNRY.SUPERSTATESHORTNAME superState,  " +
				"SUBSTATEDICTNRY.SUBSTATENAME subState,  " +
				"SUBSTATETRANSITIONDATA.STARTTIME startTime,  " +
				"SUBSTATETRANSITIONDATA.ENDTIME endTime,  " +
				"SUBSTATEDICTNRY.WIPMODEID wipMode,  " +
				"SUPERSTATEDICTNRY.RUNNING running,  " +
				"SUPERSTATEDICTNRY.DIAGNOSTIC diagnostic " +
				"FROM " +
				"SUBSTATETRANSITIONDATA SUBSTATETRANSITIONDATA, " +
				"SUBSTATEDICTNRY SUBSTATEDICTNRY, " +
				"SUPERSTATEDICTNRY SUPERSTATEDICTNRY " +
				"WHERE  SUBSTATEDICTNRY.INACTIVE = 'N' AND " +
				"SUPERSTATEDICTNRY.INACTIVE = 'N' AND " +
				"SUBSTATETRANSITIONDATA.SUPERSTATEID = SUPERSTATEDICTNRY.SUPERSTATEID " +
				"AND " +
				"SUBSTATETRANSITIONDATA.SUBSTATEID = SUBSTATEDICTNRY.SUBSTATEID";

			SimpleDateFormat sdf = new SimpleDateFormat();
			sdf.applyPattern("yyyy:MM:dd H:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("Universal"));
			String whereStr = new String();
			whereStr = whereStr + " AND SUBSTATETRANSITIONDATA.STARTTIME <= TO_DATE('" + sdf.format(timeRange.getEndTime()) +"', 'YYYY:MM:DD HH24:MI:SS') ";
			whereStr = whereStr + " AND (SUBSTATETRANSITIONDATA.ENDTIME >= TO_DATE('" + sdf.format(timeRange.getStartTime()) + "', 'YYYY:MM:DD HH24:MI:SS') " +
				"OR SUBSTATETRANSITIONDATA.ENDTIME IS NULL )";
			if ( entIn != null && entIn.size() > 0 ) {
				whereStr = whereStr + " AND (";
				for (int e = 0; e < entIn.size(); e++) {
					whereStr = whereStr + "( SUBSTATETRANSITIONDATA.SITEID = '" + 
						quoteSql((entIn.elementAt(e)).getSite()) + "' ";
					whereStr = whereStr + " AND SUBSTATETRANSITIONDATA.ENTNAME = '" + 
						quoteSql((entIn.elementAt(e)).getShortName()) + "' )";
					if ( e < ( entIn.size() - 1 ) ) {
						whereStr = whereStr + " OR ";
					}
				}
				whereStr = whereStr + " ) ";
			} else {
				whereStr = whereStr + " AND (1 = 2) ";
			}

			if ( stateID != null && stateID.size() > 0 ) {
				whereStr = whereStr + " AND (";
				for (int s = 0; s < stateID.size(); s++) {
					whereStr = whereStr + "( SUPERSTATEDICTNRY.SUPERSTATESHORTNAME = '" + 
						quoteSql((stateID.elementAt(s)).getSuperState()) + "' ";
					whereStr = whereStr + " AND SUBSTATEDICTNRY.SUBSTATENAME = '" + 
						quoteSql((stateID.elementAt(s)).getSubState()) + "' )";
					if ( s < ( stateID.size() - 1 ) ) {
						whereStr = whereStr + " OR ";
					}
				}
				whereStr = whereStr + " ) ";
			}

			if ( whereStr.length() > 0 ) {
				qryStr = qryStr + whereStr;
			}
			qryStr = qryStr + " ORDER BY SUBSTATETRANSITIONDATA.SITEID, SUPERSTATEDICTNRY.SUPERSTATESHORTNAME," +
				" SUBSTATEDICTNRY.SUBSTATENAME, SUBSTATETRANSITIONDATA.ENTNAME";
			return qryStr;
		}
		
		/**
		 * Parameterized strip-chart query with aliases td, subs and supers, plus md when groups
		 * are given. Every entity is taken to be at the site of the first one, so entIn must be
		 * non-empty. The four time placeholders are bound by getStateChanges.
		 */
		private synchronized String makeStripChartQryStr
				(Vector<MsuEntity> entIn, 
				 MsuTimeRange timeRange, 
				 Vector<MsuState> stateID, 
				 Vector<String> groupV) {
			assert (timeRange != null) : "Need a real timeRange";
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT DISTINCT td.SITEID siteID, td.ENTNAME entName, ")
				.append("supers.SUPERSTATESHORTNAME superState, ")
				.append("subs.SUBSTATENAME subState, ")
				.append("td.STARTTIME startTime, ")
				.append("td.ENDTIME endTime, subs.WIPMODEID wipMode, ")
				.append("supers.RUNNING running, ")
				.append("supers.DIAGNOSTIC diagnostic ")
				.append("FROM SUBSTATETRANSITIONDATA td, ")
				.append("SUBSTATEDICTNRY subs, SUPERSTATEDICTNRY supers ");
			// Use metadata is joined only when groups are given; DISTINCT then removes repeats
			// caused by several matching md rows.
			if (groupV != null && groupV.size() > 0) {
				sb.append(", ENTITYUSEMETADATA md ");
			}
			sb.append("WHERE ")
				.append("subs.INACTIVE = 'N' AND  ") 
				.append("supers.INACTIVE = 'N' AND  ")
				.append("td.SUPERSTATEID = supers.SUPERSTATEID AND ")
				.append("td.SUBSTATEID = subs.SUBSTATEID AND ")
				.append("td.STARTTIME <= ? AND ")
				.append("(td.ENDTIME >= ? OR td.ENDTIME IS NULL) AND ");
			if (groupV != null && groupV.size() > 0) {
				sb.append("md.STARTTIME <= ?  AND ")
					.append("(md.ENDTIME >= ? OR md.ENDTIME is null) AND ")
					.append("td.SITEID = '").append(quoteSql(entIn.get(0).getSite()))
					.append("' AND md.SITEID = '").append(quoteSql(entIn.get(0).getSite())).append("' ");
				String programs = MsuBaseQuery.makeInFromList(groupV);
				boolean firstTime = true;
				sb.append(" AND (");
				// Each entity must match by name in both td and md and have a program group in the
				// list, so one entity with two groups gives "(td.entName = 'E' AND md.entName =
				// 'E' AND md.programGroup …)" with the group list after the column name.
				for (MsuEntity ent : entIn) {
					if (firstTime) {
						firstTime = false;
					} else { 
						sb.append(" OR "); 
					}
					sb.append(" (td.entName = '").append(quoteSql(ent.getShortName()))
						.append("' AND md.entName = '").append(quoteSql(ent.getShortName()))
						.append("' AND md.programGroup ").append(programs)
						.append(") ");
				}
				sb.append(") ");
			} else {
				// A single entity named DUMMY stands for the whole site, so only the site is
				// matched; getPresentStateNew calls it this way to load every entity at once.
				if (entIn.size() == 1 && entIn.get(0).getShortName().equals("DUMMY")) {
					sb.append("td.SITEID = '").append(quoteSql(entIn.get(0).getSite())).append("' ");
				} else {
					sb.append("td.SITEID = '").append(quoteSql(entIn.get(0).getSite()))
						.append("' AND td.ENTNAME ");
					List<String> list = new ArrayList<String>(entIn.size());
					for (MsuEntity ent : entIn) {
						list.add(ent.getShortName());
					}
					sb.append(MsuBaseQuery.makeInFromList(list));
				}
			}

			if ( stateID != null && stateID.size() > 0 ) {
				// Only superstate names are filtered; the set removes duplicates when several
				// states share a superstate, and the order of the IN list does not change the rows
				// returned.
				HashSet<String> set = new HashSet<String>();
				for (MsuState ms : stateID) {
					set.add(ms.getSuperState());
				}
				sb.append(" AND supers.SUPERSTATESHORTNAME IN (");
				boolean firstTime = true;
				for (String s : set) {
					if (!firstTime) {
						sb.append(", ");
					} else {
						firstTime = false;
					}
					sb.append("'").append(quoteSql(s)).append("'");
				}
				sb.append(") ");	
			}
			sb.append("ORDER BY td.SITEID, td.ENTNAME, subs.SUBSTATENAME");

			return sb.toString();
		}
		
		/**
		 * Literal-text query of transitions overlapping timeRange for the entities, with program
		 * groups required in ENTITYUSEMETADATA when groupV is non-empty. States are filtered by
		 * superstate only. Rows are sorted by site, entity and substate name.
		 */
		private synchronized String makeSuperStateVsTimeQryStr
			(Vector<MsuEntity> entIn, 
			 MsuTimeRange timeRange, 
			 Vector<MsuState> stateID, Vector<String> groupV) {
			assert (timeRange != null) : "Need a real timeRange";

			String qryStr = "SELECT DISTINCT " +
				"SUBSTATETRANSITIONDATA.SITEID siteID,  " +
				"SUBSTATETRANSITIONDATA.ENTNAME entName,  " +
				"SUPERSTATEDICTNRY.SUPERSTATESHORTNAME superState,  " +
				"SUBSTATEDICTNRY.SUBSTATENAME subState,  " +
				"SUBSTATETRANSITIONDATA.STARTTIME startTime,  " +
				"SUBSTATETRANSITIONDATA.ENDTIME endTime,  " +
				"SUBSTATEDICTNRY.WIPMODEID wipMode,  " +
				"SUPERSTATEDICTNRY.RUNNING running,  " +
				"SUPERSTATEDICTNRY.DIAGNOSTIC diagnostic " +
				"FROM " +
				"SUBSTATETRANSITIONDATA SUBSTATETRANSITIONDATA, " +
				"SUBSTATEDICTNRY SUBSTATEDICTNRY, ";
			if ( groupV != null && groupV.size() > 0 ) {
				qryStr = qryStr + "ENTITYUSEMETADATA ENTITYUSEMETADATA, ";
			}
			qryStr = qryStr + "SUPERSTATEDICTNRY SUPERSTATEDICTNRY " +
				"WHERE  SUBSTATEDICTNRY.INACTIVE = 'N' AND " +
				"SUPERSTATEDICTNRY.INACTIVE = 'N' AND " +
				"SUBSTATETRANSITIONDATA.SUPERSTATEID = SUPERSTATEDICTNRY.SUPERSTATEID " +
				"AND " +
				"SUBSTATETRANSITIONDATA.SUBSTATEID = SUBSTATEDICTNRY.SUBSTATEID";

			SimpleDateFormat sdf = new SimpleDateFormat();
			sdf.applyPattern("yyyy:MM:dd H:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("Universal"));
			String whereStr = new String();
			whereStr = whereStr + " AND SUBSTATETRANSITIONDATA.STARTTIME <= TO_DATE('" + sdf.format(timeRange.getEndTime()) +"', 'YYYY:MM:DD HH24:MI:SS') ";
			whereStr = whereStr + " AND (SUBSTATETRANSITIONDATA.ENDTIME >= TO_DATE('" + sdf.format(timeRange.getStartTime()) + "', 'YYYY:MM:DD HH24:MI:SS') " +
				"OR SUBSTATETRANSITIONDATA.ENDTIME IS NULL )";
			if ( groupV != null && groupV.size() > 0 ) {
				whereStr = whereStr + " AND ENTITYUSEMETADATA.STARTTIME <= TO_DATE('" + sdf.format(timeRange.getEndTime()) +"', 'YYYY:MM:DD HH24:MI:SS') ";
				whereStr = whereStr + " AND (ENTITYUSEMETADATA.ENDTIME >= TO_DATE('" + sdf.format(timeRange.getStartTime()) + "', 'YYYY:MM:DD HH24:MI:SS') " +
					"OR ENTITYUSEMETADATA.ENDTIME IS NULL )";
			}
			if ( entIn != null && entIn.size() > 0 ) {
				whereStr = whereStr + " AND (";
				for (int e = 0; e < entIn.size(); e++) {
					whereStr = whereStr + "( SUBSTATETRANSITIONDATA.SITEID = '" + 
						quoteSql((entIn.elementAt(e)).getSite()) + "' ";
					whereStr = whereStr + " AND SUBSTATETRANSITIONDATA.ENTNAME = '" + 
						quoteSql((entIn.elementAt(e)).getShortName()) + "' ";
					// Each entity's condition holds its own list of groups, so one entity with
					// groups G1 and G2 gives "( SITEID = 'S' AND ENTNAME = 'E' AND (( …
					// PROGRAMGROUP = 'G1') OR ( … PROGRAMGROUP = 'G2')) )".
					if ( groupV != null && groupV.size() > 0 ) {
						whereStr = whereStr +	" AND (";
						for (int s = 0; s < groupV.size(); s++) {
							whereStr = whereStr + "( ENTITYUSEMETADATA.SITEID = '" + 
								quoteSql((entIn.elementAt(e)).getSite()) + "' ";
							whereStr = whereStr + " AND ENTITYUSEMETADATA.ENTNAME = '" + 
								quoteSql((entIn.elementAt(e)).getShortName()) + "' ";
							whereStr = whereStr + " AND PROGRAMGROUP = '" + 
								quoteSql(groupV.elementAt(s)) + "')";
							if ( s < ( groupV.size() - 1 ) ) {
								whereStr = whereStr + " OR ";
							}
						}
						whereStr = whereStr + " ) ";
					}
					whereStr = whereStr + " )";
					if ( e < ( entIn.size() - 1 ) ) {
						whereStr = whereStr + " OR ";
					}
				}
				whereStr = whereStr + " ) ";
			}

			if ( stateID != null && stateID.size() > 0 ) {
				whereStr = whereStr + " AND (";
				for (int s = 0; s < stateID.size(); s++) {
					whereStr = whereStr + "( SUPERSTATEDICTNRY.SUPERSTATESHORTNAME = '" + 
						quoteSql((stateID.elementAt(s)).getSuperState()) + "' )";
					if ( s < ( stateID.size() - 1 ) ) {
						whereStr = whereStr + " OR ";
					}
				}
				whereStr = whereStr + " ) ";
			}

			if ( whereStr.length() > 0 ) {
				qryStr = qryStr + whereStr;
			}
			qryStr = qryStr + " ORDER BY SUBSTATETRANSITIONDATA.SITEID, SUBSTATETRANSITIONDATA.ENTNAME, " +
				"SUBSTATEDICTNRY.SUBSTATENAME";
			return qryStr;
		}

		/**
		 * Lists the distinct active states reachable through each listed entity's superstate list,
		 * joined through ENTITYUSEMETADATA; an empty list adds no entity filter.
		 */
		private synchronized String makeStateVsEntityQryStr(Vector<MsuEntity> entIn) {
			String qryStr = "SELECT DISTINCT  SUPERSTATEDICTNRY.SUPERSTATESHORTNAME superState, " +
				"SUBSTATEDICTNRY.SUBSTATENAME subState " +
				"FROM GLOBALENTITYDICTNRY GLOBALENTITYDICTNRY, SUPERSTATELIST SUPERSTATELIST, SUBSTATEDICTNRY SUBSTATEDICTNRY, " +
				"SUPERSTATEDICTNRY SUPERSTATEDICTNRY, ENTITYUSEMETADATA ENTITYUSEMETADATA " +
				"WHERE GLOBALENTITYDICTNRY.SUPERSTATESLISTID = SUPERSTATELIST.SUPERSTATELISTID AND " +
				"GLOBALENTITYDICTNRY.SITEID = ENTITYUSEMETADATA.SITEID AND " +
				"GLOBALENTITYDICTNRY.ENTITYNAME = ENTITYUSEMETADATA.ENTNAME AND " +
				"GLOBALENTITYDICTNRY.INACTIVE = 'N' AND " +
				"SUPERSTATELIST.SUPERSTATEID = SUBSTATEDICTNRY.SUPERSTATEID AND " +
				"SUPERSTATELIST.SUPERSTATEID = SUPERSTATEDICTNRY.SUPERSTATEID AND " +
					"SUPERSTATEDICTNRY.INACTIVE = 'N' AND SUBSTATEDICTNRY.INACTIVE = 'N'";
			String whereStr = new String();
			if ( entIn != null && entIn.size() > 0 ) {
				whereStr = whereStr + " AND (";
				for (int e = 0; e < entIn.size(); e++) {
					whereStr = whereStr + "( ENTITYUSEMETADATA.SITEID = '" + quoteSql((entIn.elementAt(e)).getSite()) + "' ";
					whereStr = whereStr + " AND ENTITYUSEMETADATA.ENTNAME = '" + quoteSql((entIn.elementAt(e)).getShortName()) + "' )";
					if ( e < ( entIn.size() - 1 ) ) {
						whereStr = whereStr + " OR ";
					}
				}
				whereStr = whereStr + " ) ";
			}

			if ( whereStr.length() > 0 ) {
				qryStr = qryStr + whereStr;
			}

			qryStr = qryStr + " ORDER BY superState, subState";
			return qryStr;
		}

		/**
		 * Builds the getStates query: active states in the entities' superstate lists, limited by
		 * meta, by the running and diagnostic mode, and by priority. meta must not be null.
		 */
		private synchronized String makeGetStatesQryStr
			(Vector<MsuEntity> entIn, 
			 MsuEntityUseMetaData meta, 
			 Tristate valueAdd, 
			 Tristate running, 
			 Tristate diagnostic) {
			String qryStr = new String();
			qryStr = qryStr + "SELECT DISTINCT SUPERSTATEDICTNRY.SUPERSTATESHORTNAME superState,SUBSTATEDICTNRY.SUBSTATENAME subState " +
				"FROM GLOBALENTITYDICTNRY GLOBALENTITYDICTNRY, SUPERSTATELIST SUPERSTATELIST, SUBSTATEDICTNRY SUBSTATEDICTNRY, " +
				"SUPERSTATEDICTNRY SUPERSTATEDICTNRY, ENTITYUSEMETADATA ENTITYUSEMETADATA, TEST_TYPES TEST_TYPES, WIPMODEUTIL WIPMODEUTIL " +
				"WHERE ENTITYUSEMETADATA.SITEID = GLOBALENTITYDICTNRY.SITEID AND " +
				"ENTITYUSEMETADATA.ENTNAME = GLOBALENTITYDICTNRY.ENTITYNAME AND " +
				"GLOBALENTITYDICTNRY.SUPERSTATESLISTID = SUPERSTATELIST.SUPERSTATELISTID AND " +
				"GLOBALENTITYDICTNRY.INACTIVE = 'N' AND " +
				"SUPERSTATELIST.SUPERSTATEID = SUBSTATEDICTNRY.SUPERSTATEID AND " +
				"SUPERSTATELIST.SUPERSTATEID = SUPERSTATEDICTNRY.SUPERSTATEID AND " +
				"SUBSTATEDICTNRY.WIPMODEID = WIPMODEUTIL.WIPMODEID AND " +
				"SUPERSTATEDICTNRY.INACTIVE = 'N' AND SUBSTATEDICTNRY.INACTIVE = 'N'";
			String whereStr = new String();
			// makeMetaWhereString always returns the test-type join at least, so this AND is
			// always added.
			String metaWhereStr = makeMetaWhereString(meta);
			if ( metaWhereStr.length() > 0 ) {
				whereStr = whereStr + " AND " + metaWhereStr;
			}
			String modeWhereStr = makeModeWhereStr(valueAdd, running, diagnostic);
			if ( modeWhereStr.length() > 0 ) {
				whereStr = whereStr + " AND " + modeWhereStr;
			}
			String priorityWhereStr = 
				makePriorityWhereString(meta.criticalPathActive,meta.criticalPathValue,meta.priorityV);
			if ( priorityWhereStr.length() > 0 ) {
				// Priority and critical path are stored on transitions, so they are tested in an
				// EXISTS subquery tied to the outer entity and substate; priorityWhereStr already
				// starts with " AND ".
				whereStr = whereStr + " AND EXISTS ( SELECT 1 FROM SUBSTATETRANSITIONDATA SUBSTATETRANSITIONDATA " +
					"WHERE SUBSTATETRANSITIONDATA.SITEID = ENTITYUSEMETADATA.SITEID " +
					"AND SUBSTATETRANSITIONDATA.ENTNAME = ENTITYUSEMETADATA.ENTNAME " +
					"AND SUBSTATETRANSITIONDATA.SUBSTATEID = SUBSTATEDICTNRY.SUBSTATEID" + priorityWhereStr + " ) ";
			}
			if ( entIn != null && entIn.size() > 0 ) {
				whereStr = whereStr + " AND (";
				for (int e = 0; e < entIn.size(); e++) {
					whereStr = whereStr + "( ENTITYUSEMETADATA.SITEID = '" + quoteSql((entIn.elementAt(e)).getSite()) + "' ";
					whereStr = whereStr + " AND ENTITYUSEMETADATA.ENTNAME = '" + quoteSql((entIn.elementAt(e)).getShortName()) + "' )";
					if ( e < ( entIn.size() - 1  ) ) {
						whereStr = whereStr + " OR ";
					}
				}
				whereStr = whereStr + " ) ";
			}
			if ( whereStr.length() > 0 ) {
				qryStr = qryStr + whereStr;
			}
			qryStr = qryStr + " ORDER BY superState, subState";
			return qryStr;
		}

		/**
		 * One site's active entities; the site text is quoted into the literal.
		 */
		private synchronized String makeEntityVsSiteQryStr(String site) {
			String qryStr = "SELECT DISTINCT  GLOBALENTITYDICTNRY.SITEID siteID, GLOBALENTITYDICTNRY.ENTITYNAME entName " + 
				"FROM GLOBALENTITYDICTNRY GLOBALENTITYDICTNRY " +
				"WHERE GLOBALENTITYDICTNRY.SITEID = '" + quoteSql(site) + "'  AND GLOBALENTITYDICTNRY.INACTIVE = 'N'";
			return qryStr;
		}

		/**
		 * Lookup of one SiteParams row by site and parameter name, read by getRev through its
		 * value column.
		 */
		private synchronized String makeParamQryStr(String site, String paramName) {
			String qryStr = "SELECT DISTINCT  SiteParams.siteid site,  SiteParams.paramName paramName,  SiteParams.value value " + 
				"FROM SiteParams SiteParams " +
				"WHERE SiteParams.siteid = '" + quoteSql(site) + "'  AND SiteParams.paramname = '" + quoteSql(paramName) + "' ";
			return qryStr;
		}

		/**
		 * Lists color and flag columns for each active state in the site's superstate lists,
		 * optionally limited to the (superstate, substate) pairs in statesIn, sorted by site and
		 * names.
		 */
		private synchronized String makeStateColorVsSiteStateQryStr(String siteID, Vector<MsuState> statesIn) {
			String qryStr = "SELECT DISTINCT  " + 
				"GLOBALENTITYDICTNRY.SITEID siteID,  " +
				"SUPERSTATEDICTNRY.SUPERSTATESHORTNAME superState,  " +
				"SUBSTATEDICTNRY.SUBSTATENAME subState,  " +
				"SUPERSTATEDICTNRY.DEFAULTCOLOR superColor,  " +
				"SUBSTATEDICTNRY.DEFAULTCOLOR subColor,  " +
				"SUPERSTATEDICTNRY.DIAGNOSTIC diagnostic,  " +
				"SUPERSTATEDICTNRY.RUNNING running " +
				"FROM GLOBALENTITYDICTNRY GLOBALENTITYDICTNRY, " +
				"SUPERSTATELIST SUPERSTATELIST, " +
				"SUPERSTATEDICTNRY SUPERSTATEDICTNRY, " +
				"SUBSTATEDICTNRY SUBSTATEDICTNRY " +
				"WHERE GLOBALENTITYDICTNRY.SITEID = '" + quoteSql(siteID) + "' AND " +
				"GLOBALENTITYDICTNRY.SUPERSTATESLISTID = SUPERSTATELIST.SUPERSTATELISTID AND " +
				"SUPERSTATELIST.SUPERSTATEID = SUPERSTATEDICTNRY.SUPERSTATEID AND " +
				"SUPERSTATEDICTNRY.SUPERSTATEID = SUBSTATEDICTNRY.SUPERSTATEID AND " +
				"GLOBALENTITYDICTNRY.INACTIVE = 'N' AND " + 
				"SUPERSTATEDICTNRY.INACTIVE = 'N' AND " +
				"SUBSTATEDICTNRY.INACTIVE = 'N'";
			String whereStr = new String("");
			if ( statesIn!=null && statesIn.size() > 0 ) {
				whereStr = whereStr + " AND (";
				for (int e = 0; e < statesIn.size(); e++) {
					whereStr = whereStr + "( SUPERSTATEDICTNRY.SUPERSTATESHORTNAME = '" + quoteSql((statesIn.elementAt(e)).getSuperState()) + "' ";
					whereStr = whereStr + " AND SUBSTATEDICTNRY.SUBSTATENAME = '" + quoteSql((statesIn.elementAt(e)).getSubState()) + "' )";
					if ( e < ( statesIn.size() - 1 ) ) {
						whereStr = whereStr + " OR ";
					}
				}
				whereStr = whereStr + " ) ";
			}

			if ( whereStr.length() > 0 ) {
				qryStr = qryStr + whereStr;
			}
			qryStr = qryStr + " ORDER BY siteid, superState, subState";
			return qryStr;
		}
		
		/**
		 * Sets the static flag, so every instance switches to DriverManager connections and
		 * reconnect checks; this class has no call that clears it.
		 */
		public synchronized void  setTestMode() {
			testMode = true; 
		}

		/**
		 * Looks only at conn: a connection passed to connect2 outside test mode reports true even
		 * though connected is false. A failure from isClosed counts as not connected.
		 */
		public synchronized boolean isConnected() {
			if ( conn == null ) {
				return false;
			}
			try {
				if ( conn.isClosed() ) {
					return false;
				}
			} catch (Exception e ) {
				return  false;
			}
			return true;
		}

		/**
		 * Returns the entity's use periods in the group (or in every group when grp is empty) that
		 * overlap timeRange, each clipped to it and built as an instant-period MsuTimeRange.
		 * Errors are logged and give an empty or partial list.
		 */
		public synchronized Vector<MsuTimeRange> getTimeRanges(MsuEntity ent, String grp, MsuTimeRange timeRange) {
			Vector<MsuTimeRange> out = new Vector<MsuTimeRange>();
			String qry = makeEntityUseVsGrpQueryStr(ent,grp,timeRange);
			SimpleDateFormat sdf = new SimpleDateFormat();
			sdf.applyPattern("yyyy-MM-dd k:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("Universal"));
			ResultSet rs = null;
			try {
				stmt.setFetchSize(100);
				rs = stmt.executeQuery(qry);
				
				boolean more = rs.next();

				while ( more == true ) {
					Date startDate = sdf.parse(rs.getString("startTime"));
					String endDateStr = rs.getString("endTime");
					// A period that began before the window is moved to the window start, and an
					// open or later end to the window end, in the same way as the state intervals
					// elsewhere.
					if ( startDate.before(timeRange.getStartTime())) {
						startDate = timeRange.getStartTime();
					}
					Date endDate;
					if ( endDateStr == null || endDateStr.length() == 0) {
						endDate = timeRange.getEndTime();
					} else {
						endDate = sdf.parse(rs.getString("endTime"));
						if ( endDate.after(timeRange.getEndTime())) {
							endDate = timeRange.getEndTime();
						}
					}
					MsuTimeRange tr = new MsuTimeRange(startDate,endDate,MsuCalendarPeriodEnum.instant);
					out.add(tr);
					more = rs.next();
				} 
				if ( rs != null )
					rs.close();
				rs = null;
			} catch (Exception e ) {
					assert (false) : "getTimeRanges:" + e.toString() + " Query: " + qry;
					MsuException.log("getTimeRanges: Query: " + qry, e);
			} finally {
				try {
					if ( rs != null )
						rs.close();	
				}  catch ( SQLException e ) {
					throw new RuntimeException( e);
				}
			}
			return out;
		}

		/**
		 * Period query for one entity; the time test keeps periods that started by the range end
		 * and are still open or ended at or after the range start.
		 */
		private synchronized String makeEntityUseVsGrpQueryStr(MsuEntity ent, String group, MsuTimeRange range) {
			SimpleDateFormat sdf = new SimpleDateFormat();
			sdf.applyPattern("yyyy:MM:dd H:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("Universal"));
			String qryStr = "select STARTTIME, ENDTIME from entityusemetadata where " +
				"SITEID = '" + quoteSql(ent.getSite()) + "' " +
				"AND ENTNAME = '" + quoteSql(ent.getShortName()) + "'";
			if ( group!= null && group.length() > 0 ) {
				qryStr = qryStr + " AND PROGRAMGROUP = '" + quoteSql(group) + "'";
			}
			qryStr = qryStr +	" AND STARTTIME <= to_date('" + sdf.format(range.getEndTime()) + 
				"', 'YYYY:MM:DD HH24:MI:SS') " +
				" AND ( " +
				"ENDTIME IS null or ENDTIME >= to_date('" + sdf.format(range.getStartTime()) + 
				"', 'YYYY:MM:DD HH24:MI:SS') " +
				")";
			return qryStr;
		}

		/**
		 * Fraction of range during which the entity was in a running, non-diagnostic state that
		 * passes the meta filter, computed with two queries. With 2 hours running in an 8-hour
		 * range it returns 0.25. When no state qualifies, or on any error, it returns 0.
		 */
		private synchronized double EntityUtilization
		( String sessionID, 
		  MsuEntity entity, 
			MsuTimeRange range ) {
			LOG.trace("== Enter Function EntityUtilization( String sessionID, MsuEntity entity, MsuTimeRange range ) ==");
			double pctUtil = 0;
			try {
				MsuEntityUseMetaData meta = new MsuEntityUseMetaData();
				MsuMultiEntityStateChangeSO runningStateChanges = null;
				meta.StartTime = range.getStartTime();
				meta.EndTime = range.getEndTime();
				Tristate valueAdd = Tristate.on;
				Tristate running = Tristate.on;
				Tristate diagnostic = Tristate.off;

				Vector<MsuEntity> oneEntV = new Vector<MsuEntity>();	
				oneEntV.add(entity);

				// valueAdd is passed on, but makeModeWhereStr builds conditions only from running
				// and diagnostic.
				Vector<MsuState> runningStates = getStates( sessionID, oneEntV, meta, valueAdd, running, diagnostic );
				
				// compute utilization
				long runningTotalTimeL = 0;
				if ( runningStates.size() > 0 ) {
					// Loads the intervals for the running states, clipped to range, and
					// totalizeTimeInStates sums their lengths in milliseconds.
					runningStateChanges = getStateChanges(sessionID, range, oneEntV, runningStates, meta);
					runningTotalTimeL = runningStateChanges.totalizeTimeInStates();
				}		
				
				pctUtil = (double) runningTotalTimeL / (double) range.getDeltaTimeMs();
			} catch ( Exception e ) {
				MsuException.log("Error in EntityUtilization()",e);
			}

			LOG.trace("== Exit Function EntityUtilization() ==");
			return pctUtil;
		}

		/**
		 * Lists the site's active test types as (short name, description), sorted by sortOrder.
		 */
		public synchronized Vector<Pair<String,String>> getTestTypesAtSite(String site) {
			assert (conn != null) : "No connection set";

			Vector<Pair<String,String>> testTypes = new Vector<Pair<String,String>>();
			String qry = "SELECT DISTINCT  siteid, testTypeShortName, testTypeDesc, inactive, sortOrder" +
				" FROM Test_Types Test_Types" +
				" WHERE Test_Types.siteid = '" + quoteSql(site) + "'" +
				" AND inactive = 'N'" +
				" ORDER BY sortOrder";
			ResultSet rs = null;
			try {
				stmt.setFetchSize(100);
				rs = stmt.executeQuery(qry);
				while (  rs.next() == true ) {
					String testTypeShort = rs.getString("testTypeShortName");
					String testTypeDesc = rs.getString("testTypeDesc");
					testTypes.add(new Pair<String,String>( testTypeShort, testTypeDesc ) );
				}
				if ( rs != null ) {
					rs.close();
				}
				rs = null;
			} catch ( Exception e ) {
				assert (false) : "getTestTypesAtSite" + e.toString() + " Query: " + qry;
				MsuException.log("getTestTypesAtSite Query: " + qry, e);
			} finally {
				try {
					if ( rs != null )
						rs.close();
				}  catch ( SQLException e ) {
					throw new RuntimeException( e);
				}
			}
			return testTypes;
	}

	/**
	 * Lists the site's active program groups as (group, description), sorted by SortOrder.
	 */
	public synchronized Vector<Pair<String,String>> getProgramGroupsAtSite(String site) {
			assert (conn != null) : "No connection set";

			Vector<Pair<String,String>> programGroups = new Vector<Pair<String,String>>();
			String qry = "SELECT DISTINCT  siteid, programGroup, programGrpDesc, inactive, sortOrder" +
				" FROM Program_Groups SiteProgramGroups" +
				" WHERE SiteProgramGroups.siteid = '" + quoteSql(site) + "'" +
				" AND inactive = 'N'" +
				" ORDER BY SortOrder";
			ResultSet rs = null;
			try {
				stmt.setFetchSize(100);
				rs = stmt.executeQuery(qry);
				while (  rs.next() == true ) {
					String programGroup = rs.getString("programGroup");
					String programGrpDesc = rs.getString("programGrpDesc");
					programGroups.add(new Pair<String,String>( programGroup, programGrpDesc ) );
				}
				if ( rs != null ) {
					rs.close();
				}
				rs = null;
			} catch ( Exception e ) {
				assert (false) : "getProgramGroupsAtSite" + e.toString() + " Query: " + qry;
				MsuException.log("getProgramGroupsAtSite Query: " + qry, e);
			} finally {
				try {
					if ( rs != null )
						rs.close();
				}  catch ( SQLException e ) {
					throw new RuntimeException( e);
				}
			}
			return programGroups;
	}

	/**
	 * Lists the site's active VPI phases as (phase, description), sorted by sortOrder.
	 */
	public synchronized Vector<Pair<String,String>> getVPIPhasesAtSite(String site) {
			assert (conn != null) : "No connection set";

			Vector<Pair<String,String>> vpiPhases = new Vector<Pair<String,String>>();
			String qry = "SELECT DISTINCT  siteid, vpiPhase, vpiPhaseDesc, inactive, sortOrder" +
				" FROM VPI_Phases SiteVPI_Phases" +
				" WHERE SiteVPI_Phases.siteid = '" + quoteSql(site) + "'" +
				" AND inactive = 'N'" +
				" ORDER BY sortOrder";
			ResultSet rs = null;
			try {
				stmt.setFetchSize(100);
				rs = stmt.executeQuery(qry);
				while (  rs.next() == true ) {
					String vpiPhase = rs.getString("vpiPhase");
					String vpiPhaseDesc = rs.getString("vpiPhaseDesc");
					vpiPhases.add(new Pair<String,String>( vpiPhase, vpiPhaseDesc ) );
				}
				if ( rs != null ) {
					rs.close();
				}
				rs = null;
			} catch ( Exception e ) {
				assert (false) : "getVPIPhasesAtSite" + e.toString() + " Query: " + qry;
				MsuException.log("getVPIPhasesAtSite Query: " + qry, e);
			} finally {
				try {
					if ( rs != null )
						rs.close();
				}  catch ( SQLException e ) {
					throw new RuntimeException( e);
				}
			}
			return vpiPhases;
	}

	/**
	 * Lists every distinct site in the entity dictionary, sorted, including sites whose entities
	 * are all inactive.
	 */
	public synchronized Vector<String> getSites() {
		assert (conn != null) : "No connection set";

		Vector<String> sites = new Vector<String>();
		String qry = "select distinct siteid from GlobalEntityDictnry order by siteid";
		ResultSet rs = null;
		try {
			stmt.setFetchSize(100);
			rs = stmt.executeQuery(qry);
			while (  rs.next() == true ) {
				String site = rs.getString("siteid");
				sites.add(site);
			}
			if ( rs != null ) {
				rs.close();
			}
			rs = null;
		} catch ( Exception e ) {
			assert (false) : "getSites" + e.toString() + " Query: " + qry;
			MsuException.log("getSites Query: " + qry, e);
		} finally {
			try {
				if ( rs != null )
					rs.close();
			}  catch ( SQLException e ) {
				throw new RuntimeException( e);
			}
		}
		return sites;
	}
	
	/**
	 * Reads the instant's Universal wall-clock fields and sets them into a Calendar in the default
	 * zone, so the result is shifted by that zone's offset. In a zone two hours ahead of
	 * Universal, an instant of 10:00 Universal becomes 10:00 local, two hours earlier. set does
	 * not reset MILLISECOND, so the result keeps the millisecond part of the moment getInstance
	 * ran.
	 */
	static long getUniversalDate(Date dateIn) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(dateIn);
		cal.setTimeZone(TimeZone.getTimeZone("Universal"));
		Calendar newCal = Calendar.getInstance();
		newCal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
		return newCal.getTime().getTime();
	}

	//
	// Present states of all the given entities with a single query for the site.
	// With testing == 1 the utilization is computed per entity with separate queries;
	// otherwise it is taken from one state change query for the whole site
	// (testing 2 or 3 use the strip chart form of that query).
	//
	public synchronized Vector<Pair<MsuEntity,Vector<MsuState>>> getPresentStateNew(Vector<MsuEntity> entityID, boolean calcUtil, int testing) throws EntityNotFoundException, IllegalSessionException {
		// One result set for all entities, grouped on the entity-name change because rows are
		// ordered by ENTNAME.
		Vector<Pair<MsuEntity,Vector<MsuState>>> rtnValue = new Vector<Pair<MsuEntity,Vector<MsuState>>>();

		MsuEntity ent = null;
		ResultSet rs = null;
		
		SimpleDateFormat sdf = new SimpleDateFormat();
		sdf.applyPattern("yyyy-MM-dd k:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("Universal"));
		Date now;
		now = new Date();

		// The one range for every entity's utilization and for the single site-wide state-change
		// query below.
		MsuTimeRange range = new MsuTimeRange(MsuCalendarPeriodEnum.Week,MsuCalendarPeriodEnum.Week,1);
		MsuPriorityEnum priority = null;
		
		try {

			assert( !conn.isClosed() ) : "Connection is not open";
			
			String entityWhere;
			List<String> list = new ArrayList<String>(entityID.size());
			for (MsuEntity e : entityID) {
				list.add(e.getShortName());
			}
			// Names only: the site comes from the first entity, so every entity is assumed to be
			// at that site. An empty list makes get(0) below throw, and the call ends with
			// IllegalSessionException.
			entityWhere = " AND PRESENTSUBSTATESTATUSDATA.ENTNAME " + MsuBaseQuery.makeInFromList(list);
			if (getPresentStateStmt == null) { // Need to get a new one because the list of entities is changing.
				String qry = "SELECT " +
					"	PRESENTSUBSTATESTATUSDATA.SITEID, " +
					"	PRESENTSUBSTATESTATUSDATA.ENTNAME, " +
					"	SUPERSTATEDICTNRY.SUPERSTATESHORTNAME, " +
					"	SUBSTATEDICTNRY.SUBSTATENAME, " +
					"	SUPERSTATEDICTNRY.SUPERSTATELONGNAME, " +
					"	ENTITYUSEMETADATA.STARTTIME, " +
					"	ENTITYUSEMETADATA.PROGPROJNUM, " +
					"	ENTITYUSEMETADATA.VPIPHASE, " +
					"	TEST_TYPES.TESTTYPESHORTNAME, " +
					"	ENTITYUSEMETADATA.PRODUCTPLATFORM, " +
					"	ENTITYUSEMETADATA.COMMENTS, " +
					"	ENTITYUSEMETADATA.WWID," +
					"	ENTITYUSEMETADATA.PROGRAMGROUP, " +
					"	COLORUTIL.COLORNUM," +
					"	WIPMODEUTIL.WIPMODEID, " +
					"	WIPMODEUTIL.NAME, " +
					"	WIPMODEUTIL.DESCRIPTION, " +
					"	WIPMODEUTIL.VALUEADD, " +
					"	WIPMODEUTIL.DELAY, " +
					"	SUPERSTATEDICTNRY.DIAGNOSTIC, " +
					"	SUPERSTATEDICTNRY.RUNNING, " +
					"	SUBSTATETRANSITIONDATA.STARTTIME, " +
					"	PRESENTSUPERSTATESTATUSDATA.STARTTIME, " +
					"	GLOBALENTITYDICTNRY.LASTENDRUNDATE, " +
					"	PRESENTSUBSTATESTATUSDATA.PRIORITY, " +
					"	PRESENTSUBSTATESTATUSDATA.CRITICAL_PATH " +
					"FROM " +
					"	PRESENTSUBSTATESTATUSDATA, " +
					"	PRESENTENTITYUSEMETADATA, " +
					"	SUBSTATEDICTNRY, " +
					"	SUPERSTATEDICTNRY, " +
					"	GLOBALENTITYDICTNRY, " +
					"	ENTITYUSEMETADATA, " +
					"	TEST_TYPES, " +
					"	COLORUTIL, " +
					"	WIPMODEUTIL, " +
					"	SUBSTATETRANSITIONDATA,	PRESENTSUPERSTATESTATUSDATA " +
					"WHERE " +
					"PRESENTSUBSTATESTATUSDATA.SITEID = ? " + entityWhere +
					" AND PRESENTSUBSTATESTATUSDATA.SITEID = PRESENTENTITYUSEMETADATA.SITEID " +
					"AND PRESENTSUBSTATESTATUSDATA.SITEID = GLOBALENTITYDICTNRY.SITEID " +
					"AND PRESENTSUBSTATESTATUSDATA.ENTNAME = PRESENTENTITYUSEMETADATA.ENTNAME " +
					"AND PRESENTSUBSTATESTATUSDATA.ENTNAME = GLOBALENTITYDICTNRY.ENTITYNAME " +
					"AND PRESENTSUBSTATESTATUSDATA.SUPERSTATEID = SUPERSTATEDICTNRY.SUPERSTATEID " +
					"AND PRESENTSUBSTATESTATUSDATA.SUBSTATEID = SUBSTATEDICTNRY.SUBSTATEID " +
					"AND PRESENTSUPERSTATESTATUSDATA.SITEID = PRESENTSUBSTATESTATUSDATA.SITEID " +
					"AND PRESENTSUPERSTATESTATUSDATA.ENTNAME = PRESENTSUBSTATESTATUSDATA.ENTNAME " +
					"AND PRESENTSUPERSTATESTATUSDATA.SUPERSTATEID = PRESENTSUBSTATESTATUSDATA.SUPERSTATEID " +
					"AND PRESENTENTITYUSEMETADATA.ENTUSEID = ENTITYUSEMETADATA.ENTITYUSEID " +
					"AND SUBSTATEDICTNRY.WIPMODEID = WIPMODEUTIL.WIPMODEID " +
					"AND ENTITYUSEMETADATA.TESTTYPEID = TEST_TYPES.TESTTYPEID " +
					"AND ENTITYUSEMETADATA.SITEID = TEST_TYPES.SITEID " +
					"AND SUBSTATEDICTNRY.DEFAULTCOLOR = COLORUTIL.COLORID " +
					"AND PRESENTSUBSTATESTATUSDATA.SUBSTATETRANSITIONID = SUBSTATETRANSITIONDATA.SUBSTATETRANSITIONID " +
					"ORDER BY PRESENTSUBSTATESTATUSDATA.ENTNAME,  SUPERSTATEDICTNRY.SUPERSTATESHORTNAME,  SUBSTATEDICTNRY.SUBSTATENAME ";
					
				getPresentStateStmt = conn.prepareStatement(qry);	
			}
			
			assert(getPresentStateStmt != null ) : "getPresentStateStmt null";
			
				String site = entityID.get(0).getSite();

				getPresentStateStmt.clearParameters();
				getPresentStateStmt.setString(1,site);
				getPresentStateStmt.setFetchSize(100);
				rs = getPresentStateStmt.executeQuery();
				int e = -1;
				String previousEntity = "";
				boolean runningFound = false;
				Pair<MsuEntity,Vector<MsuState>> p = null;
				Vector<MsuState> stV = null;
				Date oldestSupStartDate = now;
				Vector<MsuEntity> tempEntity = new Vector<MsuEntity>(1);
				// A DUMMY entity at the site makes makeStripChartQryStr cover every entity there.
				// The mode condition keeps running, non-diagnostic superstates only, and it is
				// skipped when testing is 1.
				tempEntity.add(new MsuEntity(entityID.get(0).getSite(),"DUMMY","DUMMY"));
				// Runs on its own statement or on stmt, not on getPresentStateStmt, so rs stays
				// open. It runs even when calcUtil is false or testing is 1, although its result
				// is read only when utilization comes from EntityUtilizationNew.
				MsuMultiEntityStateChangeSO allChanges = getStateChanges("", range, tempEntity , null , null, testing, makeModeWhereStr(Tristate.on,Tristate.on,Tristate.off));
				while (rs.next()) {
					// A name differing from the previous row starts a new entity; the previous one
					// gets its down start, run start and utilization first.
					if (rs.getString(2).equals(previousEntity) == false) { // got another one
						if ( previousEntity.isEmpty() == false ) {
							// finish off the previous
							ent.setThisDownStartDate(oldestSupStartDate);
							if ( !runningFound ) {
								ent.setThisRunStartDate(null);
							}
							if ( calcUtil ) {
								double util = 0.0;
								if ( testing == 1 ) {
									util = EntityUtilization("",ent,range);
								} else {
									util = EntityUtilizationNew(ent,allChanges,range);
								}
								ent.setPctUtilizationDisplayed(util*100);
							} else {
								ent.setPctUtilizationDisplayed(-100);
							}
						}
						// Finds the caller's MsuEntity by short name, so the caller's objects are
						// updated. With no match ent keeps its earlier value, and it is null only
						// if no earlier row matched; then the row is skipped.
						for (MsuEntity me : entityID) {
							if ( me.getShortName().equals(rs.getString(2))) {
								ent = me;
								break;
							}
						}
						if ( ent == null ) {
							continue;
						}
						oldestSupStartDate = now;
						runningFound = false;
						previousEntity = rs.getString(2);
						stV = new Vector<MsuState>();
						p = new Pair<MsuEntity,Vector<MsuState>>(ent,stV);
						rtnValue.add(p);
						ent.setDiagnosticState(false);
					} 
					// Called for every row of the entity, so the metadata ends as the last row's
					// values.
					ent.setMeta( rs.getString(1),rs.getString(2),new Date(),rs.getString(7) ,rs.getString(8),rs.getString(9),rs.getString(10),rs.getString(11),rs.getString(12),rs.getString(13));

					String supStateFound = rs.getString(3);
					String subStateFound = rs.getString(4);
					String colorStrFound = "0x" + rs.getString(14);
					int wip_id = (Integer.decode(rs.getString(15))).intValue();
					String wip_name = rs.getString(16);
					String wip_desc = rs.getString(17);
					boolean wip_valueAdd = rs.getString(18).matches("Y");
					boolean wip_delay = rs.getString(19).matches("Y");
					boolean diagnostic = rs.getString(20).matches("Y");
					boolean running = rs.getString(21).matches("Y");
					Date subStartDate = sdf.parse(rs.getString(22));
					Date supStartDate = sdf.parse(rs.getString(23));
					if ( diagnostic) {
						ent.setDiagnosticState(true);
					}
					if ( running ) {
						runningFound = true;
						ent.setThisRunStartDate(subStartDate);
					}
					
					if ( rs.getString(24) != null ) {
						oldestSupStartDate = sdf.parse(rs.getString(24));
					}
					priority = MsuPriorityEnum.stringToPriority(rs.getString(25));
					boolean criticalPath = rs.getString(26).matches("Y");
		
					MsuColor colorFound;
					try {
						colorFound = new MsuColor(colorStrFound);
					} catch ( NumberFormatException nfe ) {
						colorFound = new MsuColor(0,0,0);
					}
					
					MsuState st = new MsuState(supStateFound,subStateFound,colorFound);
					st.setWipMode(new MsuWipMode(wip_id,wip_name,wip_desc,wip_valueAdd,wip_delay));
					st.setSubStartTime(subStartDate);
					st.setSupStartTime(supStartDate);
					st.setPriority(priority);
					st.setCriticalPath(criticalPath);
					
					stV.add(st);
				}
				// Finishes the last entity, which no change of name triggered; ent is null only
				// when no row matched.
				if (ent != null) { // finish off the last one
					ent.setThisDownStartDate(oldestSupStartDate);
					if ( !runningFound ) {
						ent.setThisRunStartDate(null);
					}
					if ( calcUtil ) {
						double util = 0.0;
						if ( testing == 1 ) {
							util = EntityUtilization("",ent,range);
						} else {
							util = EntityUtilizationNew(ent,allChanges,range);
						}
						ent.setPctUtilizationDisplayed(util*100);
					} else {
						ent.setPctUtilizationDisplayed(-100);
					}
				}
				rs.close();
				rs = null;
			
			
		} catch (Exception e) {
			MsuException.log("getPresentState",e);
			throw new IllegalSessionException(e);
		} finally {
			try {
				if ( getPresentStateStmt != null ) {
					getPresentStateStmt.close();
					getPresentStateStmt = null;
				}
				if ( rs != null )
					rs.close();
			}  catch ( SQLException e ) {
				throw new RuntimeException( e);
			}
		}
		return rtnValue;
	}
	
		/**
		 * Picks this entity's intervals from the site-wide result, found by equality over
		 * m_entities, whose index matches m_entityStateChange, and totals them in milliseconds. It
		 * returns that total as a fraction of range, or 0 when the entity has no entry or no
		 * intervals.
		 */
		private synchronized double EntityUtilizationNew
	( MsuEntity entity,
		MsuMultiEntityStateChangeSO allChanges,	
		MsuTimeRange range ) {
		
		double pctUtil = 0;
		
		MsuEntityStateDateSO changes = null;
		
		for (int i = 0;i < allChanges.m_entities.size();i++) {
			if ( entity.equals(allChanges.m_entities.get(i)) ) {
				changes = allChanges.m_entityStateChange.get(i);
				break;
			}
		}
		if ( changes == null ) {
			return 0;
		}
		// A new container holding only this entity's intervals, so totalizeTimeInStates counts
		// nothing from other entities.
		MsuMultiEntityStateChangeSO runningStateChanges = new MsuMultiEntityStateChangeSO(queryObject.getQueryType());
		runningStateChanges.addStateChanges(entity, changes);
		
		long runningTotalTimeL = 0;
		if ( changes.getStartDateV().size() > 0 ) {
			runningTotalTimeL = runningStateChanges.totalizeTimeInStates();
		}		
		
		pctUtil = (double) runningTotalTimeL / (double) range.getDeltaTimeMs();
		
	  return pctUtil;
	 
	}
		
}
