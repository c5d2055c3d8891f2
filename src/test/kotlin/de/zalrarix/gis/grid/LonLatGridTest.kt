package de.zalrarix.gis.grid

import de.zalrarix.gis.grid.defaults.DefaultLonLatGrid
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class LonLatGridTest {
    @Test
    fun gridForRange() {
        // A 25 degree range holds two 10 degree majors; the minor steps of 1 degree inside it are 3..27.
        assertEquals(GridDefinition(3.0, 27.0, 10.0, 1.0), DefaultLonLatGrid.gridForRange(2.5, 27.5))
        assertEquals(GridDefinition(-3.0, 7.0, 10.0, 1.0), DefaultLonLatGrid.gridForRange(-3.4, 7.6))
        // The full 180-degree range gets majors every 90 degrees and minors every 10.
        assertEquals(GridIntervalDeltas(90.0, 10.0), DefaultLonLatGrid.gridIntervalDeltasForRange(-90.0, 90.0))
        // Below the finest major delta the finest entry is taken; 0.001..0.002 holds no minute.
        assertEquals(GridIntervalDeltas(1 / 6.0, 1 / 60.0), DefaultLonLatGrid.gridIntervalDeltasForRange(0.001, 0.002))
        // No minor line falls inside 0.001..0.002, so there is no grid at all.
        assertNull(DefaultLonLatGrid.gridForRange(0.001, 0.002))
        // Empty and reversed ranges are rejected.
        assertThrows<IllegalArgumentException> { DefaultLonLatGrid.gridForRange(5.0, 5.0) }
        assertThrows<IllegalArgumentException> { DefaultLonLatGrid.gridForRange(6.0, 5.0) }
    }
}
