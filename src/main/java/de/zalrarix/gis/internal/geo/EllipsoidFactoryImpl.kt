package de.zalrarix.gis.internal.geo

import de.zalrarix.gis.geo.Ellipsoid
import de.zalrarix.gis.geo.EllipsoidFactory
import de.zalrarix.gis.geo.GeoBoundsBuilder
import de.zalrarix.gis.geo.GeoCoordinate
import de.zalrarix.gis.geo.GeoLineGenerator
import de.zalrarix.gis.geo.GeoLineInterpolator
import de.zalrarix.gis.geo.GeoLineType

/**
 * Implementation of an [EllipsoidFactory].
 */
internal class EllipsoidFactoryImpl : EllipsoidFactory {

    /**
     * Create a custom ellipsoid model definition.
     *
     * @param id Custom ID for the ellipsoid.
     * @param semiMajorAxis The semi-major axis [m] for the ellipsoid.
     * @param inverseFlattening The inverse flattening for the ellipsoid. Use [Double.POSITIVE_INFINITY] to model a sphere.
     *
     * @return An Ellipsoid implementation corresponding to the given parameters.
     *
     * @throws IllegalArgumentException if semiMajorAxis or inverseFlattening is not positive.
     */
    override fun createEllipsoid(id: String, semiMajorAxis: Double, inverseFlattening: Double): Ellipsoid {
        require(semiMajorAxis > 0)
        require(inverseFlattening > 0)

        // An infinite inverse flattening gives a sphere, so the minor axis equals the major axis.
        val sphere = inverseFlattening.isInfinite()
        // b = a(1 - 1/invf). For WGS84 this is about 6356752.31 m.
        val semiMinorAxis = if (sphere) semiMajorAxis else semiMajorAxis - semiMajorAxis / inverseFlattening

        return EllipsoidImpl(id, semiMajorAxis, semiMinorAxis, inverseFlattening, sphere)
    }


    override val WGS84: Ellipsoid = EllipsoidImpl("WGS84", a, b, invf, false)


    override fun createGeoBoundsBuilder(ellipsoid: Ellipsoid): GeoBoundsBuilder {
        return GeoBoundsBuilderImpl(ellipsoid)
    }


    override fun createGeoBoundsBuilder(vararg locations: GeoCoordinate): GeoBoundsBuilder {
        return GeoBoundsBuilderImpl(*locations)
    }


    override fun createGeoBoundsBuilder(locations: List<GeoCoordinate>): GeoBoundsBuilder {
        return GeoBoundsBuilderImpl(locations)
    }


    override fun createGeoLineGenerator(geoLineInterpolator: GeoLineInterpolator): GeoLineGenerator {
        return GeoInterpolatedLineGeneratorImpl(geoLineInterpolator)
    }


    override fun getGeoLineGenerator(ellipsoid: Ellipsoid, lineType: GeoLineType): GeoLineGenerator {
        return when(lineType) {
            GeoLineType.STRAIGHT -> GeoStraightLineGeneratorImpl(ellipsoid)
            GeoLineType.GEODESIC -> GeoGeodesicLineGeneratorImpl(ellipsoid)
            GeoLineType.RHUMB -> GeoRhumbLineGeneratorImpl(ellipsoid)
            GeoLineType.MERIDIAN -> GeoMeridianLineGeneratorImpl(ellipsoid)
            GeoLineType.PARALLEL -> GeoParallelLineGeneratorImpl(ellipsoid)
        }
    }




    companion object {
        // WGS84 ellipsoid
        private const val a = 6378137.0
        private const val invf = 298.257223563
        /**
         * This is the same minor-axis formula as in createEllipsoid, with b = a - a/invf.
         */
        private val b = a - a / invf
    }
}
