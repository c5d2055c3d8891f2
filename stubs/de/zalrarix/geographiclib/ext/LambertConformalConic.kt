// Stand-in for de.zalrarix.geographiclib.ext.LambertConformalConic: the Lambert conformal conic
// projection with scale k1 on its standard parallels, x from the central meridian and y from the
// equator. It hands on to proj4j's LambertConformalConicProjection; where the cone constant is 0
// (one standard parallel of 0, or parallels symmetric about the equator) the cone is a Mercator
// with scale k1 on the standard parallels, handed on to proj4j's MercatorProjection.
package de.zalrarix.geographiclib.ext

import org.locationtech.proj4j.ProjCoordinate
import org.locationtech.proj4j.datum.Ellipsoid
import org.locationtech.proj4j.proj.LambertConformalConicProjection
import org.locationtech.proj4j.proj.MercatorProjection
import org.locationtech.proj4j.proj.Projection
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class LambertConformalConic(
    private val a: Double,
    private val f: Double,
    private val stdlat1: Double,
    private val stdlat2: Double,
    private val k1: Double
) {
    constructor(a: Double, f: Double, stdlat: Double, k0: Double) : this(a, f, stdlat, stdlat, k0)

    class ForwardResult {
        var x = 0.0
        var y = 0.0
    }

    class ReverseResult {
        var lat = 0.0
        var lon = 0.0
    }

    private val projection: Projection = if (abs(stdlat1 + stdlat2) < 1e-8) {
        // Mercator's scale on the parallel phi is k0 / m(phi), m(phi) = cos(phi) / sqrt(1 - e2 sin^2(phi)).
        val phi = Math.toRadians(stdlat1)
        val e2 = f * (2 - f)
        MercatorProjection().apply { scaleFactor = k1 * cos(phi) / sqrt(1 - e2 * sin(phi) * sin(phi)) }
    } else {
        LambertConformalConicProjection().apply {
            projectionLatitude1Degrees = stdlat1
            projectionLatitude2Degrees = stdlat2
            scaleFactor = k1
        }
    }.apply {
        ellipsoid = proj4jEllipsoid(a, f)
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

    override fun equals(other: Any?) = other is LambertConformalConic &&
            a == other.a && f == other.f && stdlat1 == other.stdlat1 && stdlat2 == other.stdlat2 && k1 == other.k1

    override fun hashCode() = listOf(a, f, stdlat1, stdlat2, k1).hashCode()
}

/** The proj4j ellipsoid of semi-major axis a and flattening f. */
internal fun proj4jEllipsoid(a: Double, f: Double) = Ellipsoid("", a, f * (2 - f), "")

/** The longitude lon seen from the meridian lon0, in [-180, 180]. */
internal fun longitudeFrom(lon0: Double, lon: Double) = Math.IEEEremainder(lon - lon0, 360.0)
