package de.zalrarix.gis.internal.standard

import de.zalrarix.gis.geo.Ellipsoid
import de.zalrarix.gis.geo.GeoBounds
import de.zalrarix.gis.internal.proj.AbstractCRSInfoImpl
import de.zalrarix.gis.proj.CutInfo

/**
 * Default extended CRSInfo.
 *
 * <h2>Mapping for the WGS84 pseudo mercator CRS</h2>
 * <table border=1 cellspacing=0 cellpadding=2 style="border-spacing:0; border-collapse: collapse;">
 * <tr><td>parameter</td><td>description</td><td>value</tr>
 * <tr><td>standard_parallel_1</td><td>Parallel (for cos() scale reduction)</td><td>0.0 (fixed)</td></tr>
 * <tr><td>standard_parallel_2</td><td>Parallel (for cos() scale reduction)</td><td>0.0 (fixed)</td></tr>
 * <tr><td>central_meridian</td><td>Central meridian (degrees)</td><td>0.0 (default)</td></tr>
 * </table>
 *
 * <h2>Mapping for the WGS84 Lambert conformal conic CRS</h2>
 * <table border=1 cellspacing=0 cellpadding=2 style="border-spacing:0; border-collapse: collapse;">
 * <tr><td>EPSG parameter</td><td>EPSG code</td><td>parameter</td><td>default value</td><td>supported</tr>
 * <tr><td>Standard Parallel 1</td><td>8823</td><td>standard_parallel_1</td><td>20 (-20 south of the equator)</td><td>yes</td></tr>
 * <tr><td>Standard Parallel 2</td><td>8824</td><td>standard_parallel_2</td><td>60 (-60 south of the equator)</td><td>yes</td></tr>
 * <tr><td>Longitude of false origin</td><td>8822</td><td>central_meridian</td><td>0</td><td>yes</td></tr>
 * <tr><td>Latitude of false origin</td><td>8821</td><td>latitude_of_origin</td><td>0</td><td>yes</td></tr>
 * <tr><td>Easting at false origin</td><td>8826</td><td>false_easting</td><td>0</td><td>no</td></tr>
 * <tr><td>Northing at false origin</td><td>8827</td><td>false_northing</td><td>0</td><td>no</td></tr>
 * </table>
 */
class DCRSInfo : AbstractCRSInfoImpl {
    /** ellipsoid used by this CRS */
    val ellipsoid : Ellipsoid

    /**
     * Creates an instance with empty mapping parameters.
     *
     * @param crsId ID of CRS
     * @param ellipsoid ellipsoid used by this CRS
     * @param geoBounds bounds in ellipsoid coordinates
     * @param cutInfo cut information
     */
    constructor(crsId : String?, ellipsoid : Ellipsoid, geoBounds : GeoBounds?, cutInfo : CutInfo?) : super(crsId!!, HashMap(), geoBounds!!, cutInfo!!) {
        // The nullable parameters are asserted non-null with !! before the body runs, so a null
        // crsId, geoBounds or cutInfo throws NullPointerException here; the ellipsoid is kept
        // alongside because the base class is not given it.
        this.ellipsoid = ellipsoid
    }

    /**
     * Creates an instance with the given mapping parameters.
     *
     * @param crsId ID of CRS
     * @param ellipsoid ellipsoid used by this CRS
     * @param parameters mapping parameters
     * @param geoBounds bounds in ellipsoid coordinates
     * @param cutInfo cut information
     */
    constructor(crsId : String?, ellipsoid : Ellipsoid, parameters : Map<String, Any>?, geoBounds : GeoBounds?, cutInfo : CutInfo?) : super(crsId!!, parameters!!, geoBounds!!, cutInfo!!) {
        // Same as the first constructor, but the parameters map is passed through as given, so
        // projections read their mapping parameters from whatever map the caller built; a null map
        // throws NullPointerException.
        this.ellipsoid = ellipsoid
    }
}
