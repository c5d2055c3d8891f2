/*
 * Creates raster objects. Each method returns a new instance of the matching implementation class
 * and passes its arguments through unchanged, in the same order.
 */
package de.zalrarix.gis.internal.raster

import de.zalrarix.gis.proj.ProjectedCoordinate
import de.zalrarix.gis.proj.Projection
import de.zalrarix.gis.raster.RasterBounds
import de.zalrarix.gis.raster.RasterCoordinate
import de.zalrarix.gis.raster.Viewport
import de.zalrarix.gis.raster.ViewportFactory

class ViewportFactoryImpl : ViewportFactory {
    override fun createViewport(
        projection: Projection,
        displayBounds: RasterBounds,
        rotation: Double,
        scale: Double,
        dpi: Double,
        displayRefPoint: RasterCoordinate,
        worldRefPoint: ProjectedCoordinate
    ): Viewport {
        // Parameter order must match the ViewportImpl constructor exactly, because the rotation,
        // scale and dpi doubles could be swapped without a type error.
        return ViewportImpl(projection, displayBounds, rotation, scale, dpi, displayRefPoint, worldRefPoint)
    }

    override fun createRasterCoordinate(x: Double, y: Double): RasterCoordinate {
        return RasterCoordinateImpl(x, y)
    }

    override fun createRasterBounds(refPoint: RasterCoordinate, width: Double, height: Double): RasterBounds {
        return RasterBoundsImpl(refPoint, width, height)
    }

    override fun createRasterBounds(minX: Double, minY: Double, width: Double, height: Double): RasterBounds {
        return RasterBoundsImpl(minX, minY, width, height)
    }
}
