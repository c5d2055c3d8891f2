package de.zalrarix.gis.grid

/**
 * Interface for defining various types of grids over the range of the input value.
 */
interface Grid {
    /**
     * Get the total number of known grid intervals.
     */
    val numGridIntervals: Int

    /**
     * Get the [GridIntervalDeltas] definition for the interval with the given index.
     * @param index The index value. Must be in range [0..numGridIntervals-1]
     */
    fun getGridIntervalDeltas(index: Int): GridIntervalDeltas

    /**
     * Calculate aGridDefinition to use for the given input range.
     * @param rangeStart The start value for the range.
     * @param rangeEnd The end value for the range. rangeEnd > rangeStart required.
     */
    fun gridForRange(rangeStart: Double, rangeEnd: Double): GridDefinition?

    /**
     * Calculate the grid intervals (deltas) to use for the given input range.
     * @param rangeStart The start value for the range.
     * @param rangeEnd The end value for the range. rangeEnd > rangeStart required.
     */
    fun gridIntervalDeltasForRange(rangeStart: Double, rangeEnd: Double): GridIntervalDeltas

    /**
     * Calculate a GridDefinition to use for the given input range and grid interval definition.
     * @param rangeStart The start value for the range.
     * @param rangeEnd The end value for the range. rangeEnd > rangeStart required.
     * @param gridInterval The [GridIntervalDeltas] to use.
     */
    fun gridDefinitionForRange(rangeStart: Double, rangeEnd: Double, gridInterval: GridIntervalDeltas): GridDefinition?
}
