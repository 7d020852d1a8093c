package mathutil;

/**
 * Plane geometry for touch gestures.
 */
public class GeometryUtils {

    /**
     * Distance from point (px, py) to the straight line through (x1, y1) and (x2, y2). When the two
     * points coincide it is the distance to that point.
     */
    public static float distanceToLine(float px, float py, float x1, float y1, float x2, float y2) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double length = Math.hypot(dx, dy);
        if (length == 0) {
            return (float) Math.hypot(px - x1, py - y1);
        }
        return (float) (Math.abs(dy * px - dx * py + x2 * y1 - y2 * x1) / length);
    }

    /**
     * Ratio of the current touch's distance from the centre to the last touch's distance; 1 when
     * the last touch was on the centre.
     */
    public static float getScale(float cx, float cy, float lastX, float lastY, float curX, float curY) {
        double last = Math.hypot(lastX - cx, lastY - cy);
        if (last == 0) {
            return 1f;
        }
        return (float) (Math.hypot(curX - cx, curY - cy) / last);
    }

    /**
     * Angle in degrees, in (-180, 180], that turns the last touch into the current one about the
     * centre; positive is clockwise on screen.
     */
    public static float getRotation(float cx, float cy, float lastX, float lastY, float curX, float curY) {
        double last = Math.toDegrees(Math.atan2(lastY - cy, lastX - cx));
        double current = Math.toDegrees(Math.atan2(curY - cy, curX - cx));
        double delta = current - last;
        while (delta > 180) {
            delta -= 360;
        }
        while (delta <= -180) {
            delta += 360;
        }
        return (float) delta;
    }
}
