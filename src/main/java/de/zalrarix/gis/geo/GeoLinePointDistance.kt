package de.zalrarix.gis.geo

/** Value holder for the result of a line-point distance calculation.  */
interface GeoLinePointDistance {
    /** the distance from the polyline to a point.  */
    val distanceMeters: Double

    /**
     * the location between two vertices of the poly-line closest to a specific point. The value contains a normalized position in the range `[0.0, 1.0]` relative to the length of the complete poly-line.
     */
    val normalizedLocation: Double

    /** the closest location on the geographic line between two vertices of the poly-line closest to a specific point.  */
    val location: GeoCoordinate
}
