package de.zalrarix.gis.geo

/**
 * Associated interface for GeoLineInterpolator which follows the geodesic path.
 */

interface GeodesicLineInterpolator : GeoLineInterpolator
