package com.sytaria.cyflex.cui.msu.rept_util;

import java.util.TreeMap;

/**
 * Keys must be Comparable. A key mapped to null counts as absent, and both lookups throw
 * NoSuchElementException on an empty map.
 */
public class AdvancedTreeMap<K,V> extends TreeMap<K,V>
{

	public AdvancedTreeMap (AdvancedTreeMap<K,V> v)
	{
		super (v);
	}

	public AdvancedTreeMap ()
	{
	}

	/**
	 * Return the largest element less than matching the given value.  If there is not an exact match
	 * this is the first smaller element.
	 */
	@Override
	public K floorKey (K k)
	{

		K temp = commonChecks (k);
		if (temp != null) return temp;
		if (((Comparable)k).compareTo (firstKey()) < 0) return null;
		// headMap excludes k, so after the exact-match check this is the nearest smaller key.
		return headMap (k).lastKey();

	}

	/**
	 * Return the smallest element greater than matching the given value.  If there is not an exact match
	 * this is the first larger element.
	 */
	public K ceilKey (K k)
	{

		K temp = commonChecks (k);
		if (temp != null) return temp;
		if (((Comparable)k).compareTo (lastKey()) > 0) return null;
		return tailMap (k).firstKey();
	}

	private K commonChecks (K k)
	{
		if (k == null) throw new NullPointerException ();
		V temp = get (k);
		if (temp != null) return k;
		else return null;
	}
}
