/*
 * Holds an immutable map view state: each with* method returns this when the requested value
 * already matches, and otherwise builds a new MapState from the current viewport's values plus the
 * changed one. The work happens in init. It fills in whichever form of the display reference point
 * (absolute raster coordinate or relative position within displayBounds) was not the driving one.
 * When north-up is on, it adds a correction to the rotation. It then asks GIS.viewportFactory for
 * the Viewport that carries projection, bounds, scale, dpi and both reference points. The pivot
 * variants first re-anchor through the viewport's withBothRefPoints and then chain a second with*
 * call.
 */
package de.zalrarix.gis.map

import de.zalrarix.gis.GIS
import de.zalrarix.gis.proj.ProjectedCoordinate
import de.zalrarix.gis.proj.Projection
import de.zalrarix.gis.raster.RasterBounds
import de.zalrarix.gis.raster.RasterCoordinate
import de.zalrarix.gis.raster.RelativePosition
import de.zalrarix.gis.raster.Viewport

/**
 * The flag selects which display reference point argument must be non-null: true needs
 * relativeDisplayRefPoint, false needs absoluteDisplayRefPoint, and the other may be null because
 * init derives it; the wrong one null throws NullPointerException.
 */
class MapState protected constructor(
    projection: Projection,
    displayBounds: RasterBounds,
    dpi: Double,
    worldRefPoint: ProjectedCoordinate,
    absoluteDisplayRefPoint: RasterCoordinate?,
    relativeDisplayRefPoint: RelativePosition?,
    useRelativeDisplayRefPoint: Boolean,
    scale: Double,
    isMapOrientationNorthUp: Boolean,
    mapOrientation: Double
) {
    /**
     * Decides which stored form drives later rebuilds. With relative (0.5, 0.5) and bounds 1024
     * wide and 768 high, the absolute point is (512, 384); after withDisplayBounds to 800 by 600
     * it becomes (400, 300) when this is true, but stays (512, 384) when it is false.
     */
    private val useRelativeDisplayRefPoint: Boolean
    val isMapOrientationNorthUp: Boolean
    val mapOrientation: Double
    private val absoluteDisplayRefPoint: RasterCoordinate?
    private val relativeDisplayRefPoint: RelativePosition?
    val viewport: Viewport

    init {
        this.useRelativeDisplayRefPoint = useRelativeDisplayRefPoint
        this.isMapOrientationNorthUp = isMapOrientationNorthUp
        this.mapOrientation = mapOrientation

        this.absoluteDisplayRefPoint =
            if (this.useRelativeDisplayRefPoint)
                // Only the bounds' width and height are used, not their origin, so the point is
                // measured from the bounds' own corner.
                absoluteDisplayRefPoint(displayBounds, relativeDisplayRefPoint!!)
            else
                absoluteDisplayRefPoint

        this.relativeDisplayRefPoint =
            if (this.useRelativeDisplayRefPoint)
                relativeDisplayRefPoint
            else
                relativeDisplayRefPoint(displayBounds, absoluteDisplayRefPoint!!)

        // When north-up is on, the offset is the negated projected azimuth of north at
        // worldRefPoint. For example, an azimuth of 2 with mapOrientation 10 gives a rotation of
        // 8, while mapOrientation itself keeps the value 10.
        val rotation = this.mapOrientation + if (this.isMapOrientationNorthUp) northUpOffset(projection, worldRefPoint) else 0.0

        // The non-null assertion holds because both branches above leave this field set once the
        // constructor's precondition is met.
        viewport = GIS.viewportFactory
            .createViewport(
                projection,
                displayBounds,
                rotation,
                scale,
                dpi,
                this.absoluteDisplayRefPoint!!,
                worldRefPoint
            )
    }

    constructor(
        projection: Projection,
        displayBounds: RasterBounds,
        dpi: Double,
        worldRefPoint: ProjectedCoordinate,
        absoluteDisplayRefPoint: RasterCoordinate,
        scale: Double,
        mapOrientationNorthUp: Boolean,
        mapOrientation: Double
    ) : this(
        projection, displayBounds, dpi, worldRefPoint, absoluteDisplayRefPoint, null, false,
        scale, mapOrientationNorthUp, mapOrientation
    )

    constructor(
        projection: Projection,
        displayBounds: RasterBounds,
        dpi: Double,
        worldRefPoint: ProjectedCoordinate,
        relativeDisplayRefPoint: RelativePosition,
        scale: Double,
        mapOrientationNorthUp: Boolean,
        mapOrientation: Double
    ) : this(
        projection, displayBounds, dpi, worldRefPoint, null, relativeDisplayRefPoint, true,
        scale, mapOrientationNorthUp, mapOrientation
    )

    /**
     * The check uses identity, so an equal but distinct Projection instance still leads to a
     * rebuild.
     */
    fun withProjection(projection: Projection): MapState {
        if (viewport.projection !== projection)
            return MapState(
                projection, viewport.displayBounds, viewport.dpi,
                viewport.worldRefPoint,
                absoluteDisplayRefPoint, relativeDisplayRefPoint, useRelativeDisplayRefPoint,
                viewport.scale, isMapOrientationNorthUp, mapOrientation
            )
        return this
    }

    fun withDisplayBounds(displayBounds: RasterBounds): MapState {
        if (viewport.displayBounds !== displayBounds)
            return MapState(
                viewport.projection, displayBounds, viewport.dpi,
                viewport.worldRefPoint,
                absoluteDisplayRefPoint, relativeDisplayRefPoint, useRelativeDisplayRefPoint,
                viewport.scale, isMapOrientationNorthUp, mapOrientation
            )
        return this
    }

    fun withDPI(dpi: Double): MapState {
        // dpi is compared by value, unlike the identity checks used for projection, bounds and
        // world point.
        if (viewport.dpi != dpi)
            return MapState(
                viewport.projection, viewport.displayBounds, dpi,
                viewport.worldRefPoint,
                absoluteDisplayRefPoint, relativeDisplayRefPoint, useRelativeDisplayRefPoint,
                viewport.scale, isMapOrientationNorthUp, mapOrientation
            )
        return this
    }

    fun withWorldRefPoint(worldRefPoint: ProjectedCoordinate): MapState {
        if (viewport.worldRefPoint !== worldRefPoint)
            return MapState(
                viewport.projection, viewport.displayBounds, viewport.dpi,
                worldRefPoint,
                absoluteDisplayRefPoint, relativeDisplayRefPoint, useRelativeDisplayRefPoint,
                viewport.scale, isMapOrientationNorthUp, mapOrientation
            )
        return this
    }

    /**
     * The value passed here takes effect only while useRelativeDisplayRefPoint is false; otherwise
     * init recomputes the absolute point from the stored relative one.
     */
    fun withDisplayRefPoint(absoluteDisplayRefPoint: RasterCoordinate): MapState {
        if (this.absoluteDisplayRefPoint !== absoluteDisplayRefPoint)
            return MapState(
                viewport.projection, viewport.displayBounds, viewport.dpi,
                viewport.worldRefPoint,
                absoluteDisplayRefPoint, relativeDisplayRefPoint, useRelativeDisplayRefPoint,
                viewport.scale, isMapOrientationNorthUp, mapOrientation
            )
        return this
    }

    fun withRasterDisplayRefPoint(relativeDisplayRefPoint: RelativePosition): MapState {
        // Uses structural inequality, so an equal RelativePosition keeps this state; the value
        // matters only while useRelativeDisplayRefPoint is true.
        if (this.relativeDisplayRefPoint != relativeDisplayRefPoint)
            return MapState(
                viewport.projection, viewport.displayBounds, viewport.dpi,
                viewport.worldRefPoint,
                absoluteDisplayRefPoint, relativeDisplayRefPoint, useRelativeDisplayRefPoint,
                viewport.scale, isMapOrientationNorthUp, mapOrientation
            )
        return this
    }

    fun withUseRelativeDisplayRefPoint(useRelativeDisplayRefPoint: Boolean): MapState {
        // Both stored forms were derived against the current bounds, so switching the flag does
        // not move the point now; it only changes which form survives later changes to the bounds.
        if (this.useRelativeDisplayRefPoint != useRelativeDisplayRefPoint)
            return MapState(
                viewport.projection, viewport.displayBounds, viewport.dpi,
                viewport.worldRefPoint,
                absoluteDisplayRefPoint, relativeDisplayRefPoint, useRelativeDisplayRefPoint,
                viewport.scale, isMapOrientationNorthUp, mapOrientation
            )
        return this
    }

    fun withBothRefPoints(relativeDisplayRefPoint: RelativePosition): MapState {
        // When the viewport hands back the same instance, nothing changed and this state is kept;
        // otherwise its display and world reference points are taken over together.
        val newViewport = viewport.withBothRefPoints(relativeDisplayRefPoint)
        if (viewport !== newViewport)
            return MapState(
                newViewport.projection, newViewport.displayBounds, newViewport.dpi,
                newViewport.worldRefPoint,
                newViewport.displayRefPoint, relativeDisplayRefPoint, useRelativeDisplayRefPoint,
                newViewport.scale, isMapOrientationNorthUp, mapOrientation
            )
        return this
    }

    fun withBothRefPoints(displayRefPoint: RasterCoordinate): MapState {
        val newViewport = viewport.withBothRefPoints(displayRefPoint)
        if (viewport !== newViewport)
            // The relative form is rederived from the viewport's new display point so that both
            // forms agree whichever mode the flag selects.
            return MapState(
                newViewport.projection, newViewport.displayBounds, newViewport.dpi,
                newViewport.worldRefPoint,
                newViewport.displayRefPoint, relativeDisplayRefPoint(newViewport.displayBounds, newViewport.displayRefPoint), useRelativeDisplayRefPoint,
                newViewport.scale, isMapOrientationNorthUp, mapOrientation
            )
        return this
    }

    fun withBothRefPoints(worldRefPoint: ProjectedCoordinate): MapState {
        val newViewport = viewport.withBothRefPoints(worldRefPoint)
        if (viewport !== newViewport)
            return MapState(
                newViewport.projection, newViewport.displayBounds, newViewport.dpi,
                newViewport.worldRefPoint,
                newViewport.displayRefPoint, relativeDisplayRefPoint(newViewport.displayBounds, newViewport.displayRefPoint), useRelativeDisplayRefPoint,
                newViewport.scale, isMapOrientationNorthUp, mapOrientation
            )
        return this
    }

    fun withScale(scale: Double): MapState {
        if (viewport.scale != scale)
            return MapState(
                viewport.projection, viewport.displayBounds, viewport.dpi,
                viewport.worldRefPoint,
                absoluteDisplayRefPoint, relativeDisplayRefPoint, useRelativeDisplayRefPoint,
                scale, isMapOrientationNorthUp, mapOrientation
            )
        return this
    }

    fun withMapOrientationNorthUp(mapOrientationNorthUp: Boolean): MapState {
        if (isMapOrientationNorthUp != mapOrientationNorthUp)
            return MapState(
                viewport.projection, viewport.displayBounds, viewport.dpi,
                viewport.worldRefPoint,
                absoluteDisplayRefPoint, relativeDisplayRefPoint, useRelativeDisplayRefPoint,
                viewport.scale, mapOrientationNorthUp, mapOrientation
            )
        return this
    }

    fun withMapOrientation(mapOrientation: Double): MapState {
        if (this.mapOrientation != mapOrientation)
            return MapState(
                viewport.projection, viewport.displayBounds, viewport.dpi,
                viewport.worldRefPoint,
                absoluteDisplayRefPoint, relativeDisplayRefPoint, useRelativeDisplayRefPoint,
                viewport.scale, isMapOrientationNorthUp, mapOrientation
            )
        return this
    }

    @JvmOverloads
    fun withTranslationBy(
        deltaX: Double,
        deltaY: Double,
        pivot: RasterCoordinate? = viewport.getDisplayRefPoint(RELATIVE_CENTER_POINT)
    ): MapState {
        // Only the display reference point moves, and worldRefPoint stays, so the map shifts on
        // screen: (512, 384) moved by (10, -5) becomes (522, 379). The flag is forced to false so
        // that init keeps this absolute point and recomputes the relative one from it.
        if (deltaX != 0.0 || deltaY != 0.0) {
            val oldDisplayRefPoint = viewport.displayRefPoint
            val newDisplayRefPoint = GIS.viewportFactory
                .createRasterCoordinate(oldDisplayRefPoint.x + deltaX, oldDisplayRefPoint.y + deltaY)
            return MapState(
                viewport.projection, viewport.displayBounds, viewport.dpi,
                viewport.worldRefPoint,
                newDisplayRefPoint, relativeDisplayRefPoint, false,
                viewport.scale, isMapOrientationNorthUp, mapOrientation
            )
        }
        return this
    }

    fun withScaleBy(factor: Double): MapState {
        if (factor != 1.0)
            // The factor multiplies the current scale, so 2.0 on 1.0E-7 gives 2.0E-7; a factor of
            // exactly 1.0 returns this.
            return withScale(factor * viewport.scale)
        return this
    }

    fun withScaleBy(factor: Double, pivot: RasterCoordinate): MapState {
        if (factor != 1.0)
            // Re-anchors both reference points at pivot first, so the scale change is applied to a
            // state whose display reference point is pivot.
            return withBothRefPoints(pivot).withScale(factor * viewport.scale)
        return this
    }

    fun withRotationBy(deltaDeg: Double): MapState {
        if (deltaDeg != 0.0)
            // The new orientation is built from mapOrientation, not from viewport.rotation, which
            // already includes any north-up offset that init adds again.
            return withMapOrientation(deltaDeg + mapOrientation)
        return this
    }

    fun withRotationBy(deltaDeg: Double, pivot: RasterCoordinate): MapState {
        if (deltaDeg != 0.0)
            // Same order as scaling around a pivot: re-anchor at pivot, then add deltaDeg to the
            // stored mapOrientation.
            return withBothRefPoints(pivot).withMapOrientation(deltaDeg + mapOrientation)
        return this
    }

    companion object {
        val RELATIVE_CENTER_POINT: RelativePosition = RelativePosition(0.5, 0.5)
        /**
         * Built while the companion is initialized, so GIS.projectionFactory and
         * GIS.viewportFactory must be usable when MapState is first loaded.
         */
        val DEFAULT = createDefault()

        private fun createDefault(): MapState {
            val pFact = GIS.projectionFactory
            val vFact = GIS.viewportFactory
            val projection = pFact.createDefaultProjection()
            val worldRefPoint = projection.toProjectedCoordinate(0.0, 0.0)
            val relativeDisplayRefPoint = RelativePosition(0.5, 0.5)
            val displayBounds = vFact.createRasterBounds(0.0, 0.0, 1024.0, 1024.0)
            // The defaults are bounds of 0 to 1024 on both axes, 96 dpi, the relative center as
            // display reference, scale 1.0E-7, north-up off and orientation 0; the world point is
            // the projection of longitude 0 and latitude 0.
            return MapState(
                projection, displayBounds, 96.0, worldRefPoint, relativeDisplayRefPoint,
                1.0E-7, false, 0.0
            )
        }

        private fun absoluteDisplayRefPoint(
            displayBounds: RasterBounds,
            relativeDisplayRefPoint: RelativePosition
        ): RasterCoordinate {
            // For example, relX 0.25 on a width of 800 gives x = 200; zero width gives 0 and needs
            // no guard.
            val x = relativeDisplayRefPoint.relX * displayBounds.width
            val y = relativeDisplayRefPoint.relY * displayBounds.height
            return GIS.viewportFactory.createRasterCoordinate(x, y)
        }

        private fun relativeDisplayRefPoint(
            displayBounds: RasterBounds,
            absoluteDisplayRefPoint: RasterCoordinate
        ): RelativePosition {
            // Empty bounds return (0, 0) instead of dividing by a zero width or height.
            return if (displayBounds.isEmpty)
                RelativePosition(0.0, 0.0)
            else {
                val relX = absoluteDisplayRefPoint.x / displayBounds.width
                val relY = absoluteDisplayRefPoint.y / displayBounds.height
                RelativePosition(relX, relY)
            }
        }

        private fun northUpOffset(projection: Projection, pivot: ProjectedCoordinate): Double {
            // The sign is flipped so that adding this offset to the rotation undoes the angle
            // reported for north at the pivot.
            return -projection.toProjectedAzimuthDeg(pivot, 0.0)
        }
    }
}
