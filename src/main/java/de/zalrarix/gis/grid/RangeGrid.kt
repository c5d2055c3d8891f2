package de.zalrarix.gis.grid

/**
 * Implementation of the [Grid] class suitable for use with range grids.
 *
 * @param gridIntervals A list of [GridIntervalDeltas] sorted in descending order of [GridIntervalDeltas.majorIntervalDelta] units.
 * The [gridIntervalDeltasForRange] implementation assumes this sort order (as it does not validate
 * the input and executes efficiently when that condition is met.
 */
open class RangeGrid(private val gridIntervals: Array<GridIntervalDeltas>) : Grid {
    override val numGridIntervals: Int
        get() = gridIntervals.size


    override fun getGridIntervalDeltas(index: Int): GridIntervalDeltas {
        return gridIntervals[index]
    }

    override fun gridForRange(
        rangeStart: Double,
        rangeEnd: Double
    ): GridDefinition? {
        val intervals = gridIntervalDeltasForRange(rangeStart, rangeEnd)
        return gridDefinitionForRange(rangeStart, rangeEnd, intervals)
    }

    override fun gridIntervalDeltasForRange(rangeStart: Double, rangeEnd: Double): GridIntervalDeltas {
        // An equal or reversed range is rejected here, so rangeDelta below is always positive.
        require(rangeStart < rangeEnd) { "Zero width range not allowed. [$rangeStart $rangeEnd]" }

        val rangeDelta = rangeEnd - rangeStart
        // The first entry with at least one whole major interval in the range wins, so the order
        // of the array decides the result. For example, with the default lon/lat deltas a
        // 25-degree range skips 90 and picks 10.
        gridIntervals.forEach { grid ->
            val numMajorIntervals = (rangeDelta / grid.majorIntervalDelta).toInt()
            if (numMajorIntervals > 0) {
                return grid
            }
        }
        // When even the smallest major delta does not fit into the range, the last and finest
        // entry is used. An empty array throws here.
        return gridIntervals[gridIntervals.size - 1]
    }

    override fun gridDefinitionForRange(
        rangeStart: Double,
        rangeEnd: Double,
        gridInterval: GridIntervalDeltas
    ): GridDefinition? {
        // toInt() truncates toward zero, so negative values round up and positive ones round down.
        // The two checks below correct both cases so the bounds lie inside the range.
        var intervalStart = (rangeStart / gridInterval.minorIntervalDelta).toInt() * gridInterval.minorIntervalDelta
        var intervalEnd = (rangeEnd / gridInterval.minorIntervalDelta).toInt() * gridInterval.minorIntervalDelta
        // The start snaps to the first minor step at or after rangeStart. For example, rangeStart
        // 3.4 with step 1.0 gives 3.0, which is bumped to 4.0.
        if (intervalStart < rangeStart) {
            intervalStart += gridInterval.minorIntervalDelta
        }
        if (intervalEnd > rangeEnd) {
            intervalEnd -= gridInterval.minorIntervalDelta
        }
        // If no minor step falls within the range, there is nothing to grid and null is returned.
        return if (intervalStart > intervalEnd) {
            null
        } else {
            GridDefinition(intervalStart, intervalEnd, gridInterval.majorIntervalDelta, gridInterval.minorIntervalDelta)
        }
    }
}
