/*
 * Reads state-transition records over a caller-supplied JDBC connection and narrows them in
 * memory. convertStates2IDs maps super/sub state name pairs to substate ids using a per-site
 * dictionary, fetched once and kept in statesCache. createQuery then builds SQL restricted to one
 * site, a set of entities, those ids and one time window, with optional critical-path and priority
 * filters, and turns each row into a TransitionData. filterData reapplies the state, entity and
 * time checks to an already fetched list. The public wrappers print exceptions and return null or
 * an empty list rather than throwing.
 */
package com.sytaria.cyflex.cui.msu.rept_util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class MsuBaseQuery {
	
	// Cached state data
	private static Map<String, List<StateData>> statesCache;
	/**
	 * Shared by every createQueryImpl call, which sets its zone to Universal before parsing; the
	 * pattern must stay in step with the to_char format 'YYYY/MM/DD HH24:MI:SS' used in the query.
	 */
	private static SimpleDateFormat sdf =
		new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");


	/**
	 * Callers must check for null, which comes back both when createQueryImpl throws and when the
	 * entity list is empty.
	 */
	public static List<TransitionData> createQuery(
			List<Integer> states,
			List<MsuTimeRange> times,
			List<MsuEntity> entities,
			boolean criticalPathFilterValue,
			boolean criticalPathFilterActive,
			List<MsuPriorityEnum> priorities,
			Connection connection) {
		try {
			return createQueryImpl(
					states, times, entities,
					criticalPathFilterValue, criticalPathFilterActive,
					priorities, connection);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * On any exception the trace is printed and an empty list is returned, so callers cannot tell
	 * a failure from a request that matched nothing.
	 */
	public static List<Integer> convertStates2IDs(
			String site,
			List<MsuState> statesIn,
			Connection connection) {
		try {
			return convertStates2IDsImpl(site, statesIn, connection);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<Integer>(0);
	}
	/**
	 * The dictionary for a site is fetched on first use and kept for the life of the class, so
	 * later dictionary changes for that site are not seen. Each input state is matched by exact
	 * equality of both names, and the first match wins. Unmatched states are reported on stderr
	 * and skipped, so the result can be shorter than statesIn; its order follows statesIn.
	 */
	public static List<Integer> convertStates2IDsImpl(
			String site,
			List<MsuState> statesIn,
			Connection connection) throws Exception {
		if (statesCache == null) {
			statesCache = new HashMap<String, List<StateData>>();
		}
		List<StateData> statesSite = statesCache.get(site);
		if (statesSite == null) {
			statesSite = getStateData(site, connection);
			statesCache.put(site, statesSite);
		}
		List<Integer> ids = new ArrayList<Integer>();
		// Example: with input (A,x),(B,y) and only (A,x) present with id 7, the result is [7] and
		// one "Did not locate" line is printed.
		for (MsuState ms : statesIn) {
			boolean found = false;
			for (StateData sd : statesSite) {
				if (ms.getSuperState().equals(sd.superStateName)
						&& ms.getSubState().equals(sd.subStateName)
						) {
					ids.add(sd.subStateId);
					found = true;
					break;
				}
			}
			if (!found) {
				System.err.println("Did not locate state: " + ms.toString());
			}
		}
		return ids;
	}

	/**
	 * Selects every substate whose superstate appears in a superstate list referenced by any
	 * entity of the given site, with the site bound as parameter 1. The columns come back as 1 id,
	 * 2 substate name and 3 superstate short name. Any exception is printed and null is returned.
	 */
	private static List<StateData> getStateData(String site, Connection connection) throws Exception {
		List<StateData> states;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT substateid, subStateName, ")
				.append("superStateShortName ")
				.append("FROM substatedictnry sub, superstatedictnry super ")
				.append("WHERE ")
				.append("sub.superstateid = super.superstateid and ")
				.append("super.superstateid in (")
				.append("SELECT distinct superstateid ")
				.append("FROM superstatelist list, ")
				.append("globalentitydictnry dict ")
				.append("WHERE list.superstatelistid = ")
				.append("dict.superstateslistid and ")
				.append("dict.siteid = ?) ")
				;
			PreparedStatement stmt = connection.prepareStatement(sb.toString());
			try {
			stmt.setString(1, site);
			ResultSet rs = stmt.executeQuery();
			
			states = new ArrayList<StateData>();
			while (rs.next()) {
				StateData sd = new StateData();
				states.add(sd);
				sd.superStateName = rs.getString(3);
				sd.subStateName = rs.getString(2);
				sd.subStateId = rs.getInt(1);
			}
			
			rs.close();
			} finally {
				// Runs whether or not the query succeeds; closing the statement also closes its
				// result set under JDBC.
				stmt.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return states;
	}
	
	/**
	 * One transition row; endTime is null when the database row has no end time, which the query
	 * treats as still open.
	 */
	public static class TransitionData {
	    public String siteID;
	    public String entName;
	    public String superState;
	    public String subState;
	    public Date startTime;
	    public Date endTime;
	    public String wipMode;
	    public String running;
	    public String diagnostic;
	    public int subStateId;

	}
	/**
	 * One dictionary row, used only for the name-to-id lookup in convertStates2IDsImpl.
	 */
	private static class StateData {
	    public String superStateName;
	    public String subStateName;
	    public int subStateId;
	    
	    @Override
		public String toString() {
	    	return subStateId + " " + superStateName + " " + subStateName;
	    }
	}
	/**
	 * Only the first entity's site goes into the WHERE clause, so every entity name is matched
	 * under that one site. Both time bounds are bound as JDBC parameters, while the other values
	 * are inlined as literals: the site with its quotes doubled, and the rest through
	 * makeInFromList.
	 */
	public static List<MsuBaseQuery.TransitionData> createQueryImpl(
			List<Integer> stateIDs,
			List<MsuTimeRange> times,
			List<MsuEntity> entities,
			boolean criticalPathFilterValue,
			boolean criticalPathFilterActive,
			List<MsuPriorityEnum> priorities,
			Connection connection) throws Exception {
		if (entities.isEmpty()) {
			System.err.println("At least one entity must be specified");
			return null;
		}
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ")
        .append("SUBSTATETRANSITIONDATA.SITEID siteID, ")
        .append("SUBSTATETRANSITIONDATA.ENTNAME entName, ")
        .append("SUPERSTATEDICTNRY.SUPERSTATESHORTNAME superState, ")
        .append("SUBSTATEDICTNRY.SUBSTATENAME subState, ")
        .append("to_char(SUBSTATETRANSITIONDATA.STARTTIME, 'YYYY/MM/DD HH24:MI:SS') startTime, ")
        .append("to_char(SUBSTATETRANSITIONDATA.ENDTIME, 'YYYY/MM/DD HH24:MI:SS') endTime, ")
        .append("SUBSTATEDICTNRY.WIPMODEID wipMode, ")
        .append("SUPERSTATEDICTNRY.RUNNING running, ")
        .append("SUPERSTATEDICTNRY.DIAGNOSTIC diagnostic, ")
        .append("SUBSTATEDICTNRY.SUBSTATEID subStateId ")
        .append("FROM ")
        .append("SUBSTATETRANSITIONDATA SUBSTATETRANSITIONDATA, ")
        .append("SUBSTATEDICTNRY SUBSTATEDICTNRY, ")
        .append("SUPERSTATEDICTNRY SUPERSTATEDICTNRY ")
        .append("WHERE ")
        .append("SUBSTATEDICTNRY.INACTIVE = 'N' ")
        .append("AND SUPERSTATEDICTNRY.INACTIVE = 'N' ")
        .append("AND SUBSTATETRANSITIONDATA.SUPERSTATEID = ")
        .append("SUPERSTATEDICTNRY.SUPERSTATEID ")
         .append(" AND SUBSTATETRANSITIONDATA.SUBSTATEID = ")
        .append("SUBSTATEDICTNRY.SUBSTATEID ")
        ;
		
		// Add the entity data
		sb.append("AND siteid = '").append(String.valueOf(entities.get(0).getSite()).replace("'", "''")).append("' ");
		// The short names become a quoted IN list through makeInFromList.
		List<String> list = new ArrayList<String>(entities.size());
		for (MsuEntity e : entities) {
			list.add(e.getShortName());
		}
        sb.append("AND entname ").append(makeInFromList(list));

		// Add the time constraints
		Date start = null;
		Date end = null;
		// start ends up as the latest end time across all ranges and end as the earliest start
		// time, so the query covers the span enclosing every range. Example: ranges 01:00–02:00
		// and 03:00–04:00 give start=04:00 and end=01:00. The query then keeps rows that began by
		// 04:00 and ended at or after 01:00, or have not ended.
		for (MsuTimeRange r : times) {
			if (start == null) {
				start = r.getEndTime();
				end = r.getStartTime();
			} else {
				if (r.getEndTime().compareTo(start) > 0) {
					start = r.getEndTime();
				}
				if (r.getStartTime().compareTo(end) < 0) {
					end = r.getStartTime();
				}
			}
		}
		// Placeholder 1 receives start and placeholder 2 receives end, in that order.
		sb
			.append("AND SUBSTATETRANSITIONDATA.STARTTIME <= ? ")
			.append("AND (SUBSTATETRANSITIONDATA.ENDTIME >= ? OR ")
			.append("SUBSTATETRANSITIONDATA.ENDTIME IS NULL )")
			;
		
		// Add the state id constraints
		sb.append(" AND substatetransitiondata.substateid ")
			.append(makeInFromList(stateIDs))
			;
		
		// Add any critical path constraints
		if (criticalPathFilterActive) {
			// The flag is compared as the literal 'Y' or 'N', and only when the filter is active.
			sb.append("AND substatetransitiondata.critical_path = '")
				.append(criticalPathFilterValue ? "Y" : "N")
				.append("' ")
				;
		}
		
		// Add any priority constraints
		if (priorities != null && !priorities.isEmpty()) {
			List<String> listP = new ArrayList<String>(priorities.size());
			for (MsuPriorityEnum p : priorities) {
				listP.add(p.getPriorityString());
			}
			sb.append("AND substatetransitiondata.priority ")
				.append(makeInFromList(listP))
				;
		}
		
		// Create the statement
		PreparedStatement stmt = connection.prepareStatement(sb.toString());
		try {
		// Asks the driver to fetch rows 100 at a time per round trip.
		stmt.setFetchSize(100);
		// Each bound passes through MsuReportBackendJdbc.getUniversalDate, and its result is used
		// as the Timestamp's epoch milliseconds.
		stmt.setTimestamp(1, new Timestamp(MsuReportBackendJdbc
				.getUniversalDate(start)));
		stmt.setTimestamp(2, new Timestamp(MsuReportBackendJdbc
				.getUniversalDate(end)));
		// Execute the query
		ResultSet rs = stmt.executeQuery();

		// Extract the data
		List<TransitionData> records = new ArrayList<TransitionData>();
		// The to_char strings carry no zone, so parsing them as Universal fixes the instant each
		// one denotes.
		sdf.setTimeZone(TimeZone.getTimeZone("Universal"));
		while (rs.next()) {
			TransitionData td = new TransitionData();
			records.add(td);
			td.siteID = rs.getString(1);
			td.entName = rs.getString(2);
			td.superState = rs.getString(3);
			td.subState = rs.getString(4);
			td.startTime = sdf.parse(rs.getString(5));
			// A null end column stays null instead of being parsed.
			td.endTime = rs.getString(6) == null ? null : sdf.parse(rs.getString(6));
			td.wipMode = rs.getString(7);
			td.running = rs.getString(8);
			td.diagnostic = rs.getString(9);
			td.subStateId = rs.getInt(10);
		}
		
		// Release the resources
		rs.close();

		// The finally block closes the statement after this return value is computed.
		return records;
		} finally {
			stmt.close();
		}
	}
	
	/**
	 * Keeps, in their original order, the transitions that pass the state, entity and time checks.
	 * A null stateIDs or entities list rejects every row because found stays false. A null times
	 * list skips only the time check.
	 */
	public static List<TransitionData> filterData(
			List<TransitionData> transitions,
			List<Integer> stateIDs,
			List<MsuTimeRange> times,
			List<MsuEntity> entities
			) {
		List<TransitionData> results = new ArrayList<TransitionData>(transitions.size());
		
		// Copy the times, truncated to whole seconds.
		List<MsuTimeRange> newTimes = null;
		// Round-tripping each bound through the seconds-only format truncates it to whole seconds,
		// matching the precision of the query's to_char values. For example, 12:00:00.750 becomes
		// 12:00:00. The truncated bounds are set on the new MsuTimeRange built from r, not on r
		// itself.
		if (times != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("Universal"));
			newTimes = new ArrayList<MsuTimeRange>(times.size());
			for (MsuTimeRange r : times) {
				MsuTimeRange newr = new MsuTimeRange(r);
				newTimes.add(newr);
				try {
					newr.setTimeRange(
							sdf.parse(sdf.format(r.getStartTime())),
							sdf.parse(sdf.format(r.getEndTime())));
				} catch (ParseException e) {
					// If parsing fails, newr keeps whatever bounds its constructor gave it.
					e.printStackTrace();
				}
			}
		}
		for (TransitionData td : transitions) {
			boolean found = false;
			
			// Check the state
			if (stateIDs != null) {
				for (int i : stateIDs) {
					if ( i == td.subStateId) {
						found = true;
						break;
					}
				}
			}
			if (!found) {
				continue;
			}
			
			// Check the entities
			found = false;
			if (entities != null) {
				for (MsuEntity e : entities) {
					// A row matches only when both its site and its entity short name equal those
					// of one entity.
					if (e.getSite().equals(td.siteID) &&
							e.getShortName().equals(td.entName)) {
						found = true;
						break;
					}
				}
			}
			if (!found) {
				continue;
			}
			
			// Check the time range
			if (times != null) {
				// found is reset only here, so with times null the true value left by the entity
				// check lets the row through.
				found = false;
				for (MsuTimeRange t : newTimes) {
					// This is an overlap test: the row must start at or before the range end, and
					// either be open or end strictly after the range start. For range 10:00–11:00,
					// a row from 09:00 to 10:00 is dropped and one from 09:00 to 10:00:01 is kept.
					if (td.startTime.compareTo(t.getEndTime()) <= 0) {
						if (td.endTime == null ||
								td.endTime.compareTo(t.getStartTime()) > 0) {
							found = true;
							break;
						}
					}
				}
			}
			if (!found) {
				continue;
			}
			
			results.add(td);
		}
		return results;
	}
	
	/**
	 * Builds an IN clause with a leading and trailing space, joined by ", ". Strings are
	 * single-quoted with embedded quotes doubled; other values use their toString. For example,
	 * [1, 2] gives " in (1, 2) " and ["O'K"] gives " in ('O''K') ".
	 */
	static String makeInFromList(List<? extends Object> list) {
		StringBuilder sb = new StringBuilder();
		sb.append(" in (");
		boolean firstTime = true;
		for (Object o : list) {
			if (!firstTime) {
				sb.append(", ");
			} else {
				firstTime = false;
			}
			if (o instanceof String) {
				// Quote string values, doubling embedded quotes
				sb.append("'").append(((String) o).replace("'", "''")).append("'");
			} else {
				sb.append(o);
			}
		}
		sb.append(") ");
		return sb.toString();
	}

}
