// Stand-in for the Baidu map SDK's BitmapDescriptorFactory: makes BitmapDescriptors from drawable
// resources (through the context of the last created MapView) and from views (drawn into a bitmap).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

public class BitmapDescriptorFactory {
	private static Context sContext;

	/** Called by MapView's constructor */
	static void setContext(Context context) {
		Context app = context.getApplicationContext();
		sContext = app != null ? app : context;
	}

	public static BitmapDescriptor fromResource(int resId) {
		if (sContext == null) {
			throw new IllegalStateException("no MapView created yet: no context to read resources");
		}
		Bitmap bm = BitmapFactory.decodeResource(sContext.getResources(), resId);
		if (bm == null) {
			// 非位图资源(如 xml drawable): 画出来
			Drawable d = sContext.getResources().getDrawable(resId, null);
			bm = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()), Math.max(1, d.getIntrinsicHeight()),
					Bitmap.Config.ARGB_8888);
			d.setBounds(0, 0, bm.getWidth(), bm.getHeight());
			d.draw(new Canvas(bm));
		}
		return new BitmapDescriptor(bm);
	}

	public static BitmapDescriptor fromView(View view) {
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(unspecified, unspecified);
		int w = Math.max(1, view.getMeasuredWidth());
		int h = Math.max(1, view.getMeasuredHeight());
		view.layout(0, 0, w, h);
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bm));
		return new BitmapDescriptor(bm);
	}
}
