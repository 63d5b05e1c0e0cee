/*
 * Collects each entity's state-change data in two index-aligned lists and reduces it into plot
 * series. addStateChanges fills the lists. getAllStates then builds a cached list of distinct
 * states across all entities, relabelling Run and On_T states as it goes, and every reduction
 * indexes its rows by that list or by the superstates derived from it. getReducedValues chooses
 * between a time-sampled share of entities per state and a ranking of total hours per state, and
 * fills the plot's x labels from the sampled dates or from m_outStates, which the ranking
 * reorders. The state caches are built only once, so all entities should be added before the first
 * reduction or getStateChangeTV call.
 */
package com.sytaria.cyflex.cui.msu.rept_util;

import com.sytaria.cyflex.cui.msu.rept_api.MsuQueryTypeEnum;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * This class contains a state data element for one or more entity.
 * Each state is represented by a MsuState item, which is one
 * state dimension. All the data elements for this entity appear as one
 * list. This one list contains multiple superstates, each with
 * one or more multiple substates.
 * 
 * To use this class, instantiate an object with a report type,
 * then fill with one or more entity state changes via addStateChanges.
 */

public class MsuMultiEntityStateChangeSO implements Iterator<Pair<String,MsuEntityStateDateSO>>, Iterable<Pair<String,MsuEntityStateDateSO>>
{

    /**
     * create an empty state object for multiple entities.
     *
     * @param reportType
     */
    public MsuMultiEntityStateChangeSO(MsuQueryTypeEnum reportType)
    {
        // Both lists start empty and grow together, so entity i pairs with state data i; session
        // ID and time range stay null until they are set.
        m_entities = new Vector<MsuEntity>();
        m_entityStateChange = new Vector<MsuEntityStateDateSO>();
        this.reportType = reportType;
    }

    /**
     *
     * @param that
     */
    public MsuMultiEntityStateChangeSO(MsuMultiEntityStateChangeSO that)
    {
        // Copies references only: the new object shares the entity and state-change Vectors with
        // that, so adding through either object adds to both, while the derived caches are cleared
        // and rebuilt on demand.
        count = that.count;
        m_allStates = null;
        m_allSuperStates = null;
        m_doubleResults = null;
        this.m_entities = that.m_entities;
        this.m_sessionID = that.m_sessionID;
        this.m_timeRange = that.m_timeRange;
        this.m_entityStateChange = that.m_entityStateChange;
        this.reportType = that.reportType;
    }

    /**
     * create a state object for multiple entities, but with
     * dimensions for timerange and session ID.
     */
    public MsuMultiEntityStateChangeSO(String sessionID, MsuTimeRange timeRange, MsuQueryTypeEnum reportType)
    {
        // Delegates to the report-type constructor so the lists exist before the two setters run.
        this(reportType);
        setSessionID(sessionID);
        setTimeRange(timeRange);
    }

    /**
     * Adds the given state change data to the list.
     *
     * @param changes
     * @see MsuEntityStateDateSO
     */
    public synchronized void addStateChanges(MsuEntity entity, MsuEntityStateDateSO changes)
    {
        // Appends to both lists in one call so their indexes stay aligned; a repeated entity gets
        // a second slot, and lookups by entity return the first. States added after getAllStates
        // has run are not in its cached list.
        m_entities.add(entity);
        m_entityStateChange.add(changes);
    }

    /**
     * Returns the indicated entity's data.
     *
     * @param entity
     * @return
     */
    public MsuEntityStateDateSO getStateChanges(MsuEntity entity)
    {
        // Linear scan by equals over the entity list; the matching index selects the parallel
        // state data. A null entity throws NullPointerException from entity.equals, and an absent
        // one yields null.
        for (int i = 0; i < m_entities.size(); i++)
        {
            MsuEntity e = m_entities.elementAt(i);
            if (entity.equals(e)) {
                return m_entityStateChange.get(i);
            }
        }
        return null;
    }
    
    /**
     * Builds a new list of (entity toString, data) pairs in entity order; the data objects are the
     * ones held here, passed by reference.
     */
    public List<Pair<String, MsuEntityStateDateSO>> getStateChanges() {
        List<Pair<String, MsuEntityStateDateSO>> result 
            = new Vector<Pair<String, MsuEntityStateDateSO>>();
        for (int i = 0; i < m_entities.size(); i++) {
            result.add(new Pair(m_entities.get(i).toString(), m_entityStateChange.get(i)));
        }
        return result;
    }
    
    /**
     * The index must lie between 0 and size-1, otherwise Vector.get throws
     * ArrayIndexOutOfBoundsException; next() calls this for each step.
     */
    public Pair<String, MsuEntityStateDateSO> getStateChanges(int i) {
        return new Pair(m_entities.get(i).toString(), m_entityStateChange.get(i));
    }

    /**
     * Finds the entity's index, then the state's index in the getAllStates list, and picks that
     * position from the entity's getStateTV result, which is requested with the same list so its
     * positions line up. Returns null when either the entity or the state is not found.
     */
    public TimeVector<Date> getStateChangeTV(MsuEntity e, MsuState s)
    {

        for (int ent = 0; ent < m_entities.size(); ent++)
        {
            if (this.m_entities.elementAt(ent).equals(e))
            {
                // Built on first use or read from the cache; its order defines the state index
                // used to pick from getStateTV.
                Vector<MsuState> allStates = getAllStates();
                for (int state = 0; state < allStates.size(); state++)
                {
                    if (allStates.elementAt(state).equals(s))
                    {
                        return this.m_entityStateChange.elementAt(ent).getStateTV(m_allStates).elementAt(state);
                    }
                }
            }
        }
        return null;
    }

