/*
 * Supplies shared behaviour for projection factories. It lists four WGS84 CRS ids and four
 * parameter keys, and builds Lambert conformal conic projections centred on a point or a bounds
 * box by filling a parameter map and passing it to createProjection. It also offers helpers to
 * read and validate such maps, while createProjection itself is left to subclasses.
 */
package de.zalrarix.gis.internal.proj

import de.zalrarix.gis.geo.GeoBounds
import de.zalrarix.gis.geo.GeoCoordinate
import de.zalrarix.gis.internal.proj.ProjectionParametersImpl.ParamCentralMeridian
import de.zalrarix.gis.internal.proj.ProjectionParametersImpl.ParamLatitudeOfOrigin
import de.zalrarix.gis.internal.proj.ProjectionParametersImpl.ParamStandardParallel1
import de.zalrarix.gis.internal.proj.ProjectionParametersImpl.ParamStandardParallel2
import de.zalrarix.gis.proj.Projection
import de.zalrarix.gis.proj.ProjectionFactory

abstract class AbstractProjectionFactoryImpl : ProjectionFactory {

  protected val WGS84PseudoMercator = "WGS84-PseudoMercator"
  protected val WGS84Mercator = "WGS84-Mercator"
  protected val WGS84LambertConformalConic = "WGS84-LambertConformalConic"
  protected val WGS84TransverseMercator = "WGS84-TransverseMercator"

  /**
   * The first entry doubles as defaultCRSID, so the order of this list matters.
   */
  override val supportedCRSIDs: List<String> = listOf(
          WGS84PseudoMercator,
          WGS84Mercator,
          WGS84LambertConformalConic,
          WGS84TransverseMercator)

  override val supportedParameters: List<String> = listOf(
          ParamStandardParallel1,
          ParamStandardParallel2,
          ParamCentralMeridian,
          ParamLatitudeOfOrigin)

  /**
   * All three latitudes equal the location's latitude, so both standard parallels coincide at the
   * origin.
   */
  override fun createLocalProjection(location: GeoCoordinate): Projection {
    val parameters: MutableMap<String, Any> = HashMap()
    parameters[ParamCentralMeridian] = location.lonDeg
    parameters[ParamLatitudeOfOrigin] = location.latDeg
    parameters[ParamStandardParallel1] = location.latDeg
    parameters[ParamStandardParallel2] = location.latDeg
    return createProjection(WGS84LambertConformalConic, parameters)
  }

  override fun createLocalProjection(bounds: GeoBounds): Projection {
    val ellipsoid = bounds.ellipsoid
    val refPoint = bounds.refPoint
    val location = ellipsoid.createGeoCoordinate(refPoint.lonDeg + bounds.widthDeg / 2,
            refPoint.latDeg + bounds.heightDeg / 2)
    // The parallels sit a quarter of the height above and below the centre. For a box starting at
    // latitude 40 and spanning 8 degrees, the origin is 44 and the parallels are 46 and 42.
    val deltaHeightDeg = bounds.heightDeg / 4
    val parameters: MutableMap<String, Any> = LinkedHashMap()
    parameters[ParamCentralMeridian] = location.lonDeg
    parameters[ParamLatitudeOfOrigin] = location.latDeg
    parameters[ParamStandardParallel1] = location.latDeg + deltaHeightDeg
    parameters[ParamStandardParallel2] = location.latDeg - deltaHeightDeg
    return createProjection(WGS84LambertConformalConic, parameters)
  }

  override val defaultCRSID: String get() {
    return supportedCRSIDs[0]
  }

  /**
   *
   * @param crsLonLatDelta  crsLonLatDelta>0.0 means: set CRS central meridian and latitude of origin to longitude and latitude
   *                        rounded to full multiples of crsLonLatDelta
   *                        crsLonLatDelta=0.0 means: set CRS central meridian and latitude of origin to longitude and latitude
   */
  override fun parametersForLocation(lonDeg: Double, latDeg: Double, crsLonLatDelta: Double): Map<String, Any> {
    // Rounds to the nearest multiple, with ties going to even. For example, lonDeg 7.4 with delta
    // 0.5 gives rint(14.8) = 15, so the result is 7.5.
    val centralMeridian = if (crsLonLatDelta == 0.0) lonDeg else Math.rint(lonDeg / crsLonLatDelta) * crsLonLatDelta
    val latitudeOfOrigin = if (crsLonLatDelta == 0.0) latDeg else Math.rint(latDeg / crsLonLatDelta) * crsLonLatDelta

    // Only these two keys are returned; the standard parallels are left out.
    val map: MutableMap<String, Any> = HashMap()
    map[ParamCentralMeridian] = centralMeridian
    map[ParamLatitudeOfOrigin] = latitudeOfOrigin

    return map
  }

  /**
   * A present value is cast to Double, so a value of another type throws ClassCastException. A
   * missing key yields defaultValue.
   */
  protected fun getParameter(parameters: Map<String, Any>, key: String, defaultValue: Double): Double {
    val o = parameters[key]
    var doubleValue: Double = defaultValue
    if (o != null) {
      doubleValue = o as Double
    }
    return doubleValue
  }

  /**
   * A null map passes. Any key outside supportedParameters throws, and the message names that key.
   */
  protected fun checkParameterKeys(parameters: Map<String, Any>?) {
    if (parameters != null) {
      for (key in parameters.keys) {
        if (!supportedParameters.contains(key)) {
          throw RuntimeException("Illegal parameter: $key")
        }
      }
    }

  }
}
