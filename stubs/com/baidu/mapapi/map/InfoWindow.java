// Stand-in for the Baidu map SDK's InfoWindow: a picture shown above a map position, clickable.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	private final BitmapDescriptor mBitmap;
	private final LatLng mPosition;
	private final int mYOffset;
	private final OnInfoWindowClickListener mListener;

	/** yOffset: pixels between the position and the window's bottom (negative = above) */
	public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		mBitmap = bitmap;
		mPosition = position;
		mYOffset = yOffset;
		mListener = listener;
	}

	public BitmapDescriptor getBitmapDescriptor() {
		return mBitmap;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public int getYOffset() {
		return mYOffset;
	}

	public OnInfoWindowClickListener getOnInfoWindowClickListener() {
		return mListener;
	}
}
