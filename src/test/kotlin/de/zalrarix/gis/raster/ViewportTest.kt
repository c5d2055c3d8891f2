/*
 * Checks a viewport that maps projected world metres to an 800 by 600 pixel display, built
 * unrotated at scale 1e-7 and 96 dpi with the projected point of longitude 13.4, latitude 52.5
 * pinned to the display centre (400, 300). Each expected pixel or metre is derived from
 * metersPerPixel, so changing the scale or dpi in the initialisers moves every expectation with
 * it. The tests cover point and matrix transforms, the view's world and geographic bounds, and the
 * with-methods that derive changed viewports, whose equality and hash code are compared with a
 * freshly built copy.
 */
package de.zalrarix.gis.raster

import de.zalrarix.gis.GIS
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import kotlin.math.atan
import kotlin.math.sinh

class ViewportTest {
    private val factory = GIS.viewportFactory
    private val projection = GIS.projectionFactory.createDefaultProjection()
    private val berlin = projection.toProjectedCoordinate(13.4, 52.5)
    /**
     * The arguments after the raster bounds are rotation 0, scale 1e-7 and 96 dpi, then the
     * display reference point and the world point placed on it.
     */
    private val viewport = factory.createViewport(
        projection, factory.createRasterBounds(0.0, 0.0, 800.0, 600.0), 0.0, 1e-7, 96.0,
        factory.createRasterCoordinate(400.0, 300.0), berlin
    )
    // 0.0254 m per inch / (96 pixels per inch * 1e-7)
    private val metersPerPixel = 0.0254 / 96e-7

    /**
     * Compares both axes with the tolerance eps, naming the coordinate in the failure message.
     */
    private fun assertAt(x: Double, y: Double, c: de.zalrarix.gis.GISCoordinate, eps: Double = 1e-6) {
        assertEquals(x, c.x, eps, "x of $c")
        assertEquals(y, c.y, eps, "y of $c")
    }

    /** The display position of a world point offset from Berlin by dx, dy metres. */
    private fun Viewport.display(dx: Double, dy: Double) =
        toDisplayCoordinate(projection.createProjectedCoordinate(berlin.x + dx, berlin.y + dy))

    @Test
    fun transforms() {
        // 2645.8333 is metersPerPixel written out, checked against the viewport's own figure.
        assertEquals(2645.8333, viewport.getWorldMetersPerPixel(), 1e-4)
        assertAt(400.0, 300.0, viewport.toDisplayCoordinate(berlin))
        // Display y runs downward, so a point one pixel-width east and two north of Berlin lands
        // one pixel right and two up, at (401, 298).
        assertAt(401.0, 298.0, viewport.display(metersPerPixel, 2 * metersPerPixel))
        // The inverse: 10 pixels right and 20 down from the reference point lie 10 pixel-widths
        // east and 20 south of Berlin.
        assertAt(berlin.x + 10 * metersPerPixel, berlin.y - 20 * metersPerPixel, viewport.toWorldCoordinate(410.0, 320.0))
        // Display to geographic and back at the reference point must give Berlin's longitude and
        // latitude and the same pixel again.
        val geo = viewport.toGeoCoordinate(factory.createRasterCoordinate(400.0, 300.0))
        assertEquals(13.4, geo.lonDeg, 1e-9)
        assertEquals(52.5, geo.latDeg, 1e-9)
        assertAt(400.0, 300.0, viewport.toDisplayCoordinate(geo))

        // Both arrays are read as row-major 2x3 affine matrices, so entry 4, the y scale, carries
        // the negative sign of the y flip.
        val w = viewport.getWorldToDisplayTransformMatrixEntries()
        val d = viewport.getDisplayToWorldTransformMatrixEntries()
        assertEquals(1 / metersPerPixel, w[0], 1e-12)
        assertEquals(-1 / metersPerPixel, w[4], 1e-12)
        // The two 2x3 matrices are inverse: their product is the identity.
        assertEquals(1.0, w[0] * d[0] + w[1] * d[3], 1e-12)
        assertEquals(0.0, w[0] * d[1] + w[1] * d[4], 1e-12)
        // Translation terms hold world coordinates in the millions of metres, so they get the
        // looser tolerance of 1e-6.
        assertEquals(0.0, w[0] * d[2] + w[1] * d[5] + w[2], 1e-6)
        assertEquals(1.0, w[3] * d[1] + w[4] * d[4], 1e-12)
        assertEquals(0.0, w[3] * d[2] + w[4] * d[5] + w[5], 1e-6)
        assertEquals(0.0, viewport.getNorthUpOffset(berlin), 1e-9)
    }

