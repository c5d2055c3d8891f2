package de.zalrarix.gis.util

/**
 * Berechnet den Rest bei der Division `dividend/divisor`.
 *
 * Siehe [Math.IEEEremainder].
 */
inline fun IEEEremainder(dividend: Double, divisor: Double): Double = Math.IEEEremainder(dividend, divisor)

/** Konvertiert den Wert von Bogenmaß nach Winkel (Grad). */
inline fun toDegrees(angleRad: Double): Double = angleRad.toDegrees()

/** Konvertiert den Wert von Winkel (Grad) nach Bogenmaß. */
inline fun toRadians(angleDeg: Double): Double = angleDeg.toRadians()
