/*
 * Describes a map view: how a projected world plane is placed onto a pixel raster by scale, DPI,
 * rotation and a pair of reference points that must land on each other. The constructor builds a
 * world-to-display affine transform and its inverse once, and every coordinate conversion goes
 * through those two. World bounds, boundary rings and geographic bounds are computed on first
 * request and cached in transient fields. Viewports are treated as immutable: each with... method
 * returns either the same instance or a new ViewportImpl built from the current values with one or
 * two of them replaced.
 */
package de.zalrarix.gis.internal.raster

import de.zalrarix.gis.geo.GeoBounds
import de.zalrarix.gis.geo.GeoCoordinate
import de.zalrarix.gis.internal.proj.ProjectedCoordinateImpl
import de.zalrarix.gis.proj.ProjectedBounds
import de.zalrarix.gis.proj.ProjectedCoordinate
import de.zalrarix.gis.proj.Projection
import de.zalrarix.gis.raster.RasterBounds
import de.zalrarix.gis.raster.RasterCoordinate
import de.zalrarix.gis.raster.RelativePosition
import de.zalrarix.gis.raster.Viewport
import de.zalrarix.gis.util.normalizedLongitude
import de.zalrarix.gis.util.toRadians
import de.zalrarix.kts.geom.Coordinate
import de.zalrarix.kts.geom.util.AffineTransformation
import de.zalrarix.kts.geom.util.NoninvertibleTransformationException
import kotlin.math.max
import kotlin.math.min

/**
 * Base viewport that holds the seven defining values; subclasses supply only computeGeoBounds.
 * worldRefPoint must be a ProjectedCoordinateImpl, because the constructor casts it to reach its
 * inner coordinate.
 */
