/*
 * Converts between geographic and projected coordinates with a transverse Mercator on the CRS's
 * ellipsoid, handing the math to a geographiclib TransverseMercator built once in init. The
 * central meridian lon0 is read from the CRS parameters and passed into every forward and reverse
 * call instead of being fixed in the engine. The forward path validates latitude and normalizes
 * longitude before projecting. The reverse path has the ellipsoid build a GeoCoordinate and then
 * validates it. Any exception on either path is rethrown as a RuntimeException that keeps the
 * cause.
 */
package de.zalrarix.gis.internal.standard

import de.zalrarix.geographiclib.ext.TransverseMercator
import de.zalrarix.geographiclib.ext.TransverseMercator.ForwardResult
import de.zalrarix.geographiclib.ext.TransverseMercator.ReverseResult
import de.zalrarix.gis.geo.Ellipsoid
import de.zalrarix.gis.geo.GeoCoordinate
import de.zalrarix.gis.internal.proj.AbstractProjectionImpl
import de.zalrarix.gis.internal.proj.ProjectionParametersImpl.ParamCentralMeridian
import de.zalrarix.gis.proj.ProjectedCoordinate
import de.zalrarix.gis.proj.Projection
import de.zalrarix.gis.util.normalizedLongitude
import kotlin.math.abs

/**
 * The second argument must be non-null: the `!!` throws NullPointerException before the superclass
 * is built.
 */
class DTransverseMercatorProjection(
    crsInfo: DCRSInfo,
    rhumbMercatorProjection: Projection?
) : AbstractProjectionImpl(crsInfo, rhumbMercatorProjection!!) {

    override val ellipsoid: Ellipsoid = crsInfo.ellipsoid
    private val projection: TransverseMercator
    /**
     * A missing key yields 0.0; a present value that is not a Double fails the cast in
     * getParameter.
     */
    private val lon0: Double =
        getParameter(crsInfo.parameters, ParamCentralMeridian, 0.0)

    init {
        val a = ellipsoid.semiMajorAxis
        // A non-finite inverse flattening means a sphere, i.e. zero flattening.
        val f = if (abs(ellipsoid.inverseFlattening) <= Double.MAX_VALUE) 1 / ellipsoid.inverseFlattening else 0.0
        // The central scale factor is fixed at 0.9996, so no CRS parameter can change it.
        projection = TransverseMercator(a,f,0.9996)
    }

    private fun getParameter(parameters: Map<String, Any?>, key: String, defaultValue: Double): Double {
        val value = parameters[key]
        // Only null falls back to the default; a value of another type, such as an Int, throws
        // ClassCastException.
        return if (value != null) value as Double else defaultValue
    }

    override fun toGeoCoordinate(x: Double, y: Double): GeoCoordinate {
        try {
            val result = ReverseResult()
            projection.reverse(lon0, x, y, result)
            return validatedGeoCoordinate(ellipsoid.createGeoCoordinate(result.lon, result.lat))
        } catch (e: Exception) {
            throw RuntimeException("Projection failed", e)
        }
    }

    override fun toGeoCoordinate(coordinate: ProjectedCoordinate): GeoCoordinate {
        return toGeoCoordinate(coordinate.x, coordinate.y)
    }

    override fun toProjectedCoordinate(lonDeg: Double, latDeg: Double): ProjectedCoordinate {
        try {
            val result = ForwardResult()
            // The engine takes latitude before longitude, the reverse of this method's own
            // parameter order.
            projection.forward(lon0, validatedLatitude(latDeg), normalizedLongitude(lonDeg), result)
            return createProjectedCoordinate(result.x, result.y)
        } catch (e: Exception) {
            throw RuntimeException("Projection failed", e)
        }
    }

    override fun toProjectedCoordinate(coordinate: GeoCoordinate): ProjectedCoordinate {
        try {
            return toProjectedCoordinate(coordinate.lonDeg, coordinate.latDeg)
        } catch (e: Exception) {
            throw RuntimeException("Projection failed", e)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val that = other as DTransverseMercatorProjection

        if (ellipsoid != that.ellipsoid) return false
        if (projection != that.projection) return false
        return lon0 == that.lon0

    }

    override fun hashCode(): Int {
        var result = ellipsoid.hashCode()
        result = 31 * result + projection.hashCode()
        result = 31 * result + lon0.hashCode()
        return result
    }
}
