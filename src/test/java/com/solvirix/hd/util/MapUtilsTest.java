package com.solvirix.hd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapUtilsTest.LinePathMeasure.class)
public class MapUtilsTest {
	/** PathMeasure along straight segments (Robolectric's legacy graphics measures no positions) */
	@Implements(PathMeasure.class)
	public static class LinePathMeasure {
		private float[] pts = {};

		@Implementation
		protected void __constructor__(Path path, boolean forceClosed) {
			pts = path.approximate(1f);
		}

		@Implementation
		protected float getLength() {
			float len = 0;
			for (int i = 3; i < pts.length; i += 3) {
				len += (float) Math.hypot(pts[i + 1] - pts[i - 2], pts[i + 2] - pts[i - 1]);
			}
			return len;
		}

		@Implementation
		protected boolean getPosTan(float distance, float[] pos, float[] tan) {
			float f = distance / getLength();
			for (int i = 3; i < pts.length; i += 3) {
				if (f <= pts[i]) {
					float t = (f - pts[i - 3]) / (pts[i] - pts[i - 3]);
					pos[0] = pts[i - 2] + t * (pts[i + 1] - pts[i - 2]);
					pos[1] = pts[i - 1] + t * (pts[i + 2] - pts[i - 1]);
					return true;
				}
			}
			return false;
		}
	}

	private static List<Line> poly(double... xy) {
		List<Line> lines = new ArrayList<Line>();
		for (int i = 0; i < xy.length; i += 2) {
			Line l = new Line();
			l.X1 = xy[i];
			l.Y1 = xy[i + 1];
			l.X2 = xy[(i + 2) % xy.length];
			l.Y2 = xy[(i + 3) % xy.length];
			lines.add(l);
		}
		return lines;
	}

	@Test
	public void pointIsInsideWhenItsRayCrossesAnOddNumberOfEdges() {
		// a U: the notch between x 4 and 6 above y 5 is outside
		List<Line> u = poly(0, 0, 10, 0, 10, 10, 6, 10, 6, 5, 4, 5, 4, 10, 0, 10);
		assertTrue(MapUtils.isInPoly(u, 2, 7));
		assertTrue(MapUtils.isInPoly(u, 5, 3));
		assertFalse(MapUtils.isInPoly(u, 5, 7));
		assertFalse(MapUtils.isInPoly(u, 12, 3));
		assertFalse(MapUtils.isInPoly(u, -2, 3));
		assertFalse(MapUtils.isInPoly(new ArrayList<Line>(), 2, 7));
		assertFalse(MapUtils.isInPoly(null, 2, 7));
	}

	@Test
	public void pathGivesAHundredSamplesWithoutItsEnd() {
		Path line = new Path();
		line.moveTo(10, 20);
		line.lineTo(210, 20);
		List<Point> points = MapUtils.getPointFromPath(line);
		assertEquals(100, points.size());
		assertEquals(Arrays.asList(new Point(10, 20), new Point(12, 20)), points.subList(0, 2));
		assertEquals(new Point(208, 20), points.get(99));
		Path fromOrigin = new Path();
		fromOrigin.lineTo(0, 200);
		points = MapUtils.getPointFromPath(fromOrigin);
		assertEquals(99, points.size());
		assertEquals(new Point(0, 2), points.get(0));
		assertTrue(MapUtils.getPointFromPath(null).isEmpty());
	}
}
