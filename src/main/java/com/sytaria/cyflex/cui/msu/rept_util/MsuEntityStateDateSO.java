package com.sytaria.cyflex.cui.msu.rept_util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.Vector;

/**
 * Represents all state changes for an entity including the start date
 * for entering the state and the end date for exiting the state.
 * All 3 vectors should be the same length.
 */
public class MsuEntityStateDateSO
    implements Iterable<MsuEntityStateDateSO.StateChange>, Iterator<MsuEntityStateDateSO.StateChange>
{
    /**
     * Cursor for this object acting as its own iterator. Only one traversal can be active at a
     * time.
     */
    private int count = 0;
	private MsuEntity m_entity;
	/**
	 * Holds distinct states. m_stateChange stores indexes into it, parallel to m_startDate and
	 * m_endDate.
	 */
	private Vector<MsuState> m_stateName    =  new Vector<MsuState>();

	private Vector<Date>    m_startDate     =  new Vector<Date>();
	private Vector<Date>    m_endDate       =  new Vector<Date>();

    /**
     * The index of the state within the state name vector.
     */
	private Vector<Integer> m_stateChange   =  new Vector<Integer>();   
    
	/**
	 * Leaves m_entity null; subtract and union need it set.
	 */
	public MsuEntityStateDateSO() {
	}

    /** copies the given entity */
    public MsuEntityStateDateSO(MsuEntity entity) {
       // The entity is deep-copied, but its states and metadata stay shared with the source.
       this.m_entity = new MsuEntity(entity);
    }

	public String toString() {
        String result = new String("");

		for (int i=0; i <m_startDate.size(); i++) {
            result += " state : " + m_stateChange.elementAt(i) + " ";
            result += " start : " + m_startDate.elementAt(i) + " ";
            result += " end   : " + m_endDate.elementAt(i) + "\n";
		}

        result += "-------------------\n";
        return result;    
    }

	public MsuEntity getEntityID() {
		return this.m_entity;
	}

	public void setEntityID(MsuEntity m_entityID) {
		this.m_entity = m_entityID;
	}

	public Vector<Date> getStartDateV() {
		return this.m_startDate;
	}

	public Vector<Date> getEndDateV() {
		return this.m_endDate;
	}

	public Vector<MsuState> getStates() {
		return this.m_stateName;
	}

	public Vector<Integer> getStateChangeV() {
		return this.m_stateChange;
	}

	synchronized public void addStateChange(MsuEntityStateDateSO.StateChange change) {
		this.addStateChange(change.getStartDate(), change.getEndDate(), change.getStateName());
	}

	/**
	 * Null dates throw NullPointerException. The copies keep callers' later setTime calls from
	 * changing stored ranges.
	 */
	synchronized public void addStateChange(Date startDate, Date endDate, MsuState stateName) {
		// get a state index from the state name so we don't have to store duplicate values.
		int stateIndex = this.addStateIndex(stateName);  // returns an index
        // store copies of the start and end dates so later changes to the originals don't affect this object.
		Date start = new Date();
        start.setTime(startDate.getTime());


		Date end = new Date();
        end.setTime(endDate.getTime());

		this.m_startDate.add(start);
		this.m_endDate.add(end);
		this.m_stateChange.add(stateIndex);
	}

	/**
	 * Linear search by equals. An equal state reuses its index, so m_stateName never gains
	 * duplicates through this method.
	 */
	synchronized public int addStateIndex(MsuState stateName) {
		
		for (int i=0; i<m_stateName.size(); i++) {
			if (m_stateName.get(i).equals(stateName)) return i;
		}
		
		this.m_stateName.add(stateName);
		return this.m_stateName.size() - 1;
	}

    /**
     * Returns the index of the given state, or -1 if it is not known.
     */
	public int getStateIndex(MsuState stateName) {
		for (int i=0; i<m_stateName.size(); i++) {
			if (m_stateName.get(i).equals(stateName)) return i;
		}
		
		return -1;
	}

    /**
     * convenience method to pull out all state changes...
     */
    public List<StateChange> getStateChanges(){
        List<StateChange> changed = new Vector<StateChange>();
        for (StateChange change : this){
          changed.add(change);
        }
        return changed;
    }

    /** 
     * a utility method that returns one timevector per given state. Each timevector maps the
     * start time of a state change to its end date. 
     */
    public Vector<TimeVector<Date>> getStateTV(Vector<MsuState> allStates) {
        Vector<TimeVector<Date>> rtnVal = new Vector<TimeVector<Date>>();

        // find the local index of each state...
        Vector<Integer> allToLocalMapping = new Vector<Integer>();
        for (MsuState allState : allStates) {               
            // -99 marks a state that is not present locally
            int localStateFound = -99;

            for (int localStateI=0; localStateI <m_stateName.size(); localStateI++)

                if (allState.equals(m_stateName.elementAt(localStateI))) {

                    localStateFound = localStateI;

                    break;
                }
            allToLocalMapping.add(localStateFound);
        }

        for (int allStateI=0; allStateI < allStates.size(); allStateI++)
        {
            TimeVector<Date> val = new TimeVector<Date>();
            rtnVal.add(val);

            // -99 fails the check below, so such states keep an empty timevector.
            int localStateI = (int)allToLocalMapping.elementAt(allStateI);

            // states not present locally get an empty timevector.
            if (localStateI >=0) {

                // loop thru all of the state changes
                for (int i=0; i <m_stateChange.size(); i++) {                       
                    if (m_stateChange.elementAt(i) ==  localStateI)
                        val.put(new Pair<Long,Date>(m_startDate.elementAt(i).getTime(),m_endDate.elementAt(i)));
                }
            }
        }
        return rtnVal;
    }

    //==================
    // Iterable 
    public Iterator<StateChange> iterator() {
        // Returns this with the cursor reset; starting another loop restarts any iteration in
        // progress.
        this.count = 0;
        return this;
    }

    //==================
    // Iterator
    public boolean hasNext() {
        return count < this.m_stateChange.size();
    }

    public StateChange next() {
        // The cursor never passes the size, because it only advances after a successful read.
        if ( count == this.m_stateChange.size()) throw new NoSuchElementException();
        int stateIndex = this.m_stateChange.get(count);
        StateChange stateChange = new StateChange(this.m_stateName.get(stateIndex),
                                                  stateIndex,
                                                  m_startDate.get(count),
                                                  m_endDate.get(count));
        count++;
        return stateChange;
    }

    public void remove() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

	/** fills this object with random state changes across the given time range. */
	public void simulate(MsuEntity ent,
                         MsuTimeRange timeRange,
                         Vector<MsuState> states,
                         int numStateChanges)
    {
        setEntityID(ent);
        // The caller's vector is adopted by reference, not copied.
        this.m_stateName = states;

		Date startDate = new Date();
        startDate.setTime(timeRange.getStartTime().getTime());
		Date endDate = new Date();
        endDate.setTime(timeRange.getEndTime().getTime());

        // Average hours per change, at least 5. Example: a 30-day range with 10 changes gives 720
        // / 10 = 72. numStateChanges of 0 throws ArithmeticException.
        int maxTimeIncrementHrs = Math.max(
                5,
                (int)((timeRange.getEndTime().getTime() -
                timeRange.getStartTime().getTime()) / numStateChanges / 3600000));

		// states needs at least two entries, or nextInt(0) throws IllegalArgumentException.
		Random random = new Random();  // the first index in states is never picked
        // This value is what the final change uses when numStateChanges is 1.
        int stateIndex = 1 + random.nextInt(states.size() - 1);
        for (int i=0; i < numStateChanges - 1; i++) {
            stateIndex = 1 + random.nextInt(states.size() - 1);
            // Each step is 1 to maxTimeIncrementHrs + 1 hours, so intermediate ranges may pass the
            // range end.
            int dateIncrementHrs = 1 + random.nextInt(maxTimeIncrementHrs + 1);
            endDate.setTime(startDate.getTime() + dateIncrementHrs * 60L * 60L * 1000L);

            this.addStateChange(startDate, endDate, states.elementAt(stateIndex));
            startDate.setTime(endDate.getTime());
        }
        // The last change always closes at the range end.
        this.addStateChange(startDate, timeRange.getEndTime(), states.elementAt(stateIndex));
	}

	/**
	 * Sums milliseconds across all ranges. Ranges whose end is before their start are logged and
	 * left out of the sum.
	 */
	public long totalizeTimeInStates() {
		long total = 0;
		for (int i=0; i<m_startDate.size(); i++) {
			long start = this.m_startDate.elementAt(i).getTime();
			long end = this.m_endDate.elementAt(i).getTime();
			long delta = end - start;

			if (delta >= 0) {
				total += delta;
			} else {
				MsuException.log("MsuEntityStateDateSO.totalizedTimeInStates-->Found negative delta time ," +
								 " cell: " + this.m_entity +
								 ", start: " + this.m_startDate +
								 ", end: " + this.m_endDate +
								 ", state: " + this.m_stateName);
			}
		}
		return total;
	}

    // Subtracts all time ranges of remove from the time ranges of each state of this,
	// and returns the result as a new object.
	public MsuEntityStateDateSO subtract(MsuEntityStateDateSO remove) {

		// m_stateName's vector of all states
		//   m_stateChange vector references m_stateName indeces by integer
		//   m_startDate & m_endDate vectors index with state changes

        assert this.m_entity.equals(remove.m_entity) : "subtract requires same entities";

        // build up an vector of timevectors for both MsuEntityStateDateSO objects.
		Vector<TimeVector<Date>> removeDates = remove.getStateTV(remove.getStates());
        // Every state of this is reduced by the ranges of every state of remove, not just the
        // matching one.
        Vector<TimeVector<Date>> thisDates = this.getStateTV(this.m_stateName);

        // for each state apply a subtraction to produce a new result
        Vector<TimeVector<Date>> resultDates = new Vector<TimeVector<Date>>();
        for (int s = 0; s < thisDates.size(); s++) {

            TimeVector<Date> s_tv = thisDates.elementAt(s);
            TimeVector<Date> res_tv =  new TimeVector<Date>(s_tv);

            for (int rem = 0; rem < removeDates.size(); rem ++) {

                TimeVector<Date> rem_tv = removeDates.elementAt(rem);
                res_tv = TimeVector.subtract(res_tv, rem_tv);
            }

            resultDates.add(res_tv);
        }

         /* The data structure needs to be converted back to vectors */

        // return a new result
        MsuEntityStateDateSO rtn = new MsuEntityStateDateSO();

        rtn.m_entity = this.m_entity;
        // The result shares the entity and state list with this object; only the date and index
        // vectors are new.
        rtn.m_stateName = this.m_stateName;

        // fresh vectors for the result
        rtn.m_startDate = new Vector<Date>();
		rtn.m_endDate = new Vector<Date>();
		rtn.m_stateChange = new Vector<Integer>();

        for (int stateI = 0; stateI <rtn.m_stateName.size(); stateI++)  {

            MsuState state = rtn.m_stateName.elementAt(stateI);

            TimeVector<Date> tv = resultDates.elementAt(stateI);

            for (Long time : tv.keySet()) {

                Date startDate = new Date(time);
                Date endDate = tv.get(time);
                // Each state's ranges are added together, in the timevector's key order.
                rtn.addStateChange(startDate, endDate, state);
            }
        }

		return rtn;
	}

    // Unites all time ranges of that with the time ranges of each state of this,
	// and returns the result as a new object.
	public MsuEntityStateDateSO union(MsuEntityStateDateSO that) {

        assert this.m_entity.equals(that.m_entity) : "union requires same entities";

        // build up an vector of timevectors for both MsuEntityStateDateSO objects.
		Vector<TimeVector<Date>> thatDates = that.getStateTV(that.getStates());
        // Every range of that, whatever its state, is merged into each state of this.
        Vector<TimeVector<Date>> thisDates = this.getStateTV(this.m_stateName);

        // for each state apply a union to produce a new result
        Vector<TimeVector<Date>> resultDates = new Vector<TimeVector<Date>>();
        for (int s = 0; s < thisDates.size(); s++) {

            TimeVector<Date> this_tv = thisDates.elementAt(s);
            TimeVector<Date> res_tv =  new TimeVector<Date>(this_tv);

            for (int rem = 0; rem < thatDates.size(); rem ++) {

                TimeVector<Date> that_tv = thatDates.elementAt(rem);
                res_tv = TimeVector.union(res_tv, that_tv);
            }

            resultDates.add(res_tv);
        }

        // return a new result
        MsuEntityStateDateSO rtn = new MsuEntityStateDateSO();

        rtn.m_entity = this.m_entity;
        rtn.m_stateName = this.m_stateName;

        // fresh vectors for the result
        rtn.m_startDate = new Vector<Date>();
		rtn.m_endDate = new Vector<Date>();
		rtn.m_stateChange = new Vector<Integer>();

        for (int stateI = 0; stateI <rtn.m_stateName.size(); stateI++)  {

            MsuState state = rtn.m_stateName.elementAt(stateI);

            TimeVector<Date> tv = resultDates.elementAt(stateI);

            for (Long time : tv.keySet()) {

                Date startDate = new Date(time);
                Date endDate = tv.get(time);
                rtn.addStateChange(startDate, endDate, state);
            }
        }

		return rtn;
	}

    //====================
    // Nested class
    public static class StateChange implements Comparable<StateChange>
    {
        /**
         * A single formatter shared by all instances.
         */
        private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd G HH:mm:ss z");
        private MsuState stateName = null;
        private Date startDate = null;
        private Date endDate = null;
        private Integer stateIndex = null;
        
        public StateChange(MsuState stateName, Date startDate, Date endDate)
        {
            this.stateName = stateName;
            this.startDate = startDate;
            this.endDate = endDate;
        }

        /**
         * Only this constructor sets stateIndex; the other leaves it null.
         */
        public StateChange(MsuState stateName, Integer stateIndex, Date startDate, Date endDate)
        {
            this.stateName = stateName;
            this.stateIndex = stateIndex;
            this.startDate = startDate;
            this.endDate = endDate;
        }

        public Date getEndDate()
        {
            return endDate;
        }

        public Date getStartDate()
        {
            return startDate;
        }

        public Integer getStateIndex()
        {
            return stateIndex;
        }

        public MsuState getStateName()
        {
            return stateName;
        }

        @Override
        public String toString()
        {
            synchronized (sdf) {
                return "["+ (startDate == null ? null : sdf.format(startDate)) +"] => ["
                        + (endDate == null ? null : sdf.format(endDate)) + "] : " + getStateName();
            }
        }

        /**
         * Orders by start date. A null other, or one without a start, sorts after this. A null
         * start on this throws NullPointerException.
         */
        public int compareTo(StateChange o)
        {
            if (o == null || o.getStartDate() == null)
                return -1;
            else
                return this.getStartDate().compareTo(o.getStartDate());
        }
    }
}
