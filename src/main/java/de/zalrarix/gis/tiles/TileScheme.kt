/*
 * Describes a projected tiling grid: its extent, base tile counts per axis, zoom range, and
 * whether rows are numbered upward (TMS). The companion builds the square Web Mercator grid.
 */
package de.zalrarix.gis.tiles

/** Tile scheme. */
public class TileScheme(
    public val minX: Double,
    public val maxX: Double,
    public val minY: Double,
    public val maxY: Double,
    public val minTilesX: Int,
    public val minTilesY: Int,
    public val minZoomLevel: Int,
    public val maxZoomLevel: Int,
    public val tmsTileScheme: Boolean = false,
) {
  public val isTmsTileScheme: Boolean
    get() = tmsTileScheme

  public companion object {
    public fun webMercatorInstance(maxZoomLevel: Int, tmsTileScheme: Boolean): TileScheme {
      val wgs84SemiMajorAxis = 6378137.0
      // Half the equator's length, π·6378137 ≈ 20037508.34 m, so the grid spans ±that on both axes
      // with one tile at zoom 0.
      val halfSize: Double = Math.PI * wgs84SemiMajorAxis
      val minX = -halfSize
      val maxX = halfSize
      val minY = -halfSize
      val maxY = halfSize
      return TileScheme(minX, maxX, minY, maxY, 1, 1, 0, maxZoomLevel, tmsTileScheme)
    }
  }
}
