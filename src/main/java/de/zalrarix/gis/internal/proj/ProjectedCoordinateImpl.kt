/*
 * Binds a projected x/y pair to the projection that produced it and stores the pair in a geometry
 * Coordinate. x and y read through that Coordinate, and equality and hashing combine the
 * projection with the Coordinate.
 */
package de.zalrarix.gis.internal.proj

import de.zalrarix.gis.proj.ProjectedCoordinate
import de.zalrarix.gis.proj.Projection
import de.zalrarix.kts.geom.Coordinate

class ProjectedCoordinateImpl(
    override val projection: Projection,
    x: Double,
    y: Double
) : ProjectedCoordinate {

    /**
     * Public so that package code can use the geometry type directly;
     * AbstractProjectionImpl.toProjectedDistance reads it to measure distances.
     */
    val coordinate = Coordinate( x, y )

    /**
     * @see de.zalrarix.gis.proj.ProjectedCoordinate.getX
     */
    override val x : Double
        get() = coordinate.x

    /**
     * @see de.zalrarix.gis.proj.ProjectedCoordinate.getY
     */
    override val y : Double
        get() = coordinate.y

    /**
     * @see java.lang.Object.toString
     */
    override fun toString(): String {
        return "ProjectedCoordinate [x=${x}, y=${y}]"
    }

    /**
     * @see java.lang.Object.equals
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Compares exact classes rather than using an is check, so an instance of a subclass never
        // equals a ProjectedCoordinateImpl.
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        // The class check above guarantees other is a ProjectedCoordinateImpl, so the cast cannot
        // fail.
        if (this.projection != (other as ProjectedCoordinateImpl).projection) {
            return false
        }
        if (this.coordinate != other.coordinate) {
            return false
        }
        return true
    }

    /**
     * @see java.lang.Object.hashCode
     */
    override fun hashCode(): Int {
        // Combines the same two fields that equals compares, so equal objects always get equal
        // hash codes.
        var result = projection.hashCode()
        result = 31 * result + coordinate.hashCode()
        return result
    }
}
