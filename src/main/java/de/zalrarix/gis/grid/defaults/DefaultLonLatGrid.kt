package de.zalrarix.gis.grid.defaults

import de.zalrarix.gis.grid.GridIntervalDeltas
import de.zalrarix.gis.grid.RangeGrid

/**
 * Default implementation of a Longitude/Latitude [RangeGrid].
 */
object DefaultLonLatGrid : RangeGrid(
    arrayOf(
        GridIntervalDeltas(90.0, 10.0),
        GridIntervalDeltas(10.0, 1.0),
        GridIntervalDeltas(1.0, 1 / 6.0),
        GridIntervalDeltas(1 / 6.0, 1 / 60.0)
    )
)
