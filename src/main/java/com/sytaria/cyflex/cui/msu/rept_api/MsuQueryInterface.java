/*
 * Declares a report query backed by a JDBC connection. Callers set filters (time range, entities,
 * program groups, project numbers, phases, test types, states, WIP modes, the running and
 * diagnostic values, priorities and critical path), choose a query type, then run a batch query
 * that returns a collated data set or a plottable set. It also declares present-status lookups,
 * connection handling and per-site lists of states, colours and filter choices.
 */
package com.sytaria.cyflex.cui.msu.rept_api;

import com.sytaria.cyflex.cui.msu.rept_util.MsuColor;
import com.sytaria.cyflex.cui.msu.rept_util.MsuEntity;
import com.sytaria.cyflex.cui.msu.rept_util.MsuPlottableCollatedSet;
import com.sytaria.cyflex.cui.msu.rept_util.MsuPriorityEnum;
import com.sytaria.cyflex.cui.msu.rept_util.MsuState;
import com.sytaria.cyflex.cui.msu.rept_util.MsuTimeRange;
import com.sytaria.cyflex.cui.msu.rept_util.Pair;

import java.sql.SQLException;
import java.util.Vector;

public interface MsuQueryInterface {
	public MsuTimeRange getTimeRange();
	public void setTimeRange(MsuTimeRange TimeRange);
	public Vector<MsuEntity> getEntityV();
	public void setEntityV(Vector<MsuEntity> EntityV);
	
	public Vector<String> getProgramGroupV();
	public void setProgramGroupV(Vector<String> ProgramGroupV);
	public Vector<String> getProgProjNumberV();
	public void setProgProjNumberV(Vector<String> ProgProjNumberV);
	public Vector<String> getVpiPhaseV();
	public void setVpiPhaseV(Vector<String> VpiPhaseV);
	public Vector<String> getTestTypeV();
	public void setTestTypeV(Vector<String> TestTypeV);
	public String getRunning();
	public void setRunning(String Running);
	public String getDiagnostic();
	public void setDiagnostic(String Diagnostic);
	/**
	 * The critical-path and priority filters have setters only, so their current values cannot be
	 * read back through this interface.
	 */
	public void setCriticalPathFilter(String cpV);
	public void setPriorityFilter(Vector<MsuPriorityEnum> pbxV);
	public Vector<String> getWipModeV();
	public void setWipModeV(Vector<String> WipModeV);
	public Vector<MsuState> getStatesV();
	public Vector<MsuState> getStatesAtSite(String site);
	public Vector<MsuEntity> getEntitiesAtSite(String site);
	public void setStatesV(Vector<MsuState> StatesV);
	
	public MsuQueryTypeEnum getQueryType();
	public void setQueryType(MsuQueryTypeEnum query);
	/**
	 * Returns one collated set for the chosen query type, while the multi-return form below
	 * returns a Vector of collated sets.
	 */
	public MsuCollatedDataSetInterface performBatchQuery();
    public Vector<MsuCollatedDataSetInterface> performBatchQueryMultiReturn();

    //coerces batch query output into format supported by MsuPlottableCollatedSet,
    //then returns.
    public MsuPlottableCollatedSet getPlotFromBatchQuery();

	/**
	 * Both return each entity paired with its Vector of states; one takes a flag for requiring
	 * running, the other a flag for including diagnostics.
	 */
	public Vector<Pair<MsuEntity,Vector<MsuState> > > PresentStatusQueryUtil(boolean RequireRunning);
	public Vector<Pair<MsuEntity,Vector<MsuState> > > PresentStatusQuery(boolean IncludeDiag);
	
	/**
	 * setTestMode and connect both take an existing java.sql.Connection, connectX takes a URL and
	 * credentials instead, and only connect declares SQLException.
	 */
	public void setTestMode(java.sql.Connection toConn);
	public String getQueryCodeRev();
	public String getDatabaseRev();
	public void connectX(String dbURL, String username,String password);
	public void connect(java.sql.Connection toConn) throws SQLException;
	public void disconnect();

	
	/**
	 * Pairs each state with two colours for the given site.
	 */
	public Vector<Pair<MsuState, Pair<MsuColor,MsuColor> > > getStateColors(String site);
	public void setSite(String site);
	public String getActiveSite();
	public Vector<String> getSites();
    public Vector<Pair<String,String> > getTestTypesAtSite(String site);
	public Vector<Pair<String,String> > getProgramGroupsAtSite(String site);
	public Vector<Pair<String,String> > getVPIPhasesAtSite(String site);
	public Vector<String> getSubStatesAtSite(String site);
	public Vector<String> getSuperStatesAtSite(String site);
	public Vector<MsuState> getAllStatesAtSite(String site);
}
