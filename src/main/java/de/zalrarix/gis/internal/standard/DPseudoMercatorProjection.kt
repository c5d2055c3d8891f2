package de.zalrarix.gis.internal.standard

/**
 * Projection implementation using Mercator. It's called "pseudo mercator", because it's
 * using the spherical approach (flattening 0) instead of the ellipsoid.
 * Any parameters missing in the CRS mapping parameters are entirely optional.
 *
 * @param crsInfo CRS information
 */
class DPseudoMercatorProjection(crsInfo: DCRSInfo): DMercatorProjection(crsInfo, true)
