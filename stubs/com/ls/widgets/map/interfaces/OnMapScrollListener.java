// Stand-in for the offline map widget's scroll callback (an offline map renderer).
package com.ls.widgets.map.interfaces;

import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.events.MapScrolledEvent;

public interface OnMapScrollListener {
	void onScrolledEvent(MapWidget widget, MapScrolledEvent event);
}