    /**
     * returns the session name this data is from (Program, test, etc.)
     *
     * @return
     */
    public String getSessionID()
    {
        return m_sessionID;
    }

    /**
     * sets the session name this data is from (Program, test, etc.)
     *
     * @param sessionID
     */

    public void setSessionID(String sessionID)
    {
        m_sessionID = sessionID;
    }


    /**
     * get the time range for which this data was run
     *
     * @return
     */

    public MsuTimeRange getTimeRange()
    {
        return m_timeRange;
    }

    /**
     * set the time range for which this data was run
     *
     * @param timeRange
     */
    public void setTimeRange(MsuTimeRange timeRange)
    {
        m_timeRange = timeRange;
    }


    /**
     * Initialize the state values with some fake data.
     */
    public void simulate(Date from, Date to, MsuCalendarPeriodEnum interval, Vector<MsuState> states, Vector<MsuEntity> ents)
    {
        // Overwrites the session, time range, entity list and all state data; ents itself becomes
        // the entity list, and each entity gets one freshly simulated MsuEntityStateDateSO over
        // the new range.
        m_sessionID = "my_session";
        m_timeRange = new MsuTimeRange(from, to, interval);
        m_entities = ents;
        m_entityStateChange = new Vector<MsuEntityStateDateSO>();
        for (int i = 0; i < ents.size(); i++)
        {
            MsuEntityStateDateSO sd = new MsuEntityStateDateSO();
            sd.simulate(ents.elementAt(i), m_timeRange, states, 5);
            m_entityStateChange.addElement(sd);
        }

    }

    @Override
    public Iterator<Pair<String,MsuEntityStateDateSO>> iterator()
    {
        // The object is its own iterator; each call restarts it from the first entity.
        count = 0;
        return this;
    }

    @Override
    public boolean hasNext()
    {
        // The iteration position is the shared count field, compared against the current entity
        // count.
        return (count < m_entities.size());
    }

