package de.zalrarix.gis.internal.standard

import de.zalrarix.gis.GIS
import de.zalrarix.gis.internal.proj.AbstractProjectionFactoryImpl
import de.zalrarix.gis.internal.proj.CutInfoImpl
import de.zalrarix.gis.internal.proj.ProjectionParametersImpl.ParamCentralMeridian
import de.zalrarix.gis.internal.proj.ProjectionParametersImpl.ParamStandardParallel1
import de.zalrarix.gis.internal.proj.ProjectionParametersImpl.ParamStandardParallel2
import de.zalrarix.gis.proj.Projection
import de.zalrarix.gis.util.normalizedLongitude

/**
 * Projection factory for the standard projections based on the WGS84 ellipsoid.
 */
class DProjectionFactory : AbstractProjectionFactoryImpl()
{
    /**
     * Creates the CRS information for the WGS84 pseudo mercator, with both standard parallels fixed to 0.
     */
    private fun createWGS84PseudoMercator(parameters: Map<String, Any>): DCRSInfo
    {
        checkParameterKeys(parameters)

        // The caller's map is copied before the parallels are forced to 0, so the input is never
        // modified and any values given for them are overridden.
        val newParameters: MutableMap<String, Any> = HashMap(parameters)
        newParameters[ParamStandardParallel1] = 0.0
        newParameters[ParamStandardParallel2] = 0.0
        val centralMeridian = normalizedLongitude(getParameter(newParameters, ParamCentralMeridian, 0.0))
        val minLon = centralMeridian - 180
        // Latitude bound about 85.05 degrees; the height passed is twice it, since the bounds take
        // a start plus an extent, not an end.
        val minLat = -85.051129 // cut off at around the latitude of "square shaped" world maps
        // The extent covers the full 360 degrees of longitude starting half a turn west of the
        // central meridian, e.g. central meridian 30 gives start -150.
        val maxLon = 360.0
        val maxLat = 170.102258 // 85.051129*2.0
        // The start is normalized again because centralMeridian - 180 can fall below -180, e.g.
        // -170 - 180 = -350 becomes 10.
        val geoBounds = GIS.ellipsoidFactory.WGS84.createGeoBounds(normalizedLongitude(minLon), minLat, maxLon, maxLat) // translating to -180..+180 degrees
        return DCRSInfo(WGS84PseudoMercator, GIS.ellipsoidFactory.WGS84, newParameters, geoBounds, CutInfoImpl(centralMeridian, 180.0, true, true))
    }

    /**
     * Creates the CRS information for the WGS84 mercator, with both standard parallels fixed to 0.
     */
    private fun createWGS84Mercator(parameters: Map<String, Any>): DCRSInfo
    {
        checkParameterKeys(parameters)

        val newParameters: MutableMap<String, Any> = HashMap(parameters)
        newParameters[ParamStandardParallel1] = 0.0
        newParameters[ParamStandardParallel2] = 0.0
        val centralMeridian = normalizedLongitude(getParameter(newParameters, ParamCentralMeridian, 0.0))
        val minLon = centralMeridian - 180
        // Latitude stops at 89.9 because Mercator northing grows without bound towards the poles.
        val minLat = -89.9
        val maxLon = 360.0
        val maxLat = 179.8 // 89.9*2.0
        val geoBounds = GIS.ellipsoidFactory.WGS84.createGeoBounds(normalizedLongitude(minLon), minLat, maxLon, maxLat)
        return DCRSInfo(WGS84Mercator, GIS.ellipsoidFactory.WGS84, newParameters, geoBounds, CutInfoImpl(centralMeridian, 180.0, true, true))
    }

