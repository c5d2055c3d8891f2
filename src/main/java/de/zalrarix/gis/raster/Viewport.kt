package de.zalrarix.gis.raster

import de.zalrarix.gis.geo.GeoBounds
import de.zalrarix.gis.geo.GeoCoordinate
import de.zalrarix.gis.proj.ProjectedBounds
import de.zalrarix.gis.proj.ProjectedCoordinate
import de.zalrarix.gis.proj.Projection
import kotlin.js.JsName

/**
 * Immutable view state. Every with* method returns a new Viewport rather than modifying this one.
 */
interface Viewport {

    /**
     * Transforms pass through this projection. The display reference point is pinned to the world
     * reference point, and scale and rotation apply around that pair.
     */
    val projection: Projection
    val displayBounds: RasterBounds

    fun createRasterCoordinate( x: Double, y: Double): RasterCoordinate

    fun createRasterBounds(refPoint: RasterCoordinate, width: Double, height: Double): RasterBounds
    fun createRasterBounds(minX: Double, minY: Double, width: Double, height: Double): RasterBounds

    /**
     * Goes from raster to projected to geographic via the projection.
     */
    @JsName("toGeoCoordinateRef2")
    fun toGeoCoordinate(coordinate: RasterCoordinate): GeoCoordinate

    @JsName("toWorldCoordinateRef")
    fun toWorldCoordinate(coordinate: RasterCoordinate): ProjectedCoordinate

    @JsName("toWorldCoordinateRef2")
    fun toWorldCoordinate(displayX: Double, displayY: Double): ProjectedCoordinate

    /**
     * Projects a given [GeoCoordinate] into the "display" or "render arena"
     * @return The coordinate for display purpose on which the renderer overlay operates (e.g. draw a "pin" on the map).
     */
    @JsName("toDisplayCoordinateRef1")
    fun toDisplayCoordinate(coordinate: GeoCoordinate): RasterCoordinate

    /**
     * Inverse of toWorldCoordinate. The two matrix entry getters give the corresponding affine
     * transforms.
     */
    @JsName("toDisplayCoordinateRef")
    fun toDisplayCoordinate(coordinate: ProjectedCoordinate): RasterCoordinate

    @JsName("worldBoundsRef")
    fun getWorldBounds(): ProjectedBounds

    @JsName("worldBoundaryRef")
    fun getWorldBoundary(): List<ProjectedCoordinate>

    @JsName("rotationRef")
    val rotation: Double

    @JsName("scaleRef")
    val scale: Double

    @JsName("dpiRef")
    val dpi: Double

    @JsName("displayRefPointRef")
    val displayRefPoint: RasterCoordinate

    @JsName("worldRefPointRef")
    val worldRefPoint: ProjectedCoordinate

    @JsName("geoBoundsRef")
    fun getGeoBounds(): GeoBounds

    /**
     * Covers at least the visible geographic bounds. Intended for prefetching beyond the edges.
     */
    @JsName("extendedGeoBoundsRef")
    fun getExtendedGeoBounds(): GeoBounds

    /**
     * @return world (projected) meters per display pixel
     */
    @JsName("worldMetersPerPixelRef")
    fun getWorldMetersPerPixel(): Double

    /**
     * Entries of the affine world-to-display matrix. The display-to-world entries are its inverse.
     */
    fun getWorldToDisplayTransformMatrixEntries(): DoubleArray

    fun getDisplayToWorldTransformMatrixEntries(): DoubleArray

    /**
     * Rotation needed at this point so that north points up, given the projection and the view
     * rotation.
     */
    @JsName("northUpOffsetRef")
    fun getNorthUpOffset(coordinate: ProjectedCoordinate): Double

    fun withProjection(projection: Projection): Viewport
    fun withDisplayBounds(displayBounds: RasterBounds): Viewport

    /**
     * Sets an absolute rotation. withRotationBy adds a delta around a pivot.
     */
    @JsName("withRotationRef")
    fun withRotation(rotation: Double): Viewport

    @JsName("withScaleRef1")
    fun withScale(scale: Double): Viewport

    fun withDPI(dpi: Double): Viewport

    /**
     * Change the display [RasterCoordinate] WITHOUT change the [ProjectedCoordinate] of this instance nor the [Projection].
     */
    @JsName("withDisplayRefPointRef")
    fun withDisplayRefPoint(displayRefPoint: RasterCoordinate): Viewport
    /**
     * Moves which world point sits under the display reference point, which pans the map.
     */
    @JsName("withWorldRefPointRef")
    fun withWorldRefPoint(worldRefPoint: ProjectedCoordinate): Viewport
    /**
     * The relative position is mapped onto displayBounds. It is already clamped to 0..1.
     */
    fun withRelativeDisplayRefPoint(relativeDisplayRefPoint: RelativePosition): Viewport
    // Set the display and the world reference point to the same location.
    fun withBothRefPoints(relativeDisplayRefPoint: RelativePosition): Viewport
    /**
     * Keeps the same pairing as the relative variant, but takes an absolute display point.
     */
    fun withBothRefPoints(displayRefPoint: RasterCoordinate): Viewport
    /**
     * Uses the given world point and its display location as the new pair.
     */
    fun withBothRefPoints(worldRefPoint: ProjectedCoordinate): Viewport
    /**
     * Converts a relative position into a raster coordinate inside displayBounds.
     */
    fun getDisplayRefPoint(relativeDisplayRefPoint: RelativePosition): RasterCoordinate

    /**
     * Deltas are in display units.
     */
    @JsName("withTranslationByRef")
    fun withTranslationBy(deltaX: Double, deltaY: Double): Viewport

    /**
     * The pivot stays fixed on screen while the scale is multiplied by factor.
     */
    @JsName("withScaleByRef")
    fun withScaleBy(factor: Double, pivot: RasterCoordinate): Viewport

    /**
     * The pivot stays fixed on screen while rotating by deltaDeg.
     */
    @JsName("withRotationByRef")
    fun withRotationBy(deltaDeg: Double, pivot: RasterCoordinate): Viewport

    /**
     * The implementation must take the following properties into account:
     * - projection
     * - projection.parameters
     * - EllipsoidRef
     * - displayBounds
     * - rotation
     * - scale
     * - dpi
     * - displayRefPoint
     * - worldRefPoint
     */
    override fun equals(other: Any?): Boolean
    /**
     * Must hash the same properties that equals compares.
     */
    override fun hashCode(): Int
}