    @Override
    public Pair<String,MsuEntityStateDateSO> next()
    {
        // Past the last entity this throws, as the Iterator contract requires; otherwise it
        // returns the pair at count and then advances.
        if (count == m_entities.size()) throw new NoSuchElementException();
        return getStateChanges(count++);
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String toString()
    {
        // The text starts with a fixed prefix, then the session and both time range ends (printed
        // as null when no range is set), then, for each entity, its index, its ID and its own
        // toString output.
        String result = new String("abc: ");

        result += "sessionID: " + m_sessionID + "\n";
        result += "timeRange: from " + (m_timeRange == null ? null : m_timeRange.getStartTime()) + "\n";
        result += "timeRange: to " + (m_timeRange == null ? null : m_timeRange.getEndTime()) + "\n";

        for (int i = 0; i < m_entityStateChange.size(); i++)
        {
            result += "entity " + i + ": " + m_entityStateChange.elementAt(i).getEntityID() + "\n";
            int numDims = m_entityStateChange.elementAt(i).getStartDateV().size();
            MsuEntityStateDateSO sd = m_entityStateChange.elementAt(i);
            result += sd.toString();
        }
        return result;
    }

    Vector<MsuState> getAllStates()
    {
        // Built once and cached: after the first call the stored list is returned unchanged, so
        // entities added later do not appear in it.
        if (m_allStates == null)
        {
            m_allStates = new Vector<MsuState>();
            for (MsuEntityStateDateSO sd : m_entityStateChange)
            {
                // Walks every state of every entity in list order, so m_allStates ends up in order
                // of first appearance.
                for (int i = 0; i < sd.getStates().size(); i++)
                {
                    MsuState stateIn = sd.getStates().get(i);

                    MsuState updatedStateIn = stateIn;

                    // Relabels by substate: a Run superstate whose substate is neither Run nor
                    // Run_Test becomes On_T, and an On_T superstate with a Run or Run_Test
                    // substate becomes Run. Example: Run/Setup becomes On_T/Setup and
                    // On_T/Run_Test becomes Run/Run_Test, while Run/Run and On_T/Wait keep their
                    // labels.
                    if (stateIn.getSuperState().equals("Run"))
                    {
                        if (stateIn.getSubState().equals("Run")
                                || stateIn.getSubState().equals("Run_Test"))
                        {
                        }
                        else
                        {
                            // The replacement is marked running only for the
                            // EntitiesInSuperStatesVsTime report type. It is written back at the
                            // same position through sd.getStates().set, so later getStateTV
                            // lookups see the new label.
                            updatedStateIn = new MsuState("On_T", stateIn.getSubState());
                            updatedStateIn.setRunning(reportType == MsuQueryTypeEnum.EntitiesInSuperStatesVsTime);
                            sd.getStates().set(i, updatedStateIn);
                        }
                    }
                    else if (stateIn.getSuperState().equals("On_T"))
                    {
                        if (stateIn.getSubState().equals("Run")
                                || stateIn.getSubState().equals("Run_Test"))
                        {
                            // Moved into Run and marked running; it is written back at the same
                            // position in the entity's list.
                            updatedStateIn = new MsuState("Run", stateIn.getSubState());
                            updatedStateIn.setRunning(true);
                            sd.getStates().set(i, updatedStateIn);
                        }
                        else
                        {
                            // An On_T state that is not moved is changed in place rather than
                            // replaced, so the entity's list keeps the same object with running
                            // cleared.
                            stateIn.setRunning(false);
                        }
                    }

                    // The possibly relabelled state is added only when no equal state is already
                    // listed, so each distinct state appears once however many entities share it.
                    if (m_allStates.size() != 0)
                    {
                        boolean found = false;
                        for (MsuState stateV : m_allStates)
                        {
                            if (stateV.equals(updatedStateIn))
                            {
                                found = true;
                                break;
                            }
                        }
                        if (!found) m_allStates.add(updatedStateIn);
                    }
                    else
                    {
                        m_allStates.add(updatedStateIn);
                    }
                }
            }
        }
        // Labels default to the full state list; getAllSuperStates and the ranked reduction later
        // replace m_outStates with their own order.
        m_outStates = m_allStates;
        return m_allStates;
    }

    Vector<MsuSuperState> getAllSuperStates()
    {
        // Cached like m_allStates; it depends on the state list, which the next line makes sure is
        // built.
        if (m_allSuperStates == null)
        {
            getAllStates();
            m_allSuperStates = new Vector<MsuSuperState>();
            m_outStates = new Vector<MsuState>();
            // Walks the states in m_allStates order and keeps one MsuSuperState per distinct
            // superstate name, in order of first appearance, and keeps the first state seen for
            // each superstate in m_outStates as its label. Example: the states Run/Run, Idle/A,
            // Run/Run_Test and Idle/B give the superstates Run and Idle, with the out states
            // Run/Run and Idle/A.
            for (MsuState state : m_allStates)
            {
                MsuSuperState supState = new MsuSuperState(state.getSuperState());
                boolean found = false;
                for (MsuSuperState s : m_allSuperStates)
                {
                    if (s.equals(supState))
                    {
                        found = true;
                        break;
                    }
                }
                if (!found)
                {
                    m_allSuperStates.add(supState);
                    m_outStates.add(state);
                }
            }
        }
        return m_allSuperStates;
    }

    Vector<MsuState> getOutStates()
    {
        // Falls back to the full state list when neither getAllStates nor a reduction has set the
        // labels yet.
        if (m_outStates == null)
            getAllStates();
        return m_outStates;
    }

    public Vector<Vector<Double>> getReducedValues(MsuQueryTypeEnum type, MsuTimeRange range, PlotAttributes plot, int testing)
    {
        // The result cache is cleared first, so a type that reaches the default branch leaves it
        // null.
        m_doubleResults = null;
        Vector<Date> dOut = new Vector<Date>();
        // xLabels is replaced on each call; the chosen branch fills it with one label per sampled
        // date or one per ranked row.
        plot.xLabels = new Vector<String>();
        boolean superStates = false;
        boolean normalizeAll = false;
        boolean normalizeDown = false;
        switch (type)
        {
            case EntitiesInSuperStatesVsTime:
                // Superstate series are normalized into fractions of the entity count at each
                // sampled date; the labels are the dates collected in dOut.
                m_doubleResults = EntitiesInSuperStatesVsTimeReduction(range, dOut, testing);
                for (Date d : dOut)
                {
                    plot.xLabels.add(d.toString());
                }
                plot.xDataType = MsuDataTypeEnum.Date;
                return m_doubleResults;
            case EntitiesInSubStatesVsTime:
                // Substate series are raw entity counts per sampled date, with no normalization.
                m_doubleResults = EntitiesInSubStatesVsTimeReduction(range, false, false, dOut, testing);
                for (Date d : dOut)
                {
                    plot.xLabels.add(d.toString());
                }
                plot.xDataType = MsuDataTypeEnum.Date;
                return m_doubleResults;
            case TimeInSuperStateRanked:
                superStates = true;
                normalizeDown = true;
                // Ranks superstates by total hours, normalized by down time. The reduction
                // rebuilds m_outStates in ranked order, so the labels read next match the rows.
                m_doubleResults = TimeInStateRankedReduction(range, superStates, normalizeAll, normalizeDown);
                for (MsuState state : getOutStates())
                {
                    plot.xLabels.add(state.getSuperState());
                }
                plot.xDataType = MsuDataTypeEnum.Category;
                return m_doubleResults;
            case TimeInSubStateRanked:
                normalizeDown = true;
                // Same ranking over substates. superStates stays false here, so only non-running
                // substates become rows, each labelled by the state's own text.
                m_doubleResults = TimeInStateRankedReduction(range, superStates, normalizeAll, normalizeDown);
                for (MsuState state : getOutStates())
                {
                    plot.xLabels.add(state.toString());
                }
                plot.xDataType = MsuDataTypeEnum.Category;
                return m_doubleResults;
            default:
                // With assertions disabled this branch returns null without any message.
                assert (false) : "requested type not implemented";
                return null;
        }
    }


    /********************************************************************
     *
     * private class elements
     *
     ********************************************************************/
    private int count = 0;
    public String m_sessionID; // program, test etc
    public MsuTimeRange m_timeRange; // time range query covered

    /**
     * Entity list, index-aligned with m_entityStateChange; it is public, so direct changes must
     * keep both lists the same length and order.
     */
    public Vector<MsuEntity> m_entities;

    // this list contains one MsuEntityStateDateSO element for
    // each entity.
    public Vector<MsuEntityStateDateSO> m_entityStateChange;


    // create a list of all states, supertates and substates, found in the data set
    private Vector<MsuState> m_allStates;
    /**
     * Row labels for the last reduction: the full state list, one representative per superstate,
     * or the ranked states.
     */
    private Vector<MsuState> m_outStates;
    /**
     * Cached distinct superstates, in order of first appearance in m_allStates.
     */
    private Vector<MsuSuperState> m_allSuperStates;
    /**
     * The last result returned by getReducedValues.
     */
    private Vector<Vector<Double>> m_doubleResults;
    /**
     * Milliseconds in one hour, so dividing a span in milliseconds gives hours.
     */
    private static final double ms_per_hour = 3.6e6;
    /**
     * Set at construction; getAllStates reads it to decide whether a Run state moved into On_T
     * counts as running.
     */
    private MsuQueryTypeEnum reportType;

    /**
     * Tests whether the entity is in the given state at one instant. Each sparse start time keys a
     * (start, end) pair, and the instant counts when it lies between them, inclusive at both ends.
     * Example: for an interval from 08:00 to 09:00, samples at both 08:00 and 09:00 count, so an
     * instant on a shared boundary counts for both neighbouring intervals.
     */
    private boolean subStateActive(int subState, Date dateD, Vector<TimeVector<Date>> allStateChanges)
    {
        TimeVector<Date> stateChanges = allStateChanges.elementAt(subState);
        int numStateChanges = stateChanges.size();
        long date = dateD.getTime();
        Vector<Long> datesL = stateChanges.getTimeSparse();
        //  find all the dates, see if any intersect

        for (int state = 0; state < numStateChanges; ++state)
        {
            Pair<Long, Date> pair = stateChanges.getPair(datesL.elementAt(state));
            if (date >= pair.first && date <= pair.second.getTime())
            {
                return true;
            }
        }
        return false;
    }

    private Vector<Vector<Double>> EntitiesInSuperStatesVsTimeReduction(MsuTimeRange range, Vector<Date> dOut, int testing)
    {
        // The superstate reduction is the substate reduction with both superstate grouping and
        // run-based normalization switched on.
        return this.EntitiesInSubStatesVsTimeReduction(range, true, true, dOut, testing);

    }

    private Vector<Vector<Double>> EntitiesInSubStatesVsTimeReduction(MsuTimeRange range, boolean superStates, boolean normalizeRun,
                                                                      Vector<Date> dOut, int testing)

    {
        // Ensures the relabelled state list exists; its order fixes the row index of every
        // substate.
        getAllStates();
        int numSubStates = m_allStates.size();
        Vector<Integer> subToSuperMap = null;
        int numStateDim;
        if (superStates)
        {
            getAllSuperStates();
            int numSuperStates = m_allSuperStates.size();
            numStateDim = numSuperStates;

            // Each substate maps to the index of the first superstate whose name its own
            // superstate matches; String.matches treats that name as a regular expression over the
            // whole string.
            subToSuperMap = new Vector<Integer>();
            // if we are reducing to superstates, make a map from the substates to the superstates
            for (int subStateI = 0; subStateI < m_allStates.size(); subStateI++)
            {
                for (int superStateI = 0; superStateI < m_allSuperStates.size(); superStateI++)
                {
                    if (m_allStates.get(subStateI).getSuperState()
                            .matches(m_allSuperStates.elementAt(superStateI).getSuperState()))
                    {
                        subToSuperMap.add(superStateI);
                        break;
                    }
                }
            }
        }
        else
        {
            numStateDim = numSubStates;
        }

        long startDate = range.getStartTime().getTime();
        long endDate = range.getEndTime().getTime();
        long incDate = range.ms_per_interval(range.getTimeIntervalGrouping());
        assert (endDate > startDate) : "bad dates in range";
        // Sample instants run from start to end in steps of one grouping interval, and numDates
        // includes both ends. Example: 00:00 to 06:00 with an hourly step of 3,600,000 ms gives 6
        // + 1 = 7 samples. A zero step makes the long division throw ArithmeticException.
        int numDates = (int) ((endDate - startDate) / incDate) + 1;

        // entCountAtTime holds the entity count per substate per sample; the three per-sample
        // totals feed the normalization, with the run and on-test counts chosen by superstate
        // name.
        double[][] entCountAtTime = new double[numSubStates][numDates];
        double[] runCountAtTime = new double[numDates];
        double[] onTestCountAtTime = new double[numDates];
        double[] totalCountAtTime = new double[numDates];
        // generate time -ordered lists for each state dimension, for each entity,
        // with each list having  a count of entities, e.g. 5 entities at 6:00, etc.

        // for each entity...
        for (int entI = 0; entI < m_entities.size(); entI++)
        {
            // Requested with m_allStates so the returned list is positioned like the state indexes
            // used here.
            Vector<TimeVector<Date>> entStateChanges = m_entityStateChange.elementAt(entI).getStateTV(m_allStates);
            // for each substate in this entity
            for (int stateI = 0; stateI < numSubStates; stateI++)
            {
                MsuState stateObject = m_allStates.get(stateI);
                // Off, Diag, Cyb and Safty states are never counted: their rows stay zero and they
                // add nothing to any total.
                if (stateObject.getSuperState().equals("Off")
                        || stateObject.getSuperState().equals("Diag")
                        || stateObject.getSuperState().equals("Cyb")
                        || stateObject.getSuperState().equals("Safty")) continue;
                // for each date in this entity
                for (int dateI = 0; dateI < numDates; dateI++)
                {
                    // The sample time is recomputed from the index on each pass rather than
                    // accumulated.
                    long dateL = startDate + incDate * dateI;
                    Date d = new Date(dateL);
                    if (entI == 0)
                    { // dates don't change so only write them once
                        dOut.add(d);
                    }

                    // Each active entity adds one to its state's count and to the sample total,
                    // plus one to the run or on-test total according to the superstate name.
                    if (subStateActive(stateI, d, entStateChanges))
                    {
                        entCountAtTime[stateI][dateI] += 1.0;

                        //  Keep count of total (running or non-running) for normalization
                        totalCountAtTime[dateI] += 1.0;
                        if (m_allStates.get(stateI).getSuperState().equals("Run"))
                        {
                            runCountAtTime[dateI] += 1.0;
                        }
                        else if (m_allStates.get(stateI).getSuperState().equals("On_T"))
                        {
                            onTestCountAtTime[dateI] += 1.0;
                        }
                    }
                }
            }
        }

        // Normalize the counts at each date into fractions of all entities;
        // the non-running share is split among the non-running states

        double[] allocatedPctAtTime = new double[numDates];
        double[][] entCountAtTimeNorm = new double[numStateDim][numDates];
        // Shares are fractions of the number of entities, not of the total counted: Run and On_T
        // states get their plain share, and the rest of the whole, 1 minus both shares, is split
        // among the other counted states in proportion to their counts.
        if (normalizeRun)
        {
            int entCount = m_entities.size();
            for (int stateI = 0; stateI < numSubStates; stateI++)
            {
                // for each date in this entity
                for (int dateI = 0; dateI < numDates; dateI++)
                {
                    long dateL = startDate + incDate * dateI;
                    Date d = new Date(dateL);
                    double runCount = runCountAtTime[dateI];
                    double onTestCount = onTestCountAtTime[dateI];
                    double totalCount = totalCountAtTime[dateI];
                    // Example: 10 entities with 4 in Run, 2 in On_T, 3 in Idle and 1 in Setup give
                    // nonRunCount 4, runPct 0.4 and onTestPct 0.2; Idle gets 0.4 × 3/4 = 0.3 and
                    // Setup gets 0.4 × 1/4 = 0.1, for a total of 1.0.
                    double nonRunCount = totalCount - runCount - onTestCount;
                    double runPct = runCount / entCount;
                    double onTestPct = onTestCount / entCount;
                    double curRunPct = runCountAtTime[dateI] / entCount;
                    double curOnTestPct = onTestCountAtTime[dateI] / entCount;

                    // "Run" and "On_T" states get their share of all entities,
                    // other states share what is left by running and on-test entities
                    if (m_allStates.get(stateI).getSuperState().equals("Run"))
                    {
                        // Skipped when no entity is running at this sample, which leaves the row
                        // at zero.
                        if (runCount > 0)
                        {
                            if (!superStates)
                            {
                                // Substate rows are assigned directly, because each substate owns
                                // its row.
                                double allocatedPct = entCountAtTime[stateI][dateI] / entCount;
                                entCountAtTimeNorm[stateI][dateI] = allocatedPct;
                                //  keep track of total at this date, should be 100% when done
                                allocatedPctAtTime[dateI] += allocatedPct;
                                if (allocatedPctAtTime[dateI] > 1.0)
                                {
                                    MsuException.log("Normalization 1");
                                }
                            }
                            else
                            {
                                // Several substates can share a superstate row, so their shares
                                // are added together.
                                int superStateI = subToSuperMap.elementAt(stateI);
                                double allocatedPct = entCountAtTime[stateI][dateI] / entCount;
                                entCountAtTimeNorm[superStateI][dateI] += allocatedPct;
                                //  keep track of total at this date, should be 100% when done
                                allocatedPctAtTime[dateI] += allocatedPct;
                                if (allocatedPctAtTime[dateI] > 1.0)
                                {
                                    MsuException.log("Normalization 2");
                                }
                            }

                        }
                    }

                    else if (m_allStates.get(stateI).getSuperState().equals("On_T"))
                    {
                        if (onTestCount > 0)
                        {
                            if (!superStates)
                            {
                                double allocatedPct = entCountAtTime[stateI][dateI] / entCount;
                                entCountAtTimeNorm[stateI][dateI] = allocatedPct;
                                //  keep track of total at this date, should be 100% when done
                                allocatedPctAtTime[dateI] += allocatedPct;
                                if (allocatedPctAtTime[dateI] > 1.0)
                                {
                                    MsuException.log("Normalization 1.5");
                                }
                            }
                            else
                            {
                                int superStateI = subToSuperMap.elementAt(stateI);
                                // On_T rows follow the same pattern as Run rows: assigned directly
                                // for substates and summed for superstates.
                                double allocatedPct = entCountAtTime[stateI][dateI] / entCount;
                                entCountAtTimeNorm[superStateI][dateI] += allocatedPct;
                                //  keep track of total at this date, should be 100% when done
                                allocatedPctAtTime[dateI] += allocatedPct;
                                if (allocatedPctAtTime[dateI] > 1.0)
                                {
                                    MsuException.log("Normalization 2.5");
                                }
                            }

                        }
                    }

                    else
                    {
                        // When no entity is in a non-run counted state, the remainder is left
                        // unassigned, so the sample total stays below 1 and is logged by the check
                        // after this loop.
                        if (nonRunCount > 0)
                        {
                            if (!superStates)
                            {
                                // The remainder goes to this state in proportion to its count, so
                                // entities in no counted state, such as skipped Off ones, are
                                // absorbed into the non-run states. Example: 10 entities with 4 in
                                // Run, 2 in On_T and 1 in Idle give Idle 0.4 × 1/1 = 0.4.
                                double allocatedPct = (1 - runPct - onTestPct) * entCountAtTime[stateI][dateI] / nonRunCount;
                                entCountAtTimeNorm[stateI][dateI] = allocatedPct;
                                allocatedPctAtTime[dateI] += allocatedPct;
                                if (allocatedPctAtTime[dateI] > 1.0)
                                {
                                    MsuException.log("Normalization 3");
                                }
                            }
                            else
                            {
                                int superStateI = subToSuperMap.elementAt(stateI);
                                double allocatedPct = (1 - runPct - onTestPct) * entCountAtTime[stateI][dateI] / nonRunCount;
                                entCountAtTimeNorm[superStateI][dateI] += allocatedPct;
                                allocatedPctAtTime[dateI] += allocatedPct;
                                // Sums of several shares can exceed 1 through rounding; this check
                                // lets them reach 1.001 before logging.
                                if (allocatedPctAtTime[dateI] > 1.001)
                                {
                                    MsuException.log("Normalization 4: " + allocatedPctAtTime[dateI]);
                                }
                            }
                        }
                    }
                }
            }
        }

        for (int dateI = 0; dateI < numDates; dateI++)
        {
            // A sample whose shares sum to less than 0.999 is logged, a margin matching the one
            // above.
            if (allocatedPctAtTime[dateI] < .999)
            {
                long dateL = startDate + incDate * dateI;
                Date d = new Date(dateL);
                MsuException.log("Normalization 5");
            }
        }

        Vector<Vector<Double>> out = null;
        // Normalized output has one row per state dimension (superstates or substates), while raw
        // output has one row per substate; the columns are the sampled dates.
        if (normalizeRun)
        {
            out = dd_arr_to_VVD(entCountAtTimeNorm, false, 0.0);
        }
        else
            out = dd_arr_to_VVD(entCountAtTime, false, 0.0);
        return out;
    }

    // this report type involves counting /average time per state
    // as such it does not make sense to use standard deviations and ranges on the
    // resultant plots, since it represents a single point for each state on the graph.
    // note, reduction is over entities, not times

    private Vector<Vector<Double>> TimeInStateRankedReduction(MsuTimeRange range, boolean superStates, boolean normalizeAll, boolean normalizeDown)
    {


        // Hours summed over all dimensions, over running ones and over down ones; totalDown is the
        // divisor for normalizeDown and totalAll the divisor for normalizeAll.
        double totalAll = 0;
        double totalRun = 0;
        double totalDown = 0;

        getAllStates();
        int numSubStates = m_allStates.size();
        int numRunningStates = 0;
        int numStateDim;
        Vector<Integer> subToSuperMap = null;
        CountTimeStateList ctsL = new CountTimeStateList();
        CountTimeState cts;
        // Superstate ranking uses the same substate-to-superstate map as the time series, built by
        // name match.
        if (superStates)
        {
            getAllSuperStates();
            subToSuperMap = new Vector<Integer>();
            // if we are reducing to superstates, make a map from the substates to the superstates
            for (int subStateI = 0; subStateI < m_allStates.size(); subStateI++)
            {
                MsuState subState = m_allStates.elementAt(subStateI);
                for (int superStateI = 0; superStateI < m_allSuperStates.size(); superStateI++)
                {
                    if (m_allStates.elementAt(subStateI).getSuperState()
                            .matches(m_allSuperStates.elementAt(superStateI).getSuperState()))
                    {
                        subToSuperMap.add(superStateI);
                        break;
                    }
                }
            }
            int numSuperStates = m_allSuperStates.size();
            numStateDim = numSuperStates;
        }
        else
        {
            numStateDim = numSubStates;
        }


        double[][] timeInState = new double[2][numStateDim]; // count, sum row 0,1

        // for each entity...
        for (int entI = 0; entI < m_entities.size(); entI++)
        {
            // Requested with m_allStates so that entry stateI holds the intervals for state
            // stateI.
            Vector<TimeVector<Date>> entStateChanges = m_entityStateChange.elementAt(entI).getStateTV(m_allStates);
            // for each substate in this entity
            for (int stateI = 0; stateI < numSubStates; stateI++)
            {
                TimeVector<Date> stateChanges = entStateChanges.elementAt(stateI);

                // Each sparse start time pairs by position with an end date, and the span between
                // them is converted from milliseconds to hours.
                Vector<Long> startTimes = stateChanges.getTimeSparse();
                Vector<Date> endTimes = stateChanges.getValSparse();
                assert (startTimes.size() == endTimes.size()) : "mismatched result sizes";
                for (int stateChangeI = 0; stateChangeI < startTimes.size(); stateChangeI++)
                {
                    long endT = endTimes.elementAt(stateChangeI).getTime();
                    long startT = startTimes.elementAt(stateChangeI);
                    // Example: 08:00 to 10:30 is 9,000,000 ms, so deltaT = 9,000,000 / 3,600,000 =
                    // 2.5 hours.
                    double deltaT = (endT - startT) / ms_per_hour;
                    assert (deltaT >= 0) : "start time after end time or bad end time";
                    if (!superStates)
                    {
                        timeInState[0][stateI] += 1; // count
                        timeInState[1][stateI] += deltaT; // time
                    }
                    else
                    {
                        // Superstate mode folds every substate's intervals into its superstate's
                        // column through the map built above.
                        int superStateI = subToSuperMap.elementAt(stateI);
                        timeInState[0][superStateI] += 1; // count
                        timeInState[1][superStateI] += deltaT; // time
                    }
                }

            }
        }

        cts = null;
        // Builds the list to be ranked: every superstate, but only non-running substates. The
        // totals still include every dimension, split by the running flag of the state object for
        // that index.
        for (int stateI = 0; stateI < numStateDim; stateI++)
        {
            MsuState state = null;

            // get the state for this index, based on if its a super or substate..
            if (superStates)
            {
                state = m_allSuperStates.elementAt(stateI);
                cts = new CountTimeState(timeInState[0][stateI], timeInState[1][stateI], state);
                ctsL.add(cts);
            }
            // otherwise, it's not a super state ... 
            else
            {
                state = m_allStates.elementAt(stateI);
                // only non-running substates are ranked
                if (!state.getRunning())
                {
                    cts = new CountTimeState(timeInState[0][stateI], timeInState[1][stateI], state);
                    ctsL.add(cts);
                }
            }

            totalAll += timeInState[1][stateI];
            if (state.getRunning())
            {
                totalRun += timeInState[1][stateI];
            }
            else
            {
                totalDown += timeInState[1][stateI];
            }
        }
        boolean rank = true;
        // Ranking is always on: the list is sorted by hours, longest first, and then normalized.
        CountTimeStateList cts_out = normalizeAndRank(ctsL, normalizeDown, normalizeAll, totalAll, totalDown, rank);

        Vector<Vector<Double>> out = new Vector<Vector<Double>>();
        // m_outStates is rebuilt in ranked order, so output row i lines up with label i in
        // getReducedValues.
        m_outStates = new Vector<MsuState>();
        for (int i = 0; i < cts_out.size(); i++)
        {
            // Each row is [hours or fraction, interval count].
            Vector<Double> dV = new Vector<Double>();
            Double timeVal = cts_out.elementAt(i).mTime;
            Double countVal = cts_out.elementAt(i).mCount;
            dV.add(timeVal);
            dV.add(countVal);
            out.add(dV);
            if (superStates)
            {
                // In superstate mode the labels are new MsuSuperState objects built from the
                // ranked state's superstate name.
                m_outStates.add(new MsuSuperState(cts_out.elementAt(i).mState.superState));

            }
            else
            {
                if (!cts_out.elementAt(i).mState.getRunning())
                {
                    m_outStates.add(cts_out.elementAt(i).mState);
                }

            }
        }

        return out;
    }

    // copies a 2-d array into a vector of rows; with normalize set, rows after the first are divided by total
    private Vector<Vector<Double>> dd_arr_to_VVD(double[][] in, boolean normalize, double total)
    {
        // Every call in this class passes normalize false, so the result is a plain row-by-row
        // copy of the array into boxed Doubles.
        Vector<Vector<Double>> out = new Vector<Vector<Double>>();
        for (int i = 0; i < in.length; i++)
        {
            Vector<Double> data = new Vector<Double>();
            out.add(data);
            Double val = 0.0;
            for (int j = 0; j < in[i].length; j++)
            {
                if (normalize && i > 0)
                {
                    val = in[i][j] / total;
                }
                else
                {
                    val = in[i][j];
                }
                data.add(val);
            }
        }
        return out;
    }

    private CountTimeStateList normalizeAndRank(CountTimeStateList in, boolean normalizeDown, boolean normalizeAll, double totalAll, double totalDown, boolean rank)
    {
        CountTimeStateList out = null;
        if (rank)
        {
            // Sorting works on a clone, so the input list keeps its order, but the entries are the
            // same objects, so the in-place division below also changes the times seen through the
            // input.
            out = in.sort();
        }
        else
        {
            out = in;
        }
        // if "all" down times is required, do here...
        if (normalizeAll && totalAll > 0)
        {
            // normalizeAll, when set with a positive total, takes precedence over normalizeDown; a
            // zero total skips the division and leaves raw hours.
            for (int i = 0; i < out.size(); i++)
            {
                CountTimeState state = out.elementAt(i);
                state.mTime /= totalAll;
            }
        }
        // .. or if just down times is required, do here...
        else if (normalizeDown && totalDown > 0)
        {
            for (int i = 0; i < out.size(); i++)
            {
                CountTimeState state = out.elementAt(i);
                // Example: down times of Idle 6 h, Wait 4 h and Setup 2 h with totalDown 12 become
                // 0.5, 0.333 and 0.167, in that order.
                state.mTime /= totalDown;
            }
        }

        return out;
    }

    /**
     * The axis limits are fixed at 0 to 100 in steps of 10, whatever the data.
     */
    public double getMinY()
    {
        return 0.0;
    }

    public double getMaxY()
    {
        return 100.0;
    }

    public double getYStep()
    {
        return 10.0;
    }

    public Vector<ChannelAttributes> getChanAttr()
    {
        // Returns null in every case, so callers get no channel attributes from here.
        return null;
    }

    /**
     * Returns a sum of total time spent in all states.
     * @return
     */
    public long totalizeTimeInStates()
    {
        // Sum of each entity's own total; with no entities it is 0.
        long total = 0;
        for (int i = 0; i < m_entityStateChange.size(); i++)
        {
            MsuEntityStateDateSO sd = m_entityStateChange.elementAt(i);
            total += sd.totalizeTimeInStates();
        }
        return total;
    }

    /**
     * create an item for this state, containing only data not in the caller
     * @param remove
     * @return
     */

    public MsuMultiEntityStateChangeSO subtract(MsuMultiEntityStateChangeSO remove)
    {
        // The copy shares the entities, session and time range with this object; only the state
        // data list is replaced by a new one.
        MsuMultiEntityStateChangeSO rtn = new MsuMultiEntityStateChangeSO(this);
        rtn.m_entityStateChange = new Vector<MsuEntityStateDateSO>();

        for (int ent = 0; ent < m_entities.size(); ent++)
        {
            // Entities are paired by position, so remove must list the same entities in the same
            // order. The assert checks this only when assertions are enabled, and a shorter list
            // throws ArrayIndexOutOfBoundsException from elementAt.
            assert (this.m_entities.elementAt(ent).equals(remove.m_entities.elementAt(ent)))
                    : "entity list must be the same for subtract()";
            MsuEntityStateDateSO thisEntData = this.m_entityStateChange.elementAt(ent);
            MsuEntityStateDateSO removeEntData = remove.m_entityStateChange.elementAt(ent);
            // Each entity's result comes from MsuEntityStateDateSO.subtract applied to the pair.
            MsuEntityStateDateSO resultEntData = thisEntData.subtract(removeEntData);
            rtn.m_entityStateChange.add(resultEntData);
        }
        return rtn;
    }

    public MsuMultiEntityStateChangeSO union(MsuMultiEntityStateChangeSO that)
    {
        // Built the same way as in subtract: shared entities and a fresh state data list, combined
        // pairwise by position with MsuEntityStateDateSO.union.
        MsuMultiEntityStateChangeSO rtn = new MsuMultiEntityStateChangeSO(this);
        rtn.m_entityStateChange = new Vector<MsuEntityStateDateSO>();

        for (int ent = 0; ent < m_entities.size(); ent++)
        {
            assert (this.m_entities.elementAt(ent).equals(that.m_entities.elementAt(ent)))
                    : "entity list must be the same for subtract()";
            MsuEntityStateDateSO thisEntData = this.m_entityStateChange.elementAt(ent);
            MsuEntityStateDateSO thatEntData = that.m_entityStateChange.elementAt(ent);
            MsuEntityStateDateSO resultEntData = thisEntData.union(thatEntData);
            rtn.m_entityStateChange.add(resultEntData);
        }
        return rtn;
    }

    /**
     * A Vector of ranking entries whose sort method returns a sorted copy.
     */
    private class CountTimeStateList extends Vector<MsuMultiEntityStateChangeSO.CountTimeState>
    {

        public CountTimeStateList()
        {
        }

        public CountTimeStateList sort()
        {
            // Vector.clone is shallow, so the copy holds the same entries in a new list;
            // Collections.sort is stable, so entries with equal times keep their original order.
            CountTimeStateList sorted = (CountTimeStateList) clone();
            Collections.sort(sorted);
            return sorted;
        }

        @Override
        public String toString()
        {
            String out = new String();
            for (int i = 0; i < size(); i++)
            {
                out = out.concat(" #" + i + ": " + elementAt(i));
            }
            return out;
        }
    }

    /**
     * One ranking entry: the interval count, the hours (a fraction after normalization) and the
     * state it belongs to.
     */
    private class CountTimeState implements Comparable
    {

        Double mCount;
        Double mTime;
        MsuState mState;

        public CountTimeState(Double count, Double time, MsuState state)
        {
            mCount = count;
            mTime = time;
            mState = state;
        }

        @Override
        public int compareTo(Object o)
        {
            MsuMultiEntityStateChangeSO.CountTimeState t = (MsuMultiEntityStateChangeSO.CountTimeState) o;
            // Reverses the natural order: the entry with more time compares as smaller, so
            // Collections.sort places the longest time first.
            if (t.mTime > this.mTime)
            {
                return 1;
            }
            else if (t.mTime < this.mTime)
            {
                return -1;
            }
            else
                return 0;
        }

        @Override
        public String toString()
        {
            String out = new String();
            out = out.concat("state:" + mState + " time:" + mTime + " count:" + mCount);
            return out;
        }
    }
}
