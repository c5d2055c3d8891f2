/*
 * Maps between longitude/latitude and projected x/y with Mercator, realized as a
 * LambertConformalConic with a single standard parallel at the equator. The protected primary
 * constructor takes spheric, so a subclass such as DPseudoMercatorProjection can force flattening
 * 0, while the public constructor keeps the CRS ellipsoid. The central meridian is read once in
 * init and passed to every forward and reverse call. Conversion, validation and error wrapping
 * follow the same path as in the Lambert conformal conic projection.
 */
package de.zalrarix.gis.internal.standard

import de.zalrarix.geographiclib.ext.LambertConformalConic
import de.zalrarix.gis.geo.Ellipsoid
import de.zalrarix.gis.geo.GeoCoordinate
import de.zalrarix.gis.internal.proj.AbstractProjectionImpl
import de.zalrarix.gis.internal.proj.ProjectionParametersImpl.ParamCentralMeridian
import de.zalrarix.gis.proj.ProjectedCoordinate
import de.zalrarix.gis.util.normalizedLongitude
import kotlin.math.abs

/**
 * Projection implementation using Mercator, computed as Lambert conformal conic with the equator as standard
 * parallel. Any parameters missing in the CRS mapping parameters are entirely optional.
 *
 * @param crsInfo CRS information
 * @param spheric set to true for projecting on a sphere (flattening 0) instead of the ellipsoid
 */
open class DMercatorProjection protected constructor(crsInfo: DCRSInfo, spheric : Boolean): AbstractProjectionImpl(crsInfo) {

    /**
     *  Creates an instance using the ellipsoidal mercator map projection
     *
     * @param crsInfo CRS information
     */
    constructor(crsInfo: DCRSInfo) : this(crsInfo, false)

    /**
     * Must precede init, which reads it, since Kotlin initializes properties and init blocks in
     * source order.
     */
    override val ellipsoid = crsInfo.ellipsoid

    private val lon0: Double
    private val projection: LambertConformalConic

    /**
     * A non-Double value for the central meridian, such as an Int, throws ClassCastException
     * during construction.
     */
    private fun getParameter(parameters: Map<String, Any>, key: String, defaultValue: Double): Double {
        return (parameters[key] as Double?) ?: defaultValue
    }

    init {
        val a = ellipsoid.semiMajorAxis
        // spheric takes precedence over the ellipsoid: true gives f = 0 even for WGS84. Otherwise
        // an inverse flattening of 298.257223563 gives f ≈ 0.0033528, and an infinite or NaN
        // inverse flattening also gives 0.
        val f = if (spheric) 0.0 else if (abs(ellipsoid.inverseFlattening) <= Double.MAX_VALUE) 1 / ellipsoid.inverseFlattening else 0.0
        // Uses standard parallel 0.0 and scale 1.0. No standard parallel entries are read from the
        // map, so any values stored under those keys have no effect here.
        projection = LambertConformalConic(a, f, 0.0, 1.0)
        lon0 = getParameter(crsInfo.parameters, ParamCentralMeridian, 0.0)
    }

    override fun toGeoCoordinate(x: Double, y: Double): GeoCoordinate {
        return try
        {
            val r = LambertConformalConic.ReverseResult()
            projection.reverse(lon0, x, y, r)
            validatedGeoCoordinate(ellipsoid.createGeoCoordinate(r.lon, r.lat))
        }
        catch (ex : Exception)
        {
            throw RuntimeException("Projection failed", ex)
        }
    }

    override fun toGeoCoordinate(coordinate: ProjectedCoordinate): GeoCoordinate {
        return toGeoCoordinate(coordinate.x, coordinate.y)
    }

    override fun toProjectedCoordinate(lonDeg: Double, latDeg: Double): ProjectedCoordinate
    {
        return try
        {
            val r = LambertConformalConic.ForwardResult()
            projection.forward(lon0, validatedLatitude(latDeg), normalizedLongitude(lonDeg), r)
            createProjectedCoordinate(r.x, r.y)
        }
        catch (ex : Exception)
        {
            throw RuntimeException("Projection failed", ex)
        }
    }

    override fun toProjectedCoordinate(coordinate: GeoCoordinate): ProjectedCoordinate
    {
        return try
        {
            toProjectedCoordinate(coordinate.lonDeg, coordinate.latDeg)
        }
        catch (ex : Exception)
        {
            throw RuntimeException("Projection failed", ex)
        }
    }

    override fun equals(other: Any?): Boolean
    {
        if (this === other) return true
        // Comparing classes means a DPseudoMercatorProjection never equals a DMercatorProjection,
        // even when both are built from the same CRS information.
        if (javaClass != other?.javaClass) return false

        other as DMercatorProjection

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
