/*
 * Tests MapState, whose with methods return a new state or, when nothing changes, the same
 * instance, together with its viewport's mapping between world and display. The default state
 * shows the pseudo Mercator world centred on 0,0 in a 1024 pixel square. The tests resize, drag,
 * scale and rotate that state and check which display and world reference points stay fixed.
 */
package de.zalrarix.gis.map

import de.zalrarix.gis.GIS
import de.zalrarix.gis.raster.RasterCoordinate
import de.zalrarix.gis.raster.RelativePosition
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

class MapStateTest {
    private val viewports = GIS.viewportFactory
    private val projections = GIS.projectionFactory
    private val default = MapState.DEFAULT

    /**
     * The tolerance is in pixels, a millionth by default.
     */
    private fun assertAt(x: Double, y: Double, c: RasterCoordinate, eps: Double = 1e-6) {
        assertEquals(x, c.x, eps, "x of $c")
        assertEquals(y, c.y, eps, "y of $c")
    }

    @Test
    fun defaultState() {
        val viewport = default.viewport
        assertEquals("WGS84-PseudoMercator", viewport.projection.id)
        assertEquals(1024.0, viewport.displayBounds.width)
        assertEquals(1024.0, viewport.displayBounds.height)
        assertAt(512.0, 512.0, viewport.displayRefPoint)
        // The display centre maps back to longitude 0 and latitude 0.
        val centre = viewport.toGeoCoordinate(viewports.createRasterCoordinate(512.0, 512.0))
        assertEquals(0.0, centre.lonDeg, 1e-9)
        assertEquals(0.0, centre.latDeg, 1e-9)
        assertEquals(1e-7, viewport.scale)
        assertEquals(96.0, viewport.dpi)
    }

    @Test
    fun displayReferencePoints() {
        // A relative reference point follows the display bounds, an absolute one stays.
        val wide = viewports.createRasterBounds(0.0, 0.0, 2048.0, 1024.0)
        assertAt(1024.0, 512.0, default.withDisplayBounds(wide).viewport.displayRefPoint)
        // A raster coordinate given as the display reference point, instead of a relative
        // position, pins it at 100,200 whatever the display bounds.
        val absolute = MapState(
            default.viewport.projection, default.viewport.displayBounds, 96.0, default.viewport.worldRefPoint,
            viewports.createRasterCoordinate(100.0, 200.0), 1e-7, false, 0.0
        )
        assertAt(100.0, 200.0, absolute.withDisplayBounds(wide).viewport.displayRefPoint)

        // A drag moves the map with it and makes the reference point absolute.
        val dragged = default.withTranslationBy(10.0, -20.0)
        // Dragging by 10 and −20 pixels moves the world point from the centre 512,512 to 522,492,
        // and widening the display afterwards leaves it there.
        assertAt(522.0, 492.0, dragged.viewport.toDisplayCoordinate(default.viewport.worldRefPoint))
        assertAt(522.0, 492.0, dragged.withDisplayBounds(wide).viewport.displayRefPoint)
    }

    @Test
    fun pivotStaysUnderThePivot() {
        val pivot = viewports.createRasterCoordinate(100.0, 100.0)
        val underPivot = default.viewport.toWorldCoordinate(pivot)
        // Doubling the scale from 1e-7 to 2e-7 about a pivot keeps the world point under 100,100
        // in place, and a 30 degree rotation about it does the same.
        val scaled = default.withScaleBy(2.0, pivot)
        assertEquals(2e-7, scaled.viewport.scale)
        assertAt(100.0, 100.0, scaled.viewport.toDisplayCoordinate(underPivot))
        val rotated = default.withRotationBy(30.0, pivot)
        assertEquals(30.0, rotated.mapOrientation)
        assertAt(100.0, 100.0, rotated.viewport.toDisplayCoordinate(underPivot))
        // withBothRefPoints accepts a world point, a relative position or a raster coordinate.
        // 100/1024 of 1024 pixels is again pixel 100, and a raster coordinate sets the world
        // reference to the point beneath it.
        assertAt(100.0, 100.0, default.withBothRefPoints(underPivot).viewport.displayRefPoint)
        assertAt(100.0, 100.0, default.withBothRefPoints(RelativePosition(100.0 / 1024, 100.0 / 1024)).viewport.displayRefPoint)
        assertEquals(underPivot, default.withBothRefPoints(pivot).viewport.worldRefPoint)
    }

    @Test
    fun northUp() {
        val transverse = projections.createProjection("WGS84-TransverseMercator", mapOf("central_meridian" to 9.0))
        val ref = transverse.toProjectedCoordinate(15.0, 50.0)
        // A scale of 1e-6 at 96 DPI is 0.0254/96/1e-6 ≈ 264.58 m per pixel.
        val state = MapState(
            transverse, default.viewport.displayBounds, 96.0, ref, MapState.RELATIVE_CENTER_POINT, 1e-6, true, 0.0
        )
        // North of the reference point lies straight up the display.
        val north = state.viewport.toDisplayCoordinate(GIS.ellipsoidFactory.WGS84.createGeoCoordinate(15.0, 50.01))
        // x stays at 512 because the point is due north, and y becomes 1114.42 m / 264.58 m ≈ 4.21
        // pixels less than 512.
        assertEquals(512.0, north.x, 1e-3)
        // 0.01 degrees of meridian, 1112.35 m, times the scale 1.00186 six degrees off the meridian,
        // over 264.58 m per pixel.
        assertEquals(507.79, north.y, 0.02)

        // Rotations add to whatever rotation the north-up state already has, while mapOrientation
        // counts only the rotation applied, so it returns to 0 after +10 and −10.
        val turnedBack = state.withRotationBy(10.0).withRotationBy(-10.0)
        assertEquals(state.viewport.rotation, turnedBack.viewport.rotation, 1e-9)
        assertEquals(0.0, turnedBack.mapOrientation, 1e-9)
        assertEquals(state.viewport.rotation + 10.0, state.withRotationBy(10.0).viewport.rotation, 1e-9)
        assertEquals(10.0, state.withRotationBy(10.0, viewports.createRasterCoordinate(100.0, 100.0)).mapOrientation, 1e-9)
        // Turning north-up off with an orientation of 0 leaves no rotation at all.
        assertEquals(0.0, state.withMapOrientationNorthUp(false).viewport.rotation)
    }

    @Test
    fun withChanges() {
        assertEquals(2e-7, default.withScale(2e-7).viewport.scale)
        // 3 × 1e-7 is not exactly 3e-7 in binary floating point, hence the tiny tolerance.
        assertEquals(3e-7, default.withScaleBy(3.0).viewport.scale, 1e-20)
        assertEquals(30.0, default.withMapOrientation(30.0).viewport.rotation)
        assertEquals(30.0, default.withRotationBy(30.0).viewport.rotation)
        assertEquals(192.0, default.withDPI(192.0).viewport.dpi)
        val mercator = projections.createProjection("WGS84-Mercator")
        assertSame(mercator, default.withProjection(mercator).viewport.projection)

        // Each call that changes nothing returns the very same instance.
        assertSame(default, default.withScale(1e-7))
        assertSame(default, default.withScaleBy(1.0))
        assertSame(default, default.withDPI(96.0))
        assertSame(default, default.withMapOrientation(0.0))
        assertSame(default, default.withRotationBy(0.0))
        assertSame(default, default.withTranslationBy(0.0, 0.0))
        assertSame(default, default.withMapOrientationNorthUp(false))
        assertSame(default, default.withProjection(default.viewport.projection))
        assertSame(default, default.withDisplayBounds(default.viewport.displayBounds))
    }
}