    /**
     * Creates the CRS information for the WGS84 Lambert conformal conic.
     */
    private fun createWGS84LambertConformalConic(parameters: Map<String, Any>): DCRSInfo
    {
        checkParameterKeys(parameters)

        val centralMeridian = normalizedLongitude(getParameter(parameters, ParamCentralMeridian, 0.0))
        val minLon = centralMeridian - 180
        val minLat = -89.9
        val maxLon = 360.0
        val maxLat = 179.8 // 89.9*2.0
        val geoBounds = GIS.ellipsoidFactory.WGS84.createGeoBounds(normalizedLongitude(minLon), minLat, maxLon, maxLat)
        // Unlike the two Mercator variants, the caller's parameters are passed on uncopied and the
        // last cut flag is false.
        return DCRSInfo(WGS84LambertConformalConic, GIS.ellipsoidFactory.WGS84, parameters, geoBounds, CutInfoImpl(centralMeridian, 180.0, true, false))
    }

    /**
     * Creates the CRS information for the WGS84 transverse mercator.
     */
    private fun createWGS84TransverseMercator(parameters: Map<String, Any>): DCRSInfo
    {
        checkParameterKeys(parameters)

        val centralMeridian = normalizedLongitude(getParameter(parameters, ParamCentralMeridian, 0.0))
        // Transverse Mercator covers only 89 degrees either side of the central meridian, so the
        // width is 178 degrees; central meridian 0 gives -89 to 89.
        val tmax = 89.0
        val minLon = centralMeridian - tmax
        val minLat = -90.0
        val maxLon = 2.0 * tmax
        val maxLat = 180.0
        val geoBounds = GIS.ellipsoidFactory.WGS84.createGeoBounds(normalizedLongitude(minLon), minLat, maxLon, maxLat)
        // The cut lies 90 degrees from the central meridian, with both cut flags false.
        return DCRSInfo(WGS84TransverseMercator, GIS.ellipsoidFactory.WGS84, parameters, geoBounds, CutInfoImpl(centralMeridian, 90.0, false, false))
    }

    /**
     * The default projection is the WGS84 pseudo mercator with no further parameters.
     *
     * @return projection instance
     */
    override fun createDefaultProjection(): Projection
    {
        return createProjection(WGS84PseudoMercator)
    }

    /**
     * The default projection is the WGS84 pseudo mercator with custom parameters.
     *
     * @return projection instance
     */
    override fun createDefaultProjection(parameters: Map<String, Any>): Projection
    {
        return createProjection(WGS84PseudoMercator, parameters)
    }

    /**
     * Creates a projection instance with a given CRS-ID using no additional mapping parameters.
     * This is essentially calling {code}createProjection(crsID, emptyMap()){code}
     *
     * @param crsID ID of CRS
     * @return projection instance
     */
    override fun createProjection(crsID: String): Projection
    {
        return createProjection(crsID, emptyMap())
    }

    /**
     * Creates a projection instance with a given CRS-ID and some mapping parameters.
     *
     * @param crsID ID of CRS - supported are the WGS84 pseudo mercator, mercator, Lambert conformal conic
     * and transverse mercator
     * @return projection instance
     * @throws RuntimeException for any not implemented CRS-ID
     */
    override fun createProjection(crsID: String, parameters: Map<String, Any>): Projection
    {
        return when (crsID)
        {
            WGS84PseudoMercator -> DPseudoMercatorProjection(createWGS84PseudoMercator(parameters))
            WGS84Mercator        -> DMercatorProjection(createWGS84Mercator(parameters))
            // Lambert conformal conic and transverse Mercator also get an ellipsoidal Mercator
            // projection built from the same parameters for rhumb lines.
            WGS84LambertConformalConic -> DLambertConformalConicProjection(createWGS84LambertConformalConic(parameters),
                createRhumbMercatorProjection(parameters))
            WGS84TransverseMercator -> DTransverseMercatorProjection(createWGS84TransverseMercator(parameters),
                createRhumbMercatorProjection(parameters))
            else     -> throw RuntimeException("Unsupported CRS-ID: $crsID")
        }
    }

    private fun createRhumbMercatorProjection(parameters: Map<String, Any>): Projection
    {
        // The rhumb projection always uses the ellipsoidal WGS84 Mercator, not the pseudo
        // Mercator, whatever projection it serves.
        return DMercatorProjection(createWGS84Mercator(parameters))
    }
}
