/*
 * Checks Web Mercator tile schemes of 256 by 256 pixel tiles: which tile holds a point, with rows
 * counted from the top or, under TMS, from the bottom, the bounds of a tile, and the zoom level
 * that best fits a scale. The settings helper builds each scheme and fixes its zoom level, so a
 * test passes only the level and row order it needs, while scale gives the expected scale of a
 * level.
 */
package de.zalrarix.gis.tiles

import de.zalrarix.gis.GIS
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class TilesTest {
    private val projection = GIS.projectionFactory.createDefaultProjection()
    private fun settings(zoomLevel: Int, tms: Boolean = false, maxZoomLevel: Int = 30) =
        TileSchemeSettings(TileScheme.webMercatorInstance(maxZoomLevel, tms), projection, 256, 256).withZoomLevel(zoomLevel)

    /** The scale of zoom level z: 256 * 2^z pixels over the equator, 2 pi a, per 9600 / 2.54 pixels of screen metre. */
    private fun scale(z: Int) = 256.0 * (1 shl z) / (2 * Math.PI * 6378137.0) / (9600 / 2.54)

    @Test
    fun tileIDs() {
        val scheme = TileScheme.webMercatorInstance(18, false)
        // The scheme spans pi times 6378137 metres either side of the origin, about 20037508.34.
        assertEquals(-20037508.34, scheme.minX, 0.01)
        assertEquals(20037508.34, scheme.maxY, 0.01)

        // Berlin at zoom 10: x = floor(193.4 / 360 * 1024) = 550, y = floor((1 - asinh(tan 52.5) / pi) / 2 * 1024) = 335.
        val berlin = GIS.ellipsoidFactory.WGS84.createGeoCoordinate(13.4, 52.5)
        assertEquals(TileID(10, 550, 335), settings(10).getTileID(berlin))
        // TMS counts rows from the bottom, so row 335 of 1024 becomes 1023 - 335 = 688.
        assertEquals(TileID(10, 550, 688), settings(10, tms = true).getTileID(berlin))
        // The maximum corner stays inside the grid, in the last column and top row, not one tile
        // past it.
        assertEquals(TileID(10, 1023, 0), settings(10).getTileID(scheme.maxX, scheme.maxY))
        assertEquals(TileID(10, 0, 0), settings(10, tms = true).getTileID(scheme.minX, scheme.minY))
        // Points beyond the scheme extent throw rather than being clamped.
        assertThrows<IllegalArgumentException> { settings(10).getTileID(scheme.maxX + 1.0, 0.0) }
        assertThrows<IllegalArgumentException> { settings(10).getTileID(0.0, scheme.minY - 1.0) }

        // The 2 by 2 box from (-1, -1) straddles the origin, the corner shared by the four middle
        // tiles of the 4 by 4 grid at zoom 2; a third argument of 0 leaves it no extent and no
        // tiles.
        assertEquals(
            setOf(TileID(2, 1, 1), TileID(2, 2, 1), TileID(2, 1, 2), TileID(2, 2, 2)),
            settings(2).getTileIDs(-1.0, -1.0, 2.0, 2.0).toSet()
        )
        assertTrue(settings(2).getTileIDs(-1.0, -1.0, 0.0, 2.0).isEmpty())
        assertEquals(4, settings(1).getAllTileIDs().size)
        // Zoom 2 allows columns and rows 0 to 3, so 4 and -1 fail when the ID is made.
        assertThrows<RuntimeException> { TileID(2, 4, 0) }
        assertThrows<RuntimeException> { TileID(2, 0, -1) }
    }

    @Test
    fun tileBounds() {
        val settings = settings(10)
        val bounds = settings.getTileBounds(TileID(10, 768, 128))
        // One tile at zoom 10 spans 1/1024 of the full width, about 39135.76 m.
        val tileWidth = 2 * 20037508.342789244 / 1024
        assertEquals(-20037508.342789244 + 768 * tileWidth, bounds.minX, 1e-6)
        // Rows run down from the top, so the lower edge of row 128 lies 129 tile widths below the
        // top edge.
        assertEquals(20037508.342789244 - 129 * tileWidth, bounds.minY, 1e-6)
        assertTrue(bounds.isInside(bounds.minX + tileWidth / 2, bounds.minY + tileWidth / 2))
        // Half a tile past the right edge falls in the next column and is outside.
        assertFalse(bounds.isInside(bounds.minX + tileWidth * 1.5, bounds.minY + tileWidth / 2))
        // Settings at zoom 11 refuse a tile of zoom 10.
        assertThrows<IllegalArgumentException> { settings(11).getTileBounds(TileID(10, 768, 128)) }

        // A tile's own bounds give that tile alone, at every zoom level.
        for (tms in listOf(false, true)) for (z in listOf(2, 10, 16, 24, 30)) {
            val n = 1 shl z
            // The tiles are the first corner, an interior tile, one beside the centre and the far
            // corner; 1 shl 30 still fits in an Int.
            for (tile in listOf(TileID(z, 0, 0), TileID(z, n / 4 * 3, n / 8), TileID(z, n / 2 - 1, n / 2), TileID(z, n - 1, n - 1))) {
                val s = settings(z, tms)
                assertEquals(listOf(tile), s.getTileIDs(s.getTileBounds(tile)), "$tile tms=$tms")
            }
        }
    }

    @Test
    fun bestZoomLevel() {
        val settings = settings(0, maxZoomLevel = 18)
        // withZoomLevel sets the scale of that level, matching scale(10) to a relative 1e-12.
        assertEquals(scale(10), settings.withZoomLevel(10).scale, scale(10) * 1e-12)
        // The level switches half way between the scales of two levels.
        assertEquals(10, settings.getBestZoomLevel(scale(10) * 1.4, 1.0))
        // scale(11) is twice scale(10), so the switch sits at 1.5 times scale(10): 1.4 stays at
        // 10, 1.6 goes to 11.
        assertEquals(11, settings.getBestZoomLevel(scale(10) * 1.6, 1.0))
        assertEquals(11, settings.withBestZoomLevel(scale(10) * 1.6, 1.0).zoomLevel)
        // Scales outside the levels clamp: half the scale of level 0 gives 0, and scale(19) gives
        // the maximum 18.
        assertEquals(0, settings.getBestZoomLevel(scale(0) / 2, 1.0))
        assertEquals(18, settings.getBestZoomLevel(scale(19), 1.0))
    }
}
