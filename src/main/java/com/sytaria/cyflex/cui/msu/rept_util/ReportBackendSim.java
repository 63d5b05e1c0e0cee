/*
 * Stands in for a report backend by serving fixed in-memory data: five states and four entities
 * built once in a static block and shared by every instance. Connection calls do nothing and
 * report success, and state and entity lookups return those shared lists. State-change queries
 * build simulated results through MsuMultiEntityStateChangeSO.simulate over the 45 days before now
 * in weekly steps, whatever range is requested. Several other queries return null, a fixed number
 * or fixed text, and queryObject supplies only the query type for simulated results.
 */
package com.sytaria.cyflex.cui.msu.rept_util;

import java.awt.Color;
import java.sql.Connection;
import java.util.Date;
import java.util.Vector;

// Simulated backend returning fixed states and entities.
public class ReportBackendSim implements MsuReportBackendInterface{
	
	private static String[] entType = {"Engn", "Comp", "Turb", "Dura", "Nois", "Prod"};
	private static Vector<MsuEntity> entities;
	/**
	 * Shared by all instances and returned directly, not copied, by getStates and getPresentState,
	 * so a caller that edits a returned vector changes what later calls see.
	 */
	private static Vector<MsuState> states;
	private MsuQuery queryObject;

	static{

		states = new Vector<MsuState>();
		states.add(new MsuState("Mech", "Mechanic", "Mechanic", "Wait", "Waiting", "Waiting on Mechanic"));
		states.add(new MsuState("Mech", "Mechanic", "Mechanic", "Cell", "Cell", "Working On Cell"));
		states.add(new MsuState("Mech", "Mechanic", "Mechanic", "Eng", "Engine", "Working On Enine"));

		states.add(new MsuState("Inst", "Instrument", "Instrumentation", "Wait", "Waiting", "Waiting On Instrumentation"));
		states.add(new MsuState("Inst", "Instrument", "Instrumentation", "Cal", "Calibration", "Calibration In Progress"));
		
		entities = new Vector<MsuEntity>();
		entities.add(new MsuEntity("CTC", "101", "TC101"));
		entities.add(new MsuEntity("OLY", "102", "TC102"));
		entities.add(new MsuEntity("CTC", "103", "TC103"));
		entities.add(new MsuEntity("CTC", "104", "TC104"));
	}
	
	public ReportBackendSim(MsuQuery queryObject){
		// Used only for its query type when state-change results are built.
		this.queryObject = queryObject;
	}

	@Override
	public boolean isConnected() {
		// Reports connected even before any connect call.
		return true;
	}

	@Override
	public String connect(String connStr, String siteID, String userID) {
		return "connected";
	}

	@Override
	public String connect(Connection connection) {
		return "connected";
	}

	/**
	 * Nothing is held open, so disconnecting has no effect and sessionID is not used.
	 */
	@Override
	public void disconnect(String sessionID) {
	}

	@Override
	public Vector<Pair<MsuEntity, Vector<MsuState>>> getPresentState(String sessionID, Vector<MsuEntity> entityID, boolean calcUtil)
			throws EntityNotFoundException, IllegalSessionException {
		Vector<Pair<MsuEntity, Vector<MsuState>>> rtnValue = new Vector<Pair<MsuEntity, Vector<MsuState>>>(entityID.size());
		for(int i = 0; i < entityID.size(); i++) {
			// Every entity is paired with the same states vector, so the result repeats one list
			// object per entity.
			Pair<MsuEntity, Vector<MsuState>> p = new Pair<MsuEntity, Vector<MsuState>>(entityID.elementAt(i), states);
			rtnValue.add(p);
		}
		return rtnValue;
	}

	@Override
	public MsuMultiEntityStateChangeSO getStateChanges(String sessionID,
			MsuTimeRange timeRange, Vector<MsuEntity> entityID, Vector<MsuState> stateID, MsuEntityUseMetaData meta)
			throws IllegalSessionException {
		
		Date from = new Date();
		Date to = new Date();
		// The 1000L literal keeps the product in long arithmetic; 45 days is 3,888,000,000 ms,
		// which exceeds the int range.
		from.setTime(to.getTime() - 1000L * 60 * 60 * 24 * 45);
		MsuCalendarPeriodEnum interval = MsuCalendarPeriodEnum.Week;
		// The simulated result takes its kind from queryObject's query type.
		MsuMultiEntityStateChangeSO rtnVal = new MsuMultiEntityStateChangeSO(queryObject.getQueryType());
		// Simulates over the shared five states and the requested entities; stateID and meta play
		// no part.
		rtnVal.simulate(from, to, interval, states, entityID);
		return rtnVal;
		
	}

