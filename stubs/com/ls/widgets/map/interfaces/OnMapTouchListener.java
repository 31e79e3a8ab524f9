// Stand-in for the offline map widget's tap callback (an offline map renderer).
package com.ls.widgets.map.interfaces;

import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.events.MapTouchedEvent;

public interface OnMapTouchListener {
	void onTouch(MapWidget widget, MapTouchedEvent event);
}
