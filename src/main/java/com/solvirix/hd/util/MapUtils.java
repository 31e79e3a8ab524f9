package com.solvirix.hd.util;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图相关功能util
 * 
 * 
 */
public class MapUtils {

    /** 像素点个数 */
    private static final int POINT_COUNT = 100;

    /** 像素点采样率 */
    private static final float POINT_RATE = 1 / 100F;

    /**
     * 得到两点之间的距离
     * 
     * @param x1 x1
     * @param y1 y1
     * @param x2 x2
     * @param y2 y2
     * @return 两点之间的距离(两点之间距离的平方)
     */
    public static float getDistance(float x1, float y1, float x2, float y2) {
        // Squared distance without a square root: compare against squared thresholds, e.g. (0,0)
        // to (3,4) gives 25, not 5.
        return (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
    }

    /**
     * 根据路径获取一组点
     * 
     * @param path path
     * @return 一组点
     */
    public static List<Point> getPointFromPath(Path path) {

        List<Point> resultList = new ArrayList<Point>();

        if (null != path) {
            PathMeasure pathMeasure = new PathMeasure(path, false);
            // Samples at 0%, 1% … 99% of the length, so the path end is never included; a length
            // of 200 gives steps of 2.
            for (int i = 0; i < POINT_COUNT; i++) {
                // 点坐标
                float[] point = {0, 0};
                // 获得值
                pathMeasure.getPosTan(pathMeasure.getLength() * POINT_RATE * i, point, null);

                // Points truncating to (0,0) are treated as unset and skipped, so fewer than 100
                // points may return.
                if ((int) point[0] == 0 && (int) point[1] == 0) {
                    continue;
                }

                resultList.add(new Point((int) point[0], (int) point[1]));
            }
        }

        return resultList;
    }

    /**
     * 判断点是否在区域内
     * 
     * @param lstPoly lstPoly
     * @param longitude longitude
     * @param latitude latitude
     * @return 该点是否在给定列表区域内
     */
    public static boolean isInPoly(List<Line> lstPoly, double longitude, double latitude) {
        boolean flag = false;

        try {
            // A null or empty polygon is never considered to contain the point.
            if (lstPoly == null || lstPoly.size() == 0) {
                return flag;
            }

            Line objLine = new Line();

            // 直线起点为 当前点的经度，纬度
            objLine.X1 = longitude;
            objLine.Y1 = latitude;
            // 终点，经度加180，纬度不变
            objLine.X2 = longitude + 180;
            objLine.Y2 = latitude;

            int nCrossCount = 0;

            // 取得区域中的每一条线，判断是否与从当前点引出的水平线有交点
            for (Line objPolyLine : lstPoly) {
                // 如果有交点，则次数加1; an edge counts only if it spans the ray's latitude with one
                // end strictly above it, so a vertex on the ray is counted once for its two edges.
                if ((objPolyLine.Y1 > latitude) != (objPolyLine.Y2 > latitude)
                        && doLinesIntersect(objLine, objPolyLine)) {
                    nCrossCount++;
                }
            }
            // 交点次数为奇数时，点在区域内
            if ((nCrossCount / 2 * 2) != nCrossCount) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 判断两条线是否相交
     * 
     * @param L1 线段1
     * @param L2 线段2
     * @return true 相交 false 不相交
     */
    private static boolean doLinesIntersect(Line L1, Line L2) {
        boolean flag = false;

        try {
            double d = (L2.Y2 - L2.Y1) * (L1.X2 - L1.X1) - (L2.X2 - L2.X1) * (L1.Y2 - L1.Y1);
            double da = (L2.X2 - L2.X1) * (L1.Y1 - L2.Y1) - (L2.Y2 - L2.Y1) * (L1.X1 - L2.X1);
            double db = (L1.X2 - L1.X1) * (L1.Y1 - L2.Y1) - (L1.Y2 - L1.Y1) * (L1.X1 - L2.X1);

            // Parallel or collinear segments give d = 0 and never count as crossing.
            if (d != 0) {
                double ta = da / d;
                double tb = db / d;

                // Bounds are inclusive: both edges meeting at a shared vertex touch the ray
                // there, and isInPoly decides which of them counts.
                if (ta >= 0 && ta <= 1 && tb >= 0 && tb <= 1) {
                    flag = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

}
