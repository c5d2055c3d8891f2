/*
 * Converts between geographic and raster coordinates in both directions, with nullable input and
 * output.
 */
package de.zalrarix.gis.raster

import de.zalrarix.gis.geo.GeoCoordinate
import kotlin.js.JsName

interface GeoRasterProjection {

    @JsName("toRasterCoordinateRef")
    fun toRasterCoordinate(geoLocation: GeoCoordinate?): RasterCoordinate?

    @JsName("toGeoCoordinateRef")
    fun toGeoCoordinate(rasterLocation: RasterCoordinate?): GeoCoordinate?
}
