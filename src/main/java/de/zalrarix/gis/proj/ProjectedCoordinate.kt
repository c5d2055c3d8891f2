package de.zalrarix.gis.proj

import de.zalrarix.gis.GISCoordinate
import kotlin.js.JsName

/**
 * Tuple of two real number values representing a location on a projection-dependent 2D plane
 *
 * This type is defined as an Interface.
 * To create objects use the factory method [Projection.createProjectedCoordinate]
 */
interface ProjectedCoordinate : GISCoordinate {

    /**
     * Each coordinate keeps its originating projection. ProjectedNavigator.pointAt uses it to
     * create results in the same projection.
     */
    @JsName("projectionRef")
    val projection: Projection

    /**
     * The implementation must take the following properties into account:
     * - x
     * - y
     */
    override fun equals(other: Any?): Boolean

    /**
     * Must be consistent with equals, so it must be derived from x and y only.
     */
    override fun hashCode(): Int
}
