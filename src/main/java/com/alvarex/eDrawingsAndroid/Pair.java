/*
 * Holds two untyped values; callers cast first and second back.
 */
package com.alvarex.eDrawingsAndroid;

public class Pair {
	public Object first;
	public Object second;
	public Pair() {
	}
	public Pair(Object first, Object second) {
		this.first = first;
		this.second = second;
	}
}
