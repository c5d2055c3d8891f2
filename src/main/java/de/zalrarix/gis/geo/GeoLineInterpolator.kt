package de.zalrarix.gis.geo

/**
 * Interpolator of locations and azimuth values along the geographic line between two points.
 *
 *  Each variant of a GeoLine has its specific behavior, which it passes through the interpolator (e.g. the
 *  type of azimuth, which must be interpolated to calculate the local north pole direction along the line. This
 *  also makes the calculation of smooth curves along the path very easy, as no further distinction between the
 *  different types is required.
 */
interface GeoLineInterpolator {
    /** Gets the Ellipsoid this interpolator belongs to.  */
    val ellipsoid: Ellipsoid

    /** Gets the starting point of this interpolator.  */
    val from: GeoCoordinate

    /** Gets the ending point of this interpolator.  */
    val to: GeoCoordinate

    /** Total distance from the start to the end point along the geographic line in meters.  */
    val distanceMeters: Double

    /**
     * Interpolates the local position on the line.
     *
     * @param t
     * the interpolation value to interpolate at. 0.0 = start, 0.5 = midpoint, 1.0 = end
     * @return the local position between start and end
     */
    fun getLocationAt(t: Double): GeoCoordinate

    /**
     * Interpolates the local direction of the geographic line (azimuth/course/bearing) along the line.
     *
     * @param t
     * the interpolation value to interpolate at. 0.0 = start, 0.5 = midpoint, 1.0 = end
     * @return the local azimuth direction in degree
     */
    fun getAzimuthDegAt(t: Double): Double
}
