/*
 * Holds the validated axis lengths and inverse flattening of an ellipsoid and builds a geodesic
 * solver from them. Ellipsoids can be compared in two ways: isCompatibleWith looks only at shape,
 * while equals also needs matching ID, sphere flag and concrete class. Kotlin runs the init block
 * before the geodesic initializer, so bad values fail the checks before Geodesic is built.
 */
package de.zalrarix.gis.internal.geo

import de.zalrarix.geographiclib.Geodesic
import de.zalrarix.gis.geo.Ellipsoid

internal abstract class AbstractEllipsoidImpl(
    override val ID: String, semiMajorAxis: Double, semiMinorAxis: Double, inverseFlattening: Double, isSphere: Boolean
) : Ellipsoid {
    final override val semiMajorAxis: Double
    final override val semiMinorAxis: Double
    final override val inverseFlattening: Double
    final override val isSphere: Boolean

    /**
     * Positive infinity passes the inverseFlattening check, which is how spheres are modelled;
     * geodesic then gets flattening 1.0 / infinity = 0.0.
     */
    init {
        require(semiMajorAxis > 0.0)
        require(semiMinorAxis > 0.0)
        require(inverseFlattening > 0.0)

        this.semiMajorAxis = semiMajorAxis
        this.semiMinorAxis = semiMinorAxis
        this.inverseFlattening = inverseFlattening
        this.isSphere = isSphere
    }

    val geodesic: Geodesic = Geodesic(semiMajorAxis, 1.0 / inverseFlattening)


    /**
     * ID and isSphere are ignored, so a custom ellipsoid built with the WGS84 values is compatible
     * with WGS84 without being equal to it.
     */
    override fun isCompatibleWith(ellipsoid: Ellipsoid): Boolean {
        return semiMajorAxis == ellipsoid.semiMajorAxis &&
                semiMinorAxis == ellipsoid.semiMinorAxis &&
                inverseFlattening == ellipsoid.inverseFlattening
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as AbstractEllipsoidImpl

        if (ID != other.ID) return false
        if (semiMajorAxis != other.semiMajorAxis) return false
        if (semiMinorAxis != other.semiMinorAxis) return false
        if (inverseFlattening != other.inverseFlattening) return false
        if (isSphere != other.isSphere) return false

        return true
    }

    override fun hashCode(): Int {
        var result = ID.hashCode()
        result = 31 * result + semiMajorAxis.hashCode()
        result = 31 * result + semiMinorAxis.hashCode()
        result = 31 * result + inverseFlattening.hashCode()
        result = 31 * result + isSphere.hashCode()
        return result
    }


    companion object {
        /**
         * Both bounds are inclusive, so exactly -90 and +90 pass unchanged.
         */
        fun validatedLatitude(latDeg: Double): Double {
            if (latDeg < -90 || latDeg > 90) {
                throw RuntimeException("Latitude value out of range [-90, +90]: $latDeg")
            }
            return latDeg
        }
    }
}