	@Override
	public MsuMultiEntityStateChangeSO getStateChanges(String sessionID,
			MsuTimeRange timeRange, MsuEntity entityID, MsuState stateID, MsuEntityUseMetaData meta)
			throws IllegalSessionException {
		
		Date from = new Date();
		Date to = new Date();
		from.setTime(to.getTime() - 1000L * 60 * 60 * 24 * 45);
		MsuCalendarPeriodEnum interval = MsuCalendarPeriodEnum.Week;
		// Wraps the single entity and state in one-element vectors so the same simulate call
		// serves this overload.
		Vector<MsuEntity> oneEntV = new Vector<MsuEntity>();
		oneEntV.add(entityID);
		Vector<MsuState> oneStateV = new Vector<MsuState>();
		oneStateV.add(stateID);
		MsuMultiEntityStateChangeSO rtnVal = new MsuMultiEntityStateChangeSO(queryObject.getQueryType());
		rtnVal.simulate(from, to, interval, oneStateV, oneEntV);
		return rtnVal;
		
	}

	@Override
	public long getTotalTimeInStateMs(String sessionID, MsuTimeRange timeRange,
			MsuEntity entityID, MsuState stateID, MsuEntityUseMetaData meta) throws IllegalSessionException {
		// Fixed at 1234 ms for every input.
		return 1234;
	}

	@Override
	public MsuMultiEntityStateChangeSO getStateChanges(String sessionID,
			MsuTimeRange timeRange, Vector<MsuEntity> entityID,
			Vector<MsuState> stateID, Vector<String> groupV, int testing) throws IllegalSessionException {
		
		// Delegates to the metadata overload with null meta; groupV and testing are not used.
		MsuEntityUseMetaData meta = null;
		
		return getStateChanges(sessionID, timeRange, entityID, stateID, meta);
	}

	public Vector<MsuState> getStates(String sessionID, String siteID,
			Vector<String> entityID) throws IllegalSessionException {
		return states;
	}
	
	@Override
	public Vector<MsuState> getStates(String sessionID,
			Vector<MsuEntity> entityID) {
		return states;
	}
	
	@Override
	public Vector<MsuEntity> getEntities(String sessionID, String site) {
		Vector<MsuEntity> rtnVal = new Vector<MsuEntity>();
		for(MsuEntity e: entities){
			// site is used as a regular expression against each entity's site, so one pattern can
			// select several sites.
			if(e.getSite().matches(site)) {
			rtnVal.add(e);
			}
		}
		return rtnVal;
	}

	@Override
	public Vector<Pair<MsuState, Pair<MsuColor, MsuColor>>> getStateColors(
			String sessionID, String siteID, Vector<MsuState> state) {
		Vector<Pair<MsuState, Pair<MsuColor, MsuColor>>> rtnVector = new Vector<Pair<MsuState, Pair<MsuColor, MsuColor>>>(state.size());
		for(MsuState s : state ){
			// Both colors in each pair are blue, with one pair per input state in input order.
			Pair<MsuColor, MsuColor> colors = new Pair<MsuColor, MsuColor>(new MsuColor(Color.BLUE), new MsuColor(Color.BLUE));
			Pair<MsuState, Pair<MsuColor, MsuColor>> stateColorPair = new Pair<MsuState, Pair<MsuColor, MsuColor>>(s, colors);
			rtnVector.addElement(stateColorPair);
		}
		return rtnVector;
	}

	/**
	 * Has no effect in the simulator.
	 */
	@Override
	public void setTestMode() {
	}

	@Override
	public Vector<MsuState> getStates(String sessionID,
			Vector<MsuEntity> entities, MsuEntityUseMetaData meta,
			Tristate valueAdd, Tristate running, Tristate diagnostic) {
		return states;
	}

	@Override
	public Vector<String> getProgramGroups(String sessionID,
			MsuEntityUseMetaData meta, Vector<MsuEntity> entities) {
		return null;
	}

	@Override
	public String getRev() {
		// Identifies this backend as the simulator.
		return "sim";
	}

	@Override
	public Vector<MsuTimeRange> getTimeRanges(MsuEntity ent, String grp,
			MsuTimeRange range) {
		return null;
	}

	@Override
	public Pair<String, Vector<Double>> getPctTimeInStateV(String sessionID,
			MsuTimeRange timeRange, Vector<MsuEntity> entityV,
			MsuState stateV, MsuEntityUseMetaData meta)
			throws IllegalSessionException {
		
		return null;
	}

	@Override
	public Vector<Pair<String, Vector<Double>>> getStateChanges_nu(
			String mSessionID, MsuTimeRange timeRange,
			Vector<MsuEntity> entityV, Vector<MsuState> statesV)
			throws IllegalSessionException {
		return null;
	}
	
	@Override
	synchronized public Vector<Pair<String, String>> getTestTypesAtSite(
			String site) {
		return null;
	}
	
	@Override
	synchronized public Vector<Pair<String, String>> getProgramGroupsAtSite(
			String site) {
		return null;
	}
	
	@Override
	synchronized public Vector<Pair<String, String>> getVPIPhasesAtSite(String site) {
		return null;
	}
	
	@Override
	synchronized public Vector<String> getSites() {
		return null;
	}

	synchronized public String getActiveSite() {
		return null;
	}

	@Override
	synchronized public Vector<Pair<MsuEntity, Vector<MsuState>>> getPresentStateNew(Vector<MsuEntity> entityID,
			boolean calcUtil, int testing) throws EntityNotFoundException,
			IllegalSessionException {
		return null;
	}
	
	
}
