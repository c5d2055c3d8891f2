package de.zalrarix.gis

/**
 * Common Interface for all implementations of GIS coordinates, i.e. for GeoCoordinates and all projected coordinate types.
 */
interface GISCoordinate {

    /**
     * The X-Value of this coordinate.
     *
     * @return  The X-Value of this coordinate
     */
    val x: Double

    /**
     * The Y-Value of this coordinate.
     *
     * @return  The Y-Value of this coordinate.
     */
    val y: Double

}
