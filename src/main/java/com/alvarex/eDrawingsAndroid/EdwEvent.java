/*
 * Carries an event id and optional data; the one-argument constructor leaves the data null.
 */
package com.alvarex.eDrawingsAndroid;

public class EdwEvent {
	
	private EdwEventId mId;
	private EdwEventData mData;
	
	EdwEvent(EdwEventId id) {
		mId = id;
		mData = null;
	}

	EdwEvent(EdwEventId id, EdwEventData Data) {
		mId = id;
		mData = Data;
	}

	public EdwEventData GetData() {
		return mData;
	}

	public EdwEventId GetEventId() {
		return mId;
	}

}
