package com.sytaria.cyflex.cui.msu.rept_util;

/**
 * Two values kept together, read through the public fields.
 */
public class Pair<A, B> {
	public A first;
	public B second;

	public Pair(A first, B second) {
		this.first = first;
		this.second = second;
	}

	public String toString() {
		return "(" + first + ", " + second + ")";
	}
}
