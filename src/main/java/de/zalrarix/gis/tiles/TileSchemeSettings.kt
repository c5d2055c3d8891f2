package de.zalrarix.gis.tiles

import de.zalrarix.gis.geo.GeoCoordinate
import de.zalrarix.gis.proj.ProjectedBounds
import de.zalrarix.gis.proj.ProjectedCoordinate
import de.zalrarix.gis.proj.Projection

/**
 * Tile scheme settings.
 *
 * [TileSchemeSettings] is used to access a tile system.
 *
 * @property dpi Dots per inch.
 */
public class TileSchemeSettings(
    public val tileScheme: TileScheme,
    public val projection: Projection,
    public val tileWidthPix: Int,
    public val tileHeightPix: Int,
    @get:JvmName("getDPI") public val dpi: Double = 96.0,
    public val zoomLevel: Int = tileScheme.minZoomLevel,
) {
  private val dx: Double
  private val dy: Double
  public val pixelsPerScreenMeter: Double
  private val pz: Int
  public val pixelsPerWorldMeter: Double
  public val scale: Double
  public val tileWidth: Double
  public val tileHeight: Double
  private var scales: DoubleArray? = null

  init {
    dx = tileScheme.maxX - tileScheme.minX
    dy = tileScheme.maxY - tileScheme.minY
    // 1 inch is 2.54 cm; at 96 dpi this gives about 3779.5 pixels per screen meter.
    pixelsPerScreenMeter = 100 * dpi / 2.54
    pz = 1 shl zoomLevel
    // Pixels across the world width divided by its extent; Web Mercator at zoom 0 with 256-pixel
    // tiles gives 256 / 40075016.69, about 6.39e-6.
    pixelsPerWorldMeter = tileScheme.minTilesX.toDouble() * tileWidthPix * pz / dx
    // Ratio of map pixel density to screen pixel density, used to choose a zoom level.
    scale = pixelsPerWorldMeter / pixelsPerScreenMeter
    tileWidth = dx / (tileScheme.minTilesX * pz)
    tileHeight = dy / (tileScheme.minTilesY * pz)
  }

  /** Creates a clone with an other [tileScheme]. */
  public fun withTileScheme(tileScheme: TileScheme): TileSchemeSettings =
      if (this.tileScheme !== tileScheme) {
        TileSchemeSettings(tileScheme, projection, tileWidthPix, tileHeightPix, dpi, zoomLevel)
      } else this

  /** Creates a clone with an other [projection]. */
  public fun withProjection(projection: Projection): TileSchemeSettings =
      if (this.projection !== projection) {
        TileSchemeSettings(tileScheme, projection, tileWidthPix, tileHeightPix, dpi, zoomLevel)
      } else this

  /** Creates a clone with an other [dpi]. */
  public fun withDPI(dpi: Double): TileSchemeSettings =
      if (this.dpi != dpi) {
        TileSchemeSettings(tileScheme, projection, tileWidthPix, tileHeightPix, dpi, zoomLevel)
      } else this

  /** Creates a clone with an other [zoomLevel]. */
  public fun withZoomLevel(zoomLevel: Int): TileSchemeSettings =
      if (this.zoomLevel != zoomLevel) {
        TileSchemeSettings(tileScheme, projection, tileWidthPix, tileHeightPix, dpi, zoomLevel)
      } else this

  /** Creates a clone with the best zoom level for [scale]. */
  public fun withBestZoomLevel(scale: Double, levelSwitchFactor: Double): TileSchemeSettings {
    val bestZoomLevel = getBestZoomLevel(scale, levelSwitchFactor)
    return if (zoomLevel != bestZoomLevel) {
      TileSchemeSettings(tileScheme, projection, tileWidthPix, tileHeightPix, dpi, bestZoomLevel)
    } else this
  }

  public val isTmsTileScheme: Boolean
    get() = tileScheme.tmsTileScheme
  public val minX: Double
    get() = tileScheme.minX
  public val maxX: Double
    get() = tileScheme.maxX
  public val minY: Double
    get() = tileScheme.minY
  public val maxY: Double
    get() = tileScheme.maxY
  public val minTilesX: Int
    get() = tileScheme.minTilesX
  public val minTilesY: Int
    get() = tileScheme.minTilesY
  public val minZoomLevel: Int
    get() = tileScheme.minZoomLevel
  public val maxZoomLevel: Int
    get() = tileScheme.maxZoomLevel

  /** Gets the tile-ID for the given [location]. */
  public fun getTileID(location: ProjectedCoordinate): TileID = getTileID(location.x, location.y)

  /** Gets the tile-ID for the given [location]. */
  public fun getTileID(location: GeoCoordinate): TileID =
      getTileID(projection.toProjectedCoordinate(location))

  /** Gets the tile-ID for the given location. */
  public fun getTileID(x: Double, y: Double): TileID {
    if (tileScheme.minX > x || x > tileScheme.maxX) {
      throw IllegalArgumentException("X-Coordinate out of range [" + tileScheme.minX + ", " + tileScheme.maxX + "]: " + x)
    }
    if (tileScheme.minY > y || y > tileScheme.maxY) {
      throw IllegalArgumentException("Y-Coordinate out of range [" + tileScheme.minY + ", " + tileScheme.maxY + "]: " + y)
    }
    val tileX: Int = tileScheme.minTilesX * pz
    val tx = tileX * ((x - tileScheme.minX) / dx)
    // A coordinate exactly at maxX yields tx = tileX, so it is clamped into the last tile.
    val ix = Math.min(tx.toInt(), tileX - 1 )
    val tileY: Int = tileScheme.minTilesY * pz
    // TMS counts rows from the bottom; otherwise row 0 is at maxY and rows grow downward.
    val ty = if (tileScheme.tmsTileScheme) {
      tileY * ((y - tileScheme.minY) / dy)
    } else {
      tileY * (1 - (y - tileScheme.minY) / dy)
    }
    val iy = Math.min(ty.toInt(), tileY - 1)
    return TileID(zoomLevel, ix, iy)
  }

  /** Returns tile-IDs that intersect with the [bounds]. */
  public fun getTileIDs(bounds: ProjectedBounds): List<TileID> =
      getTileIDs(bounds.minX, bounds.minY, bounds.width, bounds.height)

  /** Returns tile-IDs that intersect with the [bounds]. */
  public fun getTileIDs(x: Double, y: Double, width: Double, height: Double): List<TileID> {
    // Fix inaccuracies from floating point operations
    val cxMin = Math.max(x, tileScheme.minX)
    val cyMin = Math.max(y, tileScheme.minY)
    // Shrinking by a few ulps of the scheme's extent, beyond the rounding of coordinates reckoned
    // from its edges, keeps a box ending exactly on a tile edge from adding the next row or column.
    val cw = Math.max(width - 10 * Math.ulp(dx), 0.0)
    val ch = Math.max(height - 10 * Math.ulp(dy), 0.0)
    // Keeps the upper corner strictly inside the scheme so getTileID does not reject it.
    val cxMax = Math.min(x + cw, tileScheme.maxX - 10 * Math.ulp(tileScheme.maxX))
    val cyMax = Math.min(y + ch, tileScheme.maxY - 10 * Math.ulp(tileScheme.maxY))
    return doGetTileIDs(cxMin, cyMin, cxMax, cyMax)
  }

  /** Returns all tiles. */
  public fun getAllTileIDs(): List<TileID> =
      doGetTileIDs(
          tileScheme.minX,
          tileScheme.minY,
          tileScheme.maxX - 10 * Math.ulp(tileScheme.maxX),
          tileScheme.maxY - 10 * Math.ulp(tileScheme.maxY),
      )

  private fun doGetTileIDs(cxMin: Double, cyMin: Double, cxMax: Double, cyMax: Double): List<TileID> {
    val idList = mutableListOf<TileID>()
    // An empty or degenerate box returns an empty list instead of one tile.
    if (cxMax - cxMin > 0 && cyMax - cyMin > 0) {
      val ll = getTileID(cxMin, cyMin)
      val ur = getTileID(cxMax, cyMax)
      // Min and max are needed because in the non-TMS scheme the lower-left corner has the larger
      // row index.
      val minIX = Math.min(ll.x, ur.x)
      val maxIX = Math.max(ll.x, ur.x)
      val minIY = Math.min(ll.y, ur.y)
      val maxIY = Math.max(ll.y, ur.y)
      for (iy in minIY..maxIY) {
        for (ix in minIX..maxIX) {
          idList.add(TileID(zoomLevel, ix, iy))
        }
      }
    }
    return idList
  }

  /** Gets the coordinate range of a tile. */
  public fun getTileBounds(tileID: TileID): ProjectedBounds {
    if (tileID.z != zoomLevel) {
      throw IllegalArgumentException("Incompatible zoom levels.")
    }
    val bndMinX = tileScheme.minX + tileID.x * tileWidth
    val bndMinY =
        if (tileScheme.tmsTileScheme) {
          tileScheme.minY + tileID.y * tileHeight
        } else {
          // Row y spans downward from maxY, so its lower edge is one tile height below its top.
          tileScheme.maxY - tileID.y * tileHeight - tileHeight
        }
    // Bounds are inset by a few ulps of the scheme's extent on each side, beyond the rounding of
    // coordinates reckoned from its edges, so that neighbouring tiles do not touch or overlap.
    val epsX = 10 * Math.ulp(dx)
    val epsY = 10 * Math.ulp(dy)
    return projection.createProjectedBounds(
        bndMinX + epsX, bndMinY + epsY, tileWidth - 2 * epsX, tileHeight - 2 * epsY)
  }

  /** Gets the zoom level that is best for the given [scale]. */
  public fun getBestZoomLevel(scale: Double, levelSwitchFactor: Double): Int {
    // Scales are built lazily once and then cached for this instance.
    if (scales == null) {
      createScales()
    }
    val s = scales!!
    if (scale <= s[0]) {
      return minZoomLevel
    }
    if (scale >= s[s.size - 1]) {
      return maxZoomLevel
    }
    // Switches to the next level when scale passes the midpoint of two adjacent level scales,
    // shifted by levelSwitchFactor; a factor of 1 switches exactly at the midpoint.
    for (dz in 0..<s.size - 1) {
      val s0 = s[dz]
      val s1 = s[dz + 1]
      val s2 = (s0 + s1) / 2
      if (scale <= levelSwitchFactor * s2) {
        val z: Int = tileScheme.minZoomLevel + dz
        return Math.max(Math.min(z, maxZoomLevel), minZoomLevel)
      }
    }
    return tileScheme.maxZoomLevel
  }

  private fun createScales() {
    // Holds one entry per zoom level from min to max; scales rise with level because pz doubles.
    scales = DoubleArray(tileScheme.maxZoomLevel - tileScheme.minZoomLevel + 1)
    var index = 0
    for (zl in tileScheme.minZoomLevel..tileScheme.maxZoomLevel) {
      val tss = withZoomLevel(zl)
      scales!![index++] = tss.scale
    }
  }
}
