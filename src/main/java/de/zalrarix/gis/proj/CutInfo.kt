/*
 * Read-only settings that a Projection exposes through its nullable cutInfo property.
 */
package de.zalrarix.gis.proj

interface CutInfo {
    val centralMeridian: Double
    val halfWidthDeg: Double
    val hasStraightMeridians: Boolean
    val hasStraightParallels: Boolean
}
