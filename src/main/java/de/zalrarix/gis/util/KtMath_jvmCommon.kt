package de.zalrarix.gis.util

/**
 * Berechnet den Rest bei der Division `dividend/divisor`.
 *
 * Siehe [Math.IEEEremainder].
 */
inline fun IEEEremainder(dividend: Double, divisor: Double): Double = Math.IEEEremainder(dividend, divisor)
