/*
 * Wraps the list it is given without copying, so later changes to that ArrayList show through
 * getArrayList.
 */
package com.welnoren.android.bean;

import java.util.ArrayList;

/**
 * The items of one parsed feed, in the feed's order.
 */
public class ResultData<T> {
	private final ArrayList<T> arrayList;

	public ResultData(ArrayList<T> arrayList) {
		this.arrayList = arrayList;
	}

	public ArrayList<T> getArrayList() {
		return arrayList;
	}
}
