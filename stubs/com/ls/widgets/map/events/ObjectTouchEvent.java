// Stand-in for the offline map widget's object touch (an offline map renderer): which map object was tapped.
package com.ls.widgets.map.events;

public class ObjectTouchEvent {
	private final long mLayerId;
	private final Object mObjectId;

	public ObjectTouchEvent(long layerId, Object objectId) {
		mLayerId = layerId;
		mObjectId = objectId;
	}

	public long getLayerId() {
		return mLayerId;
	}

	public Object getObjectId() {
		return mObjectId;
	}
}
