// Stand-in for de.zalrarix.geographiclib.ext.TransverseMercator: the transverse Mercator
// projection with central scale k0, x from the central meridian and y from the equator (no false
// easting or northing). It hands on to proj4j's ExtendedTransverseMercatorProjection.
package de.zalrarix.geographiclib.ext

import org.locationtech.proj4j.ProjCoordinate
import org.locationtech.proj4j.proj.ExtendedTransverseMercatorProjection

class TransverseMercator(private val a: Double, private val f: Double, private val k0: Double) {

    class ForwardResult {
        var x = 0.0
        var y = 0.0
    }

    class ReverseResult {
        var lat = 0.0
        var lon = 0.0
    }

    private val projection = ExtendedTransverseMercatorProjection().apply {
        ellipsoid = proj4jEllipsoid(a, f)
        scaleFactor = k0
        initialize()
    }

    fun forward(lon0: Double, lat: Double, lon: Double, result: ForwardResult) {
        val p = projection.project(ProjCoordinate(longitudeFrom(lon0, lon), lat), ProjCoordinate())
        result.x = p.x
        result.y = p.y
    }

    fun reverse(lon0: Double, x: Double, y: Double, result: ReverseResult) {
        val p = projection.inverseProject(ProjCoordinate(x, y), ProjCoordinate())
        result.lat = p.y
        result.lon = longitudeFrom(-lon0, p.x)
    }

    override fun equals(other: Any?) = other is TransverseMercator && a == other.a && f == other.f && k0 == other.k0

    override fun hashCode() = listOf(a, f, k0).hashCode()
}
