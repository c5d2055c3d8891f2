package de.zalrarix.gis.grid

/**
 * Class defining the major and minor grid intervals.
 * @param majorIntervalDelta The size of the major grid intervals.
 * @param minorIntervalDelta The size of the minor grid intervals.
 */
open class GridIntervalDeltas(val majorIntervalDelta: Double, val minorIntervalDelta: Double) {
    // ========================================================================
    // BASICS
    // ========================================================================
    override fun toString(): String {
        return "GridIntervalDeltas [majorIntervalDelta=" + majorIntervalDelta +
                ", minorIntervalDelta=" + minorIntervalDelta +
                "]"
    }

    /**
     * Deltas are compared with Double inequality, so NaN never matches itself and 0.0 equals -0.0.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact-class check stops a subclass such as GridDefinition from comparing equal to
        // its bare deltas.
        if (other == null || javaClass != other.javaClass) return false

        other as GridIntervalDeltas

        if (majorIntervalDelta != other.majorIntervalDelta) return false
        if (minorIntervalDelta != other.minorIntervalDelta) return false

        return true
    }

    override fun hashCode(): Int {
        // Both deltas feed the hash so that equal instances hash alike, as HashMap and HashSet
        // lookups rely on.
        var result = majorIntervalDelta.hashCode()
        result = 31 * result + minorIntervalDelta.hashCode()
        return result
    }
}
