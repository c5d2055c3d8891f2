/*
 * Creates Viewport instances along with the raster coordinates and bounds they use; rotation,
 * scale, dpi and both reference points are all passed explicitly.
 */
package de.zalrarix.gis.raster

import de.zalrarix.gis.proj.ProjectedCoordinate
import de.zalrarix.gis.proj.Projection
import kotlin.js.JsName

interface ViewportFactory {

    /**
     * These seven arguments match the Viewport properties that its equals contract lists.
     */
    @JsName("createViewportRef2")
    fun createViewport(
            projection: Projection,
            displayBounds: RasterBounds,
            rotation: Double,
            scale: Double,
            dpi: Double,
            displayRefPoint: RasterCoordinate,
            worldRefPoint: ProjectedCoordinate
    ): Viewport

    @JsName("createRasterCoordinateRef1")
    fun createRasterCoordinate(x: Double, y: Double): RasterCoordinate

    /**
     * Bounds can be given by a reference point or by minimum x and y, each with a width and a
     * height.
     */
    @JsName("createRasterBoundsRef2")
    fun createRasterBounds(refPoint: RasterCoordinate, width: Double, height: Double): RasterBounds

    @JsName("createRasterBoundsRef1")
    fun createRasterBounds(minX: Double, minY: Double, width: Double, height: Double): RasterBounds
}
