/*
 * Maps between longitude/latitude in degrees and projected x/y with an ellipsoidal
 * LambertConformalConic that is built once in init from the CRS ellipsoid and mapping parameters.
 * The central meridian lon0 is stored separately and handed to every forward and reverse call.
 * Forward calls validate the latitude and normalize the longitude first. Reverse results are
 * turned into a GeoCoordinate by the ellipsoid and then validated. Any exception on either path is
 * rethrown as a RuntimeException with the message "Projection failed".
 */
package de.zalrarix.gis.internal.standard

import de.zalrarix.geographiclib.ext.LambertConformalConic
import de.zalrarix.gis.geo.Ellipsoid
import de.zalrarix.gis.geo.GeoCoordinate
import de.zalrarix.gis.internal.proj.AbstractProjectionImpl
import de.zalrarix.gis.internal.proj.ProjectionParametersImpl.ParamCentralMeridian
import de.zalrarix.gis.internal.proj.ProjectionParametersImpl.ParamLatitudeOfOrigin
import de.zalrarix.gis.internal.proj.ProjectionParametersImpl.ParamStandardParallel1
import de.zalrarix.gis.internal.proj.ProjectionParametersImpl.ParamStandardParallel2
import de.zalrarix.gis.proj.ProjectedCoordinate
import de.zalrarix.gis.proj.Projection
import de.zalrarix.gis.util.normalizedLongitude
import kotlin.math.abs

/**
 * Projection implementation using Lambert conformal conic. Any parameters missing in the CRS mapping parameters
 * are entirely optional.
 *
 * @param crsInfo CRS information
 * @param rhumbMercatorProjection projection used for rhumb lines
 */
class DLambertConformalConicProjection(crsInfo: DCRSInfo, rhumbMercatorProjection : Projection) : AbstractProjectionImpl(crsInfo, rhumbMercatorProjection) {
    /**
     * Must stay above init, which reads it, because Kotlin runs property initializers and init
     * blocks in source order.
     */
    override val ellipsoid = crsInfo.ellipsoid

    private val lon0: Double
    private val projection: LambertConformalConic

    /**
     * A stored value must be a Double or absent. An absent key falls back to the default, while
     * any other type, such as an Int, throws ClassCastException and fails construction.
     */
    private fun getParameter(parameters: Map<String, Any>, key: String, defaultValue: Double): Double {
        return (parameters[key] as Double?) ?: defaultValue
    }

    init {
        val a = ellipsoid.semiMajorAxis
        // an infinite (or undefined) inverse flattening means a sphere
        val f = if (abs(ellipsoid.inverseFlattening) <= Double.MAX_VALUE) 1 / ellipsoid.inverseFlattening else 0.0
        val latitudeOfOrigin = getParameter(crsInfo.parameters, ParamLatitudeOfOrigin, 0.0)
        // The latitude of origin picks the hemisphere for the default parallels, and 0 counts as
        // north. With no parameters the parallels are 20 and 60, while a latitude of origin of -10
        // gives -20 and -60.
        val northernHemisphere = latitudeOfOrigin >= 0.0
        val stdlat1 = getParameter(crsInfo.parameters, ParamStandardParallel1, if (northernHemisphere) 20.0 else -20.0)
        val stdlat2 = getParameter(crsInfo.parameters, ParamStandardParallel2, if (northernHemisphere) 60.0 else -60.0)
        projection = LambertConformalConic(a, f, stdlat1, stdlat2, 1.0)
        lon0 = getParameter(crsInfo.parameters, ParamCentralMeridian, 0.0)
    }

    override fun toGeoCoordinate(x: Double, y: Double): GeoCoordinate {
        return try {
            val r = LambertConformalConic.ReverseResult();
            projection.reverse(lon0, x, y, r)
            validatedGeoCoordinate(ellipsoid.createGeoCoordinate(r.lon, r.lat))
        } catch (ex : Exception) {
            throw RuntimeException("Projection failed", ex)
        }
    }

    override fun toGeoCoordinate(coordinate: ProjectedCoordinate): GeoCoordinate {
        return toGeoCoordinate(coordinate.x, coordinate.y)
    }

    override fun toProjectedCoordinate(lonDeg: Double, latDeg: Double): ProjectedCoordinate {
        return try {
            val r = LambertConformalConic.ForwardResult();
            // Latitude is checked and longitude normalized before the projection sees them. Both
            // steps sit inside the try, so their failures also surface as "Projection failed".
            projection.forward(lon0, validatedLatitude(latDeg), normalizedLongitude(lonDeg), r)
            createProjectedCoordinate(r.x, r.y)
        } catch (ex : Exception) {
            throw RuntimeException("Projection failed", ex)
        }
    }

    override fun toProjectedCoordinate(coordinate: GeoCoordinate): ProjectedCoordinate {
        return try {
            // Failures arrive already wrapped by the overload above, so callers get a
            // RuntimeException whose cause is another RuntimeException.
            toProjectedCoordinate(coordinate.lonDeg, coordinate.latDeg)
        } catch (ex : Exception) {
            throw RuntimeException("Projection failed", ex)
        }
    }

    override fun equals(other: Any?): Boolean
    {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DLambertConformalConicProjection

        if (ellipsoid != other.ellipsoid) return false
        if (projection != other.projection) return false
        if (lon0 != other.lon0) return false

        return true
    }

    override fun hashCode(): Int
    {
        var result = ellipsoid.hashCode()
        result = 31 * result + projection.hashCode()
        result = 31 * result + lon0.hashCode()
        return result
    }
}