    @Test
    fun boundsOfTheView() {
        // With the reference point at the display centre, the world bounds reach 400 pixel-widths
        // left of Berlin and 300 below it, spanning 800 by 600 pixel-widths.
        val world = viewport.getWorldBounds()
        assertEquals(berlin.x - 400 * metersPerPixel, world.minX, 1e-6)
        assertEquals(berlin.y - 300 * metersPerPixel, world.minY, 1e-6)
        assertEquals(800 * metersPerPixel, world.width, 1e-6)
        assertEquals(600 * metersPerPixel, world.height, 1e-6)
        val boundary = viewport.getWorldBoundary()
        // The boundary is a closed ring of 17 points whose last equals its first, which is the
        // lower left world corner.
        assertEquals(17, boundary.size)
        assertEquals(boundary.first(), boundary.last())
        assertAt(world.minX, world.minY, boundary.first())

        // The inverse of the spherical Mercator: lon = x / a, lat = atan(sinh(y / a)).
        val a = 6378137.0
        val geo = viewport.getGeoBounds()
        assertEquals(Math.toDegrees(world.minX / a), geo.westBoundLongitude, 1e-6)
        assertEquals(Math.toDegrees(world.maxX / a), geo.eastBoundLongitude, 1e-6)
        assertEquals(Math.toDegrees(atan(sinh(world.minY / a))), geo.southBoundLatitude, 1e-6)
        assertEquals(Math.toDegrees(atan(sinh(world.maxY / a))), geo.northBoundLatitude, 1e-6)

        // The extended bounds grow by half the width and half the height on every side, doubling
        // both spans about the same centre.
        val extended = viewport.getExtendedGeoBounds()
        assertEquals(geo.westBoundLongitude - geo.widthDeg / 2, extended.westBoundLongitude, 1e-9)
        assertEquals(geo.southBoundLatitude - geo.heightDeg / 2, extended.southBoundLatitude, 1e-9)
        assertEquals(2 * geo.widthDeg, extended.widthDeg, 1e-9)
        assertEquals(2 * geo.heightDeg, extended.heightDeg, 1e-9)
    }

    @Test
    fun withChanges() {
        // Translating by (10, 5) pixels moves Berlin from (400, 300) to (410, 305).
        assertAt(410.0, 305.0, viewport.withTranslationBy(10.0, 5.0).toDisplayCoordinate(berlin))

        val pivot = factory.createRasterCoordinate(100.0, 100.0)
        // The world point under the pivot before any change; scaling or rotating about the pivot
        // must keep it there.
        val underPivot = viewport.toWorldCoordinate(pivot)
        val scaled = viewport.withScaleBy(2.0, pivot)
        assertEquals(2e-7, scaled.scale)
        assertAt(100.0, 100.0, scaled.toDisplayCoordinate(underPivot))
        // Doubling the scale doubles each offset from the pivot: Berlin is (300, 200) away and
        // moves to (700, 500).
        assertAt(100.0 + 2 * (400.0 - 100.0), 100.0 + 2 * (300.0 - 100.0), scaled.toDisplayCoordinate(berlin))
        val rotated = viewport.withRotationBy(90.0, pivot)
        assertEquals(90.0, rotated.rotation)
        assertAt(100.0, 100.0, rotated.toDisplayCoordinate(underPivot))
        // A quarter turn from +x toward +y about the pivot takes the offset (300, 200) to (-200, 300).
        assertAt(-100.0, 400.0, rotated.toDisplayCoordinate(berlin))

        val somewhere = projection.createProjectedCoordinate(berlin.x + 1e5, berlin.y - 3e4)
        // Each form, a relative position, a pixel or a world point, yields a viewport that no
        // longer compares equal yet keeps Berlin at (400, 300).
        for (v in listOf(
            viewport.withBothRefPoints(RelativePosition(0.25, 0.75)),
            viewport.withBothRefPoints(pivot),
            viewport.withBothRefPoints(somewhere),
        )) {
            assertNotEquals(viewport, v)
            val p = v.toDisplayCoordinate(berlin)
            assertAt(400.0, 300.0, p)
        }
        // A relative position scales the display size: 0.25 * 800 = 200 and 0.75 * 600 = 450.
        assertAt(200.0, 450.0, viewport.withBothRefPoints(RelativePosition(0.25, 0.75)).displayRefPoint)
        // Moving only the display reference point carries Berlin, the world reference point, onto
        // that pixel.
        assertAt(200.0, 450.0, viewport.withRelativeDisplayRefPoint(RelativePosition(0.25, 0.75)).toDisplayCoordinate(berlin))

        assertEquals(viewport, viewport.withRotation(0.0))
        // Setting the scale it already has returns the very same instance, not merely an equal
        // one.
        assertSame(viewport, viewport.withScale(1e-7))
        assertEquals(192.0, viewport.withDPI(192.0).dpi)
        // Built from the same arguments with Berlin projected anew, this copy must be equal and
        // hash alike, so equality compares values, not identity.
        val copy = factory.createViewport(
            projection, factory.createRasterBounds(0.0, 0.0, 800.0, 600.0), 0.0, 1e-7, 96.0,
            factory.createRasterCoordinate(400.0, 300.0), projection.toProjectedCoordinate(13.4, 52.5)
        )
        assertEquals(viewport, copy)
        assertEquals(viewport.hashCode(), copy.hashCode())
        assertTrue(viewport != viewport.withWorldRefPoint(somewhere))
    }
}
