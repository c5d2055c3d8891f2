package de.zalrarix.gis.util

import kotlin.math.PI

/** Konvertiert den Wert von Bogenmaß nach Winkel (Grad). */
inline fun Double.toDegrees(): Double = this * 180 / PI
/** Konvertiert den Wert von Winkel (Grad) nach Bogenmaß. */
inline fun Double.toRadians(): Double = this * PI / 180
