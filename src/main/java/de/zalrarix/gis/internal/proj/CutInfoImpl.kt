/*
 * Immutable holder for a projection's central meridian, cut half-width and straight-meridian and
 * straight-parallel flags.
 */
package de.zalrarix.gis.internal.proj

import de.zalrarix.gis.proj.CutInfo

class CutInfoImpl(
    override val centralMeridian : Double,
    override val halfWidthDeg : Double,
    override val hasStraightMeridians : Boolean,
    override val hasStraightParallels : Boolean
) : CutInfo
