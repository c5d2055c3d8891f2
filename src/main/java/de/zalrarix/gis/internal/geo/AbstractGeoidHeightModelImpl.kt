/*
 * Converts between heights above the geoid and above the ellipsoid using the geoid height that a
 * subclass reports for a location. Any exception from that lookup surfaces as a RuntimeException.
 * Example: 100 m above the ellipsoid with a 30 m geoid height gives 70 m above the geoid.
 */
package de.zalrarix.gis.internal.geo

import de.zalrarix.gis.geo.GeoCoordinate
import de.zalrarix.gis.geo.GeoidHeightModel

internal abstract class AbstractGeoidHeightModelImpl : GeoidHeightModel {

    override fun toHeightAboveGeoidMeters(location: GeoCoordinate, heightAboveEllipsoid: Double): Double {
        return try {
            heightAboveEllipsoid - getGeoidHeightAboveEllipsoidMeters(location)
        } catch (exc: Exception) {
            throw RuntimeException("Could not calculate geoid height offset.")
        }
    }

    override fun toHeightAboveEllipsoidMeters(location: GeoCoordinate, heightAboveGeoid: Double): Double {
        return try {
            heightAboveGeoid + getGeoidHeightAboveEllipsoidMeters(location)
        } catch (exc: Exception) {
            throw RuntimeException("Could not calculate geoid height offset.")
        }
    }
}
