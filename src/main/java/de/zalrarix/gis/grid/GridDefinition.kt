package de.zalrarix.gis.grid

/**
 * Class defining a grid for a given input range.
 *
 * @param intervalStart The start of the input range to grid.
 * @param intervalEnd The end of the input range to grid.
 * @param majorIntervalDelta The size of the major grid intervals.
 * @param minorIntervalDelta The size of the minor grid intervals.
 */
class GridDefinition(
    val intervalStart: Double,
    val intervalEnd: Double,
    majorIntervalDelta: Double,
    minorIntervalDelta: Double
) : GridIntervalDeltas(majorIntervalDelta, minorIntervalDelta) {
    // ========================================================================
    // BASICS
    // ========================================================================
    override fun toString(): String {
        return "GridDefinition [intervalStart=" + intervalStart +
                ", intervalEnd=" + intervalEnd +
                ", majorIntervalDelta=" + majorIntervalDelta +
                ", minorIntervalDelta=" + minorIntervalDelta +
                "]"
    }

    /**
     * Equality requires the exact same runtime class, so a GridDefinition never equals a plain
     * GridIntervalDeltas with the same deltas, and the comparison stays symmetric.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        // The superclass check compares the major and minor deltas, so only the interval bounds
        // remain to be compared here.
        if (!super.equals(other)) return false

        other as GridDefinition

        if (intervalStart != other.intervalStart) return false
        if (intervalEnd != other.intervalEnd) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash starts from the deltas' hash, which keeps it consistent with equals because
        // equality also covers those deltas.
        var result = super.hashCode()
        result = 31 * result + intervalStart.hashCode()
        result = 31 * result + intervalEnd.hashCode()
        return result
    }
}