abstract class AbstractViewportImpl(
    override val projection: Projection,
    override val displayBounds: RasterBounds,
    override val rotation: Double,
    override val scale: Double,
    override val dpi: Double,
    override val displayRefPoint: RasterCoordinate,
    override val worldRefPoint: ProjectedCoordinate
) : Viewport {

    /**
     * World meters covered by one display pixel, the reciprocal of pixelScale below.
     */
    private val _worldMetersPerPixel: Double

    private val _worldToDisplayTransform: AffineTransformation
    /**
     * Filled in init from the inverse of _worldToDisplayTransform, so it is non-null once
     * construction succeeds.
     */
    private var _displayToWorldTransform: AffineTransformation? = null

    @Transient
    private var _worldBounds: ProjectedBounds? = null
    @Transient
    private var _worldBoundaryInternal: List<Coordinate>? = null
    @Transient
    private var _worldBoundary: List<ProjectedCoordinate>? = null
    @Transient
    private var _geoBounds: GeoBounds? = null
    @Transient
    private var _extendedGeoBounds: GeoBounds? = null

    // this is the transformation from world coordinates to display coordinates
    init {
        // 2.54 cm per inch and 100 cm per meter turn dots per inch into pixels per meter; for
        // example 96 dpi gives about 3779.5 px/m.
        val dpm = (100 * this.dpi) / 2.54 //in pixels per meter
        // Pixels per world meter. For example, at 96 dpi and scale 0.0001 this is about 0.378, so
        // _worldMetersPerPixel is about 2.65.
        val pixelScale = dpm * this.scale
        this._worldMetersPerPixel = 1.0 / pixelScale

        // Y is negated because world y grows upward while display y grows downward.
        val scaleTrafo = AffineTransformation.scaleInstance(
            pixelScale, // scale x
            -pixelScale // scale y (flipped!)
        )
        // Scratch point that receives the scaled world reference point, written through the
        // RasterCoordinateImpl cast.
        val pixWorldRefPoint = createRasterCoordinate(0.0, 0.0)
        scaleTrafo.transform(
            (worldRefPoint as ProjectedCoordinateImpl).coordinate,
            (pixWorldRefPoint as RasterCoordinateImpl).coordinate
        )

        // Shift that moves the scaled world reference point onto displayRefPoint, so after this
        // step the two reference points coincide.
        val dx = displayRefPoint.x - pixWorldRefPoint.x
        val dy = displayRefPoint.y - pixWorldRefPoint.y
        val translateTrafo = AffineTransformation.translationInstance(
            dx,
            dy
        )

        // Rotates about displayRefPoint, so the reference point stays where the shift put it, and
        // only the surroundings turn.
        val rotateTrafo = AffineTransformation.rotationInstance(
            this.rotation.toRadians(),
            this.displayRefPoint.x,
            this.displayRefPoint.y
        )
        // Applied as scale, then shift, then rotate; the shift is computed in already-scaled pixel
        // units, so it has to follow the scaling.
        this._worldToDisplayTransform = scaleTrafo
            .compose(translateTrafo)
            .compose(rotateTrafo)


        // A zero scale or zero dpi gives pixelScale 0 and a singular matrix, and construction then
        // fails with a RuntimeException wrapping the cause.
        this._displayToWorldTransform = try {
            this._worldToDisplayTransform.inverse
        } catch (e: NoninvertibleTransformationException) {
            throw RuntimeException("Cannot invert transform.", e)
        }
    }

    final override fun createRasterCoordinate(x: Double, y: Double): RasterCoordinate {
        return RasterCoordinateImpl(x, y)
    }

    override fun createRasterBounds(
        refPoint: RasterCoordinate,
        width: Double,
        height: Double
    ): RasterBounds {
        return RasterBoundsImpl(refPoint, width, height)
    }

    override fun createRasterBounds(
        minX: Double,
        minY: Double,
        width: Double,
        height: Double
    ): RasterBounds {
        return RasterBoundsImpl(minX, minY, width, height)
    }

    override fun toGeoCoordinate(coordinate: RasterCoordinate): GeoCoordinate {
        return projection.toGeoCoordinate(
            toWorldCoordinate(coordinate)
        )
    }

    /**
     * Display pixel to world coordinate through the inverse transform.
     */
    override fun toWorldCoordinate(coordinate: RasterCoordinate): ProjectedCoordinate {
        return toWorldCoordinate(coordinate.x, coordinate.y)
    }

    override fun toWorldCoordinate(displayX: Double, displayY: Double): ProjectedCoordinate {
        val projectedLocation = toWorldCoordinateInternal(displayX, displayY)
        return projection.createProjectedCoordinate(
            projectedLocation.x,
            projectedLocation.y
        )
    }

    /**
     * Returns the raw transformed coordinate without wrapping it through the projection; the
     * boundary ring is built from these.
     */
    private fun toWorldCoordinateInternal(displayX: Double, displayY: Double): Coordinate {
        return this._displayToWorldTransform!!.transform(
            (createRasterCoordinate(displayX, displayY) as RasterCoordinateImpl).coordinate,
            Coordinate()
        )
    }

    override fun toDisplayCoordinate(coordinate: GeoCoordinate): RasterCoordinate {
        return toDisplayCoordinate(
            projection.toProjectedCoordinate(coordinate)
        )
    }

    /**
     * Copies x and y into a new Coordinate, so any ProjectedCoordinate implementation is accepted
     * here without a cast.
     */
    override fun toDisplayCoordinate(coordinate: ProjectedCoordinate): RasterCoordinate {
        val displayCoordinate = this._worldToDisplayTransform.transform(
            Coordinate(coordinate.x, coordinate.y),
            Coordinate()
        )
        return createRasterCoordinate(displayCoordinate.x, displayCoordinate.y)
    }

    override fun getWorldBounds(): ProjectedBounds {
        if (_worldBounds == null) {
            _worldBounds = this.computeWorldBounds()
        }
        return _worldBounds!!
    }

    /**
     * Converts the cached raw boundary ring into projection coordinates once and keeps the result
     * as a read-only copy.
     */
    override fun getWorldBoundary(): List<ProjectedCoordinate> {
        if (_worldBoundary == null) {
            getWorldBoundaryInternal()
            val tmpList = ArrayList<ProjectedCoordinate>()
            for (c: Coordinate in this._worldBoundaryInternal!!) {
                tmpList.add(
                    projection.createProjectedCoordinate(c.x, c.y)
                )
            }
            this._worldBoundary = tmpList.toList()
        }
        return _worldBoundary!!
    }

    /**
     * Subclasses can read the raw ring without the projection wrapping; it is computed once and
     * cached.
     */
    protected fun getWorldBoundaryInternal(): List<Coordinate> {
        if (_worldBoundaryInternal == null) {
            _worldBoundaryInternal = this.computeWorldBoundaryInternal()
        }
        return _worldBoundaryInternal!!
    }

    override fun getGeoBounds(): GeoBounds {
        if (_geoBounds == null) {
            _geoBounds = this.computeGeoBounds()
        }
        return _geoBounds!!
    }

    override fun getExtendedGeoBounds(): GeoBounds {
        if (_extendedGeoBounds == null) {
            _extendedGeoBounds = this.computeExtendedGeoBounds()
        }
        return _extendedGeoBounds!!
    }

    override fun getWorldMetersPerPixel(): Double {
        return this._worldMetersPerPixel
    }

    override fun getWorldToDisplayTransformMatrixEntries(): DoubleArray {
        return this._worldToDisplayTransform.matrixEntries
    }

    override fun getDisplayToWorldTransformMatrixEntries(): DoubleArray {

        return this._displayToWorldTransform!!.matrixEntries
    }

    /**
     * Each with... method returns this when the value is unchanged, compared by identity for
     * objects and by == for doubles. Otherwise it returns a new ViewportImpl, whatever the
     * concrete class of this instance.
     */
    override fun withProjection(projection: Projection): Viewport {
        if (this.projection === projection)
            return this
        return ViewportImpl(
            projection,
            this.displayBounds,
            this.rotation,
            this.scale,
            this.dpi,
            this.displayRefPoint,
            this.worldRefPoint
        )
    }

    override fun withDisplayBounds(displayBounds: RasterBounds): Viewport {
        if (this.displayBounds === displayBounds)
            return this
        return ViewportImpl(
            this.projection,
            displayBounds,
            this.rotation,
            this.scale,
            this.dpi,
            this.displayRefPoint,
            this.worldRefPoint
        )
    }

    override fun withRotation(rotation: Double): Viewport {
        if (this.rotation == rotation)
            return this
        return ViewportImpl(
            this.projection,
            this.displayBounds,
            rotation,
            this.scale,
            this.dpi,
            this.displayRefPoint,
            this.worldRefPoint
        )
    }

    override fun withScale(scale: Double): Viewport {
        if (this.scale == scale)
            return this
        return ViewportImpl(
            this.projection,
            this.displayBounds,
            this.rotation,
            scale,
            this.dpi,
            this.displayRefPoint,
            this.worldRefPoint
        )
    }

    override fun withDPI(dpi: Double): Viewport {
        if (this.dpi == dpi)
            return this
        return ViewportImpl(
            this.projection,
            this.displayBounds,
            this.rotation,
            this.scale,
            dpi,
            this.displayRefPoint,
            this.worldRefPoint
        )
    }

    override fun withDisplayRefPoint(displayRefPoint: RasterCoordinate): Viewport {
        if (this.displayRefPoint === displayRefPoint)
            return this
        return ViewportImpl(
            this.projection,
            this.displayBounds,
            this.rotation,
            this.scale,
            this.dpi,
            displayRefPoint,
            this.worldRefPoint
        )
    }

    override fun withWorldRefPoint(worldRefPoint: ProjectedCoordinate): Viewport {
        if (this.worldRefPoint === worldRefPoint)
            return this
        return ViewportImpl(
            this.projection,
            this.displayBounds,
            this.rotation,
            this.scale,
            this.dpi,
            this.displayRefPoint,
            worldRefPoint
        )
    }

    /**
     * Only the display anchor moves; the world reference point is kept, so the map content shifts
     * along with it.
     */
    override fun withRelativeDisplayRefPoint(relativeDisplayRefPoint: RelativePosition): Viewport {
        return withDisplayRefPoint(this.getDisplayRefPoint(relativeDisplayRefPoint))
    }

    /**
     * Moves the anchor without moving the picture: the new display point is paired with the world
     * point currently under it, so every pixel keeps showing the same location. Returns this when
     * either new point is the same instance as the current one.
     */
    override fun withBothRefPoints(relativeDisplayRefPoint: RelativePosition): Viewport {
        val newDisplayRefPoint = this.getDisplayRefPoint(relativeDisplayRefPoint)
        val newWorldRefPoint = this.toWorldCoordinate(newDisplayRefPoint)

        if (this.displayRefPoint === newDisplayRefPoint || this.worldRefPoint === newWorldRefPoint)
            return this
        return ViewportImpl(
            this.projection,
            this.displayBounds,
            this.rotation,
            this.scale,
            this.dpi,
            newDisplayRefPoint,
            newWorldRefPoint
        )
    }

    override fun withBothRefPoints(displayRefPoint: RasterCoordinate): Viewport {
        val worldRefPoint = this.toWorldCoordinate(displayRefPoint)
        if (this.worldRefPoint === worldRefPoint || this.displayRefPoint === displayRefPoint)
            return this
        return ViewportImpl(
            this.projection,
            this.displayBounds,
            this.rotation,
            this.scale,
            this.dpi,
            displayRefPoint,
            worldRefPoint
        )
    }

    /**
     * Counterpart of the overload above: the display point is taken from wherever the given world
     * point is currently drawn.
     */
    override fun withBothRefPoints(worldRefPoint: ProjectedCoordinate): Viewport {
        val displayRefPoint = this.toDisplayCoordinate(worldRefPoint)
        if (this.worldRefPoint === worldRefPoint || this.displayRefPoint === displayRefPoint)
            return this
        return ViewportImpl(
            this.projection,
            this.displayBounds,
            this.rotation,
            this.scale,
            this.dpi,
            displayRefPoint,
            worldRefPoint
        )
    }

    /**
     * relX and relY are fractions of width and height, and displayBounds.minX/minY are not added.
     * For example, relX 0.5 with width 800 gives x 400.
     */
    override fun getDisplayRefPoint(relativeDisplayRefPoint: RelativePosition): RasterCoordinate {
        return createRasterCoordinate(
            relativeDisplayRefPoint.relX * this.displayBounds.width,
            relativeDisplayRefPoint.relY * this.displayBounds.height
        )
    }

    /**
     * Negated azimuth of the grid direction at this point for geographic bearing 0, the angle that
     * would turn the view so north points up.
     */
    override fun getNorthUpOffset(coordinate: ProjectedCoordinate): Double {
        return -projection.toProjectedAzimuthDeg(coordinate, 0.0)
    }

    /**
     * Unlike the other with... methods, this always builds a new instance, even for a zero delta.
     */
    override fun withTranslationBy(deltaX: Double, deltaY: Double): Viewport {
        val newDisplayRefPoint = createRasterCoordinate(
            this.displayRefPoint.x + deltaX,
            this.displayRefPoint.y + deltaY
        )

        return ViewportImpl(
            this.projection,
            this.displayBounds,
            this.rotation,
            this.scale,
            this.dpi,
            newDisplayRefPoint,
            this.worldRefPoint
        )
    }

    /**
     * The pivot becomes the new display anchor, paired with the world point now under it, so that
     * point stays still on screen while the scale changes. For example, factor 2 turns scale
     * 0.0001 into 0.0002 and halves the world meters per pixel.
     */
    override fun withScaleBy(factor: Double, pivot: RasterCoordinate): Viewport {
        val newScale = this.scale * factor
        val newWorldRefPoint = this.toWorldCoordinate(pivot)
        return ViewportImpl(
            this.projection,
            this.displayBounds,
            this.rotation,
            newScale,
            this.dpi,
            pivot,
            newWorldRefPoint
        )
    }

    /**
     * Uses the same pivot pairing as withScaleBy, so the rotation turns around the pivot rather
     * than the old anchor; deltaDeg is added to the current angle.
     */
    override fun withRotationBy(deltaDeg: Double, pivot: RasterCoordinate): Viewport {
        val newRotation = this.rotation + deltaDeg
        val newWorldRefPoint = this.toWorldCoordinate(pivot)
        return ViewportImpl(
            this.projection,
            this.displayBounds,
            newRotation,
            this.scale,
            this.dpi,
            pivot,
            newWorldRefPoint
        )
    }

    /**
     * Maps all four display corners, because with rotation any of them can be an extreme. At
     * rotation 0, the display corner (minX, maxY) becomes the world minimum, since y is flipped.
     */
    private fun computeWorldBounds(): ProjectedBounds {
        val ll = this.toWorldCoordinate(this.displayBounds.minX, this.displayBounds.maxY)
        val ul = this.toWorldCoordinate(this.displayBounds.minX, this.displayBounds.minY)
        val ur = this.toWorldCoordinate(this.displayBounds.maxX, this.displayBounds.minY)
        val lr = this.toWorldCoordinate(this.displayBounds.maxX, this.displayBounds.maxY)

        val minX = min(ll.x, min(ul.x, min(ur.x, lr.x)))
        val maxX = max(ll.x, max(ul.x, max(ur.x, lr.x)))
        val minY = min(ll.y, min(ul.y, min(ur.y, lr.y)))
        val maxY = max(ll.y, max(ul.y, max(ur.y, lr.y)))
        return projection.createProjectedBounds(minX, minY, maxX - minX, maxY - minY)
    }

    /**
     * Traces the display rectangle as a closed ring of 17 world points. Each edge is split into
     * quarters, and the edges run left edge bottom to top, top edge left to right, right edge top
     * to bottom, bottom edge right to left. ll is repeated at the end to close the ring. For
     * example, height 400 gives dy 100 and left-edge points at maxY, maxY-100, maxY-200, maxY-300
     * and minY.
     */
    private fun computeWorldBoundaryInternal(): List<Coordinate> {
        val dx = this.displayBounds.width / 4
        val dy = this.displayBounds.height / 4

        val ll = this.toWorldCoordinateInternal(this.displayBounds.minX, this.displayBounds.maxY)

        return listOf(
            ll,
            this.toWorldCoordinateInternal(this.displayBounds.minX, this.displayBounds.maxY - 1 * dy),
            this.toWorldCoordinateInternal(this.displayBounds.minX, this.displayBounds.maxY - 2 * dy),
            this.toWorldCoordinateInternal(this.displayBounds.minX, this.displayBounds.maxY - 3 * dy),
            this.toWorldCoordinateInternal(this.displayBounds.minX, this.displayBounds.minY),
            this.toWorldCoordinateInternal(this.displayBounds.minX + 1 * dx, this.displayBounds.minY),
            this.toWorldCoordinateInternal(this.displayBounds.minX + 2 * dx, this.displayBounds.minY),
            this.toWorldCoordinateInternal(this.displayBounds.minX + 3 * dx, this.displayBounds.minY),
            this.toWorldCoordinateInternal(this.displayBounds.maxX, this.displayBounds.minY),
            this.toWorldCoordinateInternal(this.displayBounds.maxX, this.displayBounds.minY + 1 * dy),
            this.toWorldCoordinateInternal(this.displayBounds.maxX, this.displayBounds.minY + 2 * dy),
            this.toWorldCoordinateInternal(this.displayBounds.maxX, this.displayBounds.minY + 3 * dy),
            this.toWorldCoordinateInternal(this.displayBounds.maxX, this.displayBounds.maxY),
            this.toWorldCoordinateInternal(this.displayBounds.maxX - 1 * dx, this.displayBounds.maxY),
            this.toWorldCoordinateInternal(this.displayBounds.maxX - 2 * dx, this.displayBounds.maxY),
            this.toWorldCoordinateInternal(this.displayBounds.maxX - 3 * dx, this.displayBounds.maxY),
            ll
        )

    }

    /**
     * Subclasses derive geographic bounds from the viewport; getGeoBounds caches the result.
     */
    protected abstract fun computeGeoBounds(): GeoBounds

    /**
     * Calls computeGeoBounds itself, so it neither reads nor fills the _geoBounds cache.
     */
    private fun computeExtendedGeoBounds(): GeoBounds {

        return try {
            val geoBounds = this.computeGeoBounds()

            val x = geoBounds.refPoint.lonDeg
            val y = geoBounds.refPoint.latDeg
            val w = geoBounds.widthDeg
            val h = geoBounds.heightDeg

            // Starts half a width and half a height back and doubles both sizes. For example, lon
            // 10 and width 20 give start 0 and width 40; lat 40 and height 20 give start 30 and
            // height min(40, 59) = 40.
            val u = normalizedLongitude(x - w / 2)
            // Clamps the south edge at -89, the width at 359.9, and the height so that the north
            // edge stays at or below 89.
            val v = max(y - h / 2, -89.0)
            val ww = min(2 * w, 359.9)
            val hh = min(2 * h, 89 - v)

            this.projection.ellipsoid.createGeoBounds(u, v, ww, hh)
        } catch (e: Exception) {
            // Any failure while computing or widening the bounds gives zero-size bounds at 0,0
            // instead of an exception.
            this.projection.ellipsoid.createGeoBounds(0.0, 0.0, 0.0, 0.0)
        }
    }

    /**
     * Equal only for the exact same runtime class and the same seven constructor values; the
     * cached fields are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as AbstractViewportImpl

        if (projection != other.projection) return false
        if (displayBounds != other.displayBounds) return false
        if (rotation != other.rotation) return false
        if (scale != other.scale) return false
        if (dpi != other.dpi) return false
        if (displayRefPoint != other.displayRefPoint) return false
        if (worldRefPoint != other.worldRefPoint) return false

        return true
    }

    /**
     * Combines the same seven values as equals, in the same order, with multiplier 31.
     */
    override fun hashCode(): Int {
        var result = projection.hashCode()
        result = 31 * result + displayBounds.hashCode()
        result = 31 * result + rotation.hashCode()
        result = 31 * result + scale.hashCode()
        result = 31 * result + dpi.hashCode()
        result = 31 * result + displayRefPoint.hashCode()
        result = 31 * result + worldRefPoint.hashCode()
        return result
    }


}
