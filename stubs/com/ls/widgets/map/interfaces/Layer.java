// Stand-in for the offline map widget's layer (an offline map renderer): a set of map objects drawn together.
package com.ls.widgets.map.interfaces;

import com.ls.widgets.map.model.MapObject;

import java.util.List;

public interface Layer {
	long getId();

	void addMapObject(MapObject object);

	void clearAll();

	/** The objects in drawing order */
	List<MapObject> getMapObjects();
}
