package de.zalrarix.gis.geo

/**
 * Associated interface for [GeoLineInterpolator] which follows rhumb lines (loxodromes). A rhumb line is an arc
 * on Earth of constant azimuth (course). It crosses all meridians at the same angle.
 */
interface RhumbLineInterpolator : GeoLineInterpolator {
    /**
     * Gets the azimuth (or true course) is a horizontal angle measured clockwise from a meridian.
     * I.e. the direction of a horizontal path as viewed in plan. Azimuth is measured clockwise in
     * degree from north, lying between 0 deg and 360 deg.
     */
    val rhumbAzimuthDeg: Double
}
