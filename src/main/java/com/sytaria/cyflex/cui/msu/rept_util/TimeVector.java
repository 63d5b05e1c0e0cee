/*
 * Maps millisecond timestamps to values and treats them as a step function: a lookup between two
 * keys returns the value of the nearest key at or before the time. The smallest and largest key
 * ever put are tracked, and durations and equally spaced resampling start from them. getDense and
 * getDensePair sample that step function at a fixed interval, and timeAlign uses it to give
 * several vectors the same keys. When the values are Dates, each entry is read as an interval from
 * its key to the value's time, and the static subset, subtract, union and truncateStart methods
 * combine such interval sets pair by pair.
 */
package com.sytaria.cyflex.cui.msu.rept_util;

import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class TimeVector<VAL_TYPE> extends AdvancedTreeMap<Long, VAL_TYPE> {

	/**
	 * Starts at the largest long so the first put becomes the earliest. Only put moves these
	 * bounds; remove leaves them where they were.
	 */
	Long earliest = Long.MAX_VALUE;
	Long latest = Long.MIN_VALUE;

	public TimeVector() {
		super();
	}

	/**
	 * The int argument is not used; the map starts empty, as with the no-argument constructor.
	 */
	public TimeVector(int i) {
		this();
	}
	
	/**
	 * y needs at least x.length elements, or the loop throws ArrayIndexOutOfBoundsException.
	 */
	public TimeVector(Long[] x, VAL_TYPE[] y){
		this(x.length);
		for (int i=0; i<x.length; i++){
			this.put(x[i], y[i]);
		}
	}
	
	public TimeVector(Pair<Long,VAL_TYPE>[] p){
		this(p.length);
		for (int i=0; i<p.length; i++){
			this.put(p[i].first, p[i].second);
		}
	}
	
	/**
	 * The bounds are copied from v rather than recomputed from the copied keys.
	 */
	public TimeVector(TimeVector v){
		super(v);
		this.earliest = v.earliest;
		this.latest = v.latest;
	}

	public Long getEarliestDate() {
		return earliest;
	}

	public Long getLatestDate() {
		return latest;
	}

	public VAL_TYPE get(Object key) {
		return super.get(key);
	}
	
	public Pair<Long,VAL_TYPE> getPair(Long key){
		VAL_TYPE b = super.get(key);
		return new Pair<Long,VAL_TYPE>(key,b);		
	}
	
	/**
	 * The bounds are widened before storing, so they cover every key ever put, including keys that
	 * were overwritten.
	 */
	public VAL_TYPE put(Long key, VAL_TYPE value) {
		if (key < earliest){
			earliest = key;	
		}
		if (key > latest) {
			latest = key;
		}
		return super.put(key, value);
	}
	
	public VAL_TYPE put (Pair<Long,VAL_TYPE> pair){
		return this.put(pair.first,pair.second);
	}
	
	public final long getTotalDuration() {
		return this.latest - this.earliest;
	}

	/**
	 * Measures from start only when it lies strictly inside the bounds, otherwise the whole span.
	 * Example: bounds 1000..5000 give 3000 for start 2000, and 4000 for start 6000 or 1000.
	 */
	public final long getDurationToEnd(long start) {
		if (start>earliest && start < latest) {
			return latest - start;
		}
		else { return (latest - earliest);	}	
	}

	public TimeVector copy() {
		return new TimeVector(this);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		Iterator it = this.keySet().iterator();
		while (it.hasNext()) {
			Long i = (Long) it.next();
			sb.append(new Date(i)).append("->").append(this.get(i)).append(", ");
		}
		return sb.toString();
	}

	public String toStringDense(long interval_ms) {
		Vector<VAL_TYPE> value = getDense(interval_ms);
		String rtn = new String();
		for (int i = 0; i < value.size(); i++) {
			rtn = rtn.concat(value.elementAt(i).toString() + ",");
		}

		return rtn;
	}

	// value at the latest key not after atTime; the first value if atTime precedes all keys
	public  VAL_TYPE getValAtTime(long atTime) {
		Long key = this.firstKey();
		VAL_TYPE val = this.get(key);

		Long l = new Long(atTime); 
		Long f = this.floorKey(l);
		if (f==null) {
			return val;
		} else {return this.get(f);}
	}

	/**
	 * The sample count is duration / interval_ms + 1, so interval_ms must be nonzero. Example:
	 * bounds 0..10000 and interval 3000 give 4 samples, at 0, 3000, 6000 and 9000.
	 */
	public Vector<VAL_TYPE> getDense(long start, long interval_ms) {

		//convert the tv to equal intervals
		int new_length = (int) (getDurationToEnd(start) / interval_ms);

		new_length+=1;

		long[] t_arr = new long[new_length];
		Vector<VAL_TYPE> v_arr=new Vector<VAL_TYPE>();

		// now interpolate the VAL_TYPE into nice equal intervals		
		Long t = start;
		// Each sample time is recorded before t advances, so the first sample is taken at start
		// itself.
		for (int i = 0; i < new_length; ++i) {
			t_arr[i] = t;
			t += interval_ms;
			v_arr.add(getValAtTime(t_arr[i]));
		}
		return v_arr;
	}

	public  Vector<VAL_TYPE> getDense(long interval_ms) {
		return getDense(earliest,interval_ms);
	}

	public  Vector<Long> getTimeSparse() {
		Vector<Long> t_arr = new Vector<Long>();
		for (Long k : this.keySet()){
			t_arr.add(k);
		}
		return t_arr;
	}

	public  Vector<VAL_TYPE> getValSparse() {
		Vector<VAL_TYPE> v_arr = new Vector<VAL_TYPE>();
		for (Long k : this.keySet()){
			v_arr.add(this.get(k));
		}
		return v_arr;
	}

	public Pair<Long,VAL_TYPE>[] getDensePair(long start, long interval_ms) {
		//convert the tv to equal intervals
		int new_length = (int) (getDurationToEnd(start) / interval_ms)+1;

		Pair<Long,VAL_TYPE>[] p_arr = new Pair[new_length];

		Long t = start;
		for (int i = 0; i < p_arr.length; ++i) {
			p_arr[i] = new Pair<Long,VAL_TYPE>(t,getValAtTime(t));
			t += interval_ms;
		}
		return p_arr;
	}

	public Pair<Long,VAL_TYPE>[] getDensePair(long interval_ms) {
		return getDensePair(earliest, interval_ms);
	}
	
	
	/**
	 * Copies each input, then gives every copy each key of every input, with the value that copy
	 * already had in force at that time. All outputs end up sharing the union of the keys, and
	 * their step functions are unchanged. The inputs are not modified.
	 */
	public  Vector<TimeVector<VAL_TYPE>> timeAlign(Vector<TimeVector<VAL_TYPE>> in) {

		Vector<TimeVector<VAL_TYPE>> out = new Vector<TimeVector<VAL_TYPE>>();
		for (int i=0; i<in.size(); i++){
			TimeVector<VAL_TYPE> tv = new TimeVector<VAL_TYPE>(in.elementAt(i));
			out.add(tv);
		}
		
		for (int i=0; i<in.size(); i++){
			TimeVector<VAL_TYPE> tv_in = in.elementAt(i);
			Iterator it = tv_in.keySet().iterator();
			while (it.hasNext()) {
				Long in_key = (Long)it.next();
				for (int o=0; o<out.size(); o++){
					TimeVector<VAL_TYPE> tv_out = out.elementAt(o);
					VAL_TYPE out_state_at_in_time = tv_out.getValAtTime(in_key);
					// Putting the value already in force at in_key adds the key without changing
					// any lookup.
					tv_out.put(in_key, out_state_at_in_time);
				}
			}
		}
		return out;
	}
	
	/**
	 * For each interval in thatTV, copies thisTV and keeps only keys inside that interval. It then
	 * adds an entry at that interval's start holding thisTV's value there, and one at thisTV's
	 * floor key of that end (or earliest) ending at that end. Every copy is merged into out, and
	 * later copies overwrite equal keys.
	 */
	public static TimeVector<Date> subset1(TimeVector<Date> thisTV, TimeVector<Date> thatTV){

		TimeVector<Date> out = new TimeVector<Date>();
		for (Long thatKey : thatTV.keySet()){
			Long thisStartKey = thatKey;
			Date thisStartD = new Date(thisStartKey);
			Date thisStartVal = thisTV.getValAtTime(thatKey);
			
			Date thatEndDate = thatTV.get(thatKey);
			Long thisEndKeyStart = thisTV.floorKey(thatEndDate.getTime());
			Date thisEndD = null;
			if (thisEndKeyStart!=null){
				thisEndD = new Date (thisEndKeyStart);
			} else{
				thisEndD  = new Date(thisTV.earliest);
			}
			Date thisEndDateEnd = thatEndDate;
			
			TimeVector<Date> copyOfThis = new TimeVector<Date>(thisTV);
			Long thatEndTime = thatTV.get(thatKey).getTime();
			Date thatEndD = new Date(thatEndTime);
			for (Long thisDate : thisTV.keySet()){
				Date thisD = new Date(thisDate);
				if (thisDate < thatKey){
					copyOfThis.remove(thisDate);
				}
				if (thisDate > thatEndTime){
					copyOfThis.remove(thisDate);
				}
			}
			copyOfThis.put(thisStartKey, thisStartVal);
			copyOfThis.put(thisEndD.getTime(), thisEndDateEnd);
			out.putAll(copyOfThis);
		}
		return out;	
	}
	
	/**
	 * Intersects every interval of thisTV with every interval of thatTV, keyed by the later start
	 * and ending at the earlier end. Example: this 10..50 and that 20..40 give 20..40; this 10..30
	 * and that 20..40 give 20..30.
	 */
	public static TimeVector<Date> subset(TimeVector<Date> thisTV, TimeVector<Date> thatTV){

		TimeVector<Date> out = new TimeVector<Date>();
		for (Long thisStart  : thisTV.keySet()){
			Date thisEndDate = thisTV.get(thisStart);
			long thisEnd = thisEndDate.getTime();
			for (Long thatStart : thatTV.keySet()){	
				Date thatEndDate = thatTV.get(thatStart);
				long thatEnd = thatEndDate.getTime();
				// Disjoint intervals contribute nothing.
				if ((thisEnd < thatStart) || thisStart > thatEnd){
					continue;
				}															
				// The comparisons are strict, so when starts or ends are equal none of the four
				// cases matches and the pair adds nothing. Example: this 10..40 with that 10..50
				// adds nothing.
				if ((thisStart > thatStart) && (thisEnd<thatEnd)){
					out.put(thisStart,thisEndDate);
					continue;
				}
				if ((thisStart < thatStart) &&  (thisEnd < thatEnd)){
					out.put(thatStart,thisEndDate);
					continue;
				}
				if ((thisStart > thatStart) &&  (thisEnd > thatEnd)){
					out.put(thisStart, thatEndDate);
					continue;
				}
				if ((thisStart < thatStart) &&  (thisEnd > thatEnd)){
					out.put(thatStart, thatEndDate);
					continue;
				}
			}
		}
		return out;	
	}
	

	/**
	 * Starts from a copy of A and walks the intersections C. A C entry that matches an A entry in
	 * both start and end removes it. One that differs in end moves that A entry to start at C's
	 * end, ending where A's floor entry of that time ends. A C start that is not an A key cuts any
	 * A interval spanning it.
	 */
	public static TimeVector<Date>  subtract1(TimeVector<Date> A, TimeVector<Date>B){
		
		TimeVector<Date> C = subset(A,B);
		
		TimeVector<Date> copyOfA = new TimeVector<Date>(A);
		
		for (Long keyInC : C.keySet()){
			Date keyInCD = new Date(keyInC);
			if (copyOfA.containsKey(keyInC)){
				Date dateInC = C.get(keyInC);
				Long dateInCKey = C.get(keyInC).getTime();
				if (dateInCKey == copyOfA.get(keyInC).getTime()){
					copyOfA.remove(keyInC);
				} else {
					Long dateInA = A.floorKey(dateInCKey);
					if (dateInA!=null){
						Date endDateD = A.get(dateInA);
						copyOfA.remove(keyInC);
						copyOfA.put(dateInCKey, endDateD);
					} else {assert false : "null in TimeVector.subtract()";}
				}
			} else {
				Vector t = copyOfA.getValSparse();
				// Example: the interval 10..50 with a C key of 30 becomes 10..30.
				copyOfA = copyOfA.truncateStart(copyOfA, keyInC);
				t = copyOfA.getValSparse();
			} 
		}
		return copyOfA;
	}
	
	
	/**
	 * Keeps the parts of each A interval outside each B interval, with each B interval handled on
	 * its own. A piece outside one B interval can still overlap another. Example: A 10..50 and B
	 * 20..40 give 10..20 and 40..50.
	 */
	public static TimeVector<Date>  subtract(TimeVector<Date> A, TimeVector<Date>B){

		TimeVector<Date> out = new TimeVector<Date>();
		for (Long thisStart  : A.keySet()){
			Date thisEndDate = A.get(thisStart);
			long thisEnd = thisEndDate.getTime();
			for (Long thatStart : B.keySet()){	
				Date thatStartDate = new Date (thatStart);
				Date thatEndDate = B.get(thatStart);
				long thatEnd = thatEndDate.getTime();

				// An A interval entirely before or after this B interval is kept whole.
				if (thisEnd < thatStart){
					out.put(thisStart,thisEndDate);
					continue;
				}
				if (thisStart > thatEnd){
					out.put(thisStart,thisEndDate);
					continue;
				}
				if ((thisStart < thatStart) &&  (thisEnd < thatEnd)) {
					out.put(thisStart, thatStartDate);
					continue;
				}

				if ((thisStart > thatStart) &&  (thisEnd > thatEnd)) {
					out.put(thatEnd, thisEndDate);
					continue;
				}
				if ((thisStart < thatStart) &&  (thisEnd > thatEnd)) {
					out.put(thisStart, thatStartDate);
					out.put(thatEnd, thisEndDate);
					continue;
				}
				// An A interval strictly inside B is dropped.
				if ((thisStart > thatStart) &&  (thisEnd < thatEnd)) {
					continue;
				}

			}
		}
		return out;	
	}
	
	/**
	 * Adds the subtract(A, B) pieces to a copy of A. A D piece with the same start as an A
	 * interval replaces that interval's end.
	 */
	public static TimeVector<Date> union1(TimeVector<Date> A, TimeVector<Date> B){
	
		
		TimeVector<Date> C = subset(A,B);
		TimeVector<Date> D = subtract(A,B);
		
		TimeVector<Date> E = new TimeVector<Date>(A);
		for (Long startTime : D.keySet()){
			Date endTime = D.getValAtTime(startTime);
			E.put(startTime, endTime);
		}
		
		return E;
	}
	
	
	
	/**
	 * Merges the intersections with the parts of each side outside the other. Equal start keys
	 * keep the entry from the later putAll.
	 */
	public static TimeVector<Date> union(TimeVector<Date> A, TimeVector<Date> B){

		TimeVector<Date> out = new TimeVector<Date>();
 		
		TimeVector<Date> C = subset(A,B);
		TimeVector<Date> D = subtract(A,B);
		TimeVector<Date> E = subtract(B,A);
		out.putAll(C);
		out.putAll(D);
		out.putAll(E);
		return out;

	}

	/**
	 * Cuts any interval that strictly contains refTime so that it ends at refTime. The input set
	 * is left unchanged.
	 */
	private static TimeVector<Date> truncateStart(TimeVector<Date> set, Long refTime){
		TimeVector<Date> out = new TimeVector<Date>(set);
		Date refTimeD = new Date(refTime);
		for (Long keyInSet : set.keySet()){
			Long startTime = keyInSet;
			Date startTimeD = new Date(startTime);
			Date endTime = set.get(keyInSet);
			Long endTimeL = endTime.getTime();
			if (refTime > startTime && refTime< endTimeL){
				out.remove(keyInSet);
				out.put(startTime, refTimeD);
			}
		}
		return out;
	}

}
