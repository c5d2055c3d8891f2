package de.zalrarix.gis.raster

import kotlin.js.JsName
import kotlin.math.max
import kotlin.math.min

/**
 * Helper class to define a relative location in a rectangle.
 * @param relX defined on range (0.0..1.0). X-coordinate relative to the display width
 * @param relY defined on range (0.0..1.0). Y-coordinate relative to the display height
 */
@JsName("RelativePositionRef")
class RelativePosition(relX: Double, relY: Double) {

    /**
     * Values are clamped into 0..1. For example, -0.2 becomes 0.0 and 1.5 becomes 1.0, so
     * out-of-range input never leaves the rectangle.
     */
    val relX = min(max(relX, 0.0), 1.0)
    val relY = min(max(relY, 0.0), 1.0)
}
