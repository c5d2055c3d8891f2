package de.zalrarix.gis.geo

/** The types of lines supported by the geodetic services. */
enum class GeoLineType {

    /**
     * Planar line drawn in the projected local projection coordinate system of the ellipsoid.
     */
    STRAIGHT,

    /**
     * The geodesic is the shortest path between two points on the ellipsoid.
     */
    GEODESIC,

    /**
     * A rhumb line (also called a loxodrome) is an arc on Earth of constant azimuth (course). It crosses all meridians at the same angle.
     */
    RHUMB,

    /**
     * A meridian line is an arc on the ellipsoid of constant longitude.
     */
    MERIDIAN,

    /**
     * A parallel line is an arc on the ellipsoid of constant latitude.
     */
    PARALLEL
}
