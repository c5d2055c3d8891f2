/*
 * Immutable result of a point-to-line distance: metres, normalized position on the line, and that
 * location.
 */
package de.zalrarix.gis.internal.geo

import de.zalrarix.gis.geo.GeoCoordinate
import de.zalrarix.gis.geo.GeoLinePointDistance

class GeoLinePointDistanceImpl(
    override val distanceMeters: Double, override val normalizedLocation: Double,
    override val location: GeoCoordinate
) : GeoLinePointDistance
