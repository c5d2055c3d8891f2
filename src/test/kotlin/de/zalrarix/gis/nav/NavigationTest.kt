/*
 * Tests the navigator on several tasks. These are signed turn angles, turn radius from speed and
 * bank, arcs fitted into the corner between two legs, polygon orientation, points found from
 * azimuth and distance, and plain azimuth and distance on a projected plane. The legs meet at wp2,
 * at 10 E 50 N. The helpers measure along geodesics or rhumb lines and give the tangent length an
 * arc needs, so navigator output is compared with independent measurements.
 */
package de.zalrarix.gis.nav

import de.zalrarix.gis.GIS
import de.zalrarix.gis.geo.GeoCoordinate
import de.zalrarix.gis.geo.GeoLineType
import de.zalrarix.gis.proj.ProjectedNavigator
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class NavigationTest {
    private val navigator = GIS.navigator
    private val wgs84 = GIS.ellipsoidFactory.WGS84
    private val wp2 = wgs84.createGeoCoordinate(10.0, 50.0)

    /**
     * Measures along a rhumb line only when asked and along the geodesic otherwise, so each turn
     * is checked with the line type it was built on.
     */
    private fun distance(a: GeoCoordinate, b: GeoCoordinate, type: GeoLineType = GeoLineType.GEODESIC) =
        (if (type == GeoLineType.RHUMB) navigator.rhumbLine(a, b) else navigator.geodesicLine(a, b)).distanceMeters

    /** The legs touch the arc r / tan(alpha) from the corner, alpha being half the angle between the legs. */
    private fun tangentLength(turn: Turn) = turn.radiusMeters * Math.tan(Math.toRadians(Math.abs(turn.turnAngleDeg)) / 2)

    @Test
    fun turnAngles() {
        // The smallest turn is signed, positive clockwise: 350 to 10 is +20, 10 to 350 is −20, and
        // a half turn counts as +180.
        assertEquals(20.0, navigator.smallestTurnAngleDeg(350.0, 10.0))
        assertEquals(-20.0, navigator.smallestTurnAngleDeg(10.0, 350.0))
        assertEquals(180.0, navigator.smallestTurnAngleDeg(90.0, 270.0))
        // Once the direction is fixed the angle can exceed 180: counter-clockwise from 350 to 10
        // is −340, and clockwise from 10 to 350 is +340.
        assertEquals(20.0, navigator.turnAngleDeg(350.0, 10.0, true))
        assertEquals(-340.0, navigator.turnAngleDeg(350.0, 10.0, false))
        assertEquals(340.0, navigator.turnAngleDeg(10.0, 350.0, true))
        // v^2 / (g tan(bank)) = 2500 / (9.80665 * 0.5773503)
        assertEquals(441.550, navigator.turnRadiusMeters(50.0, 30.0), 1e-3)
        // (2 · 6378137 + 6356752.3142)/3 = 6371008.7714 m, the mean of the ellipsoid's three
        // semi-axes.
        assertEquals(6371008.7714, navigator.meanEarthRadius(wgs84), 1e-4)
    }

    @Test
    fun turnsThroughALocalProjection() {
        // Flying north along meridian 10 E to wp2 and then east is a right turn of 90 degrees. The
        // arc therefore starts on the meridian, ends on the parallel 50 and runs 1000 · π/2 ≈
        // 1570.8 m.
        val wp1 = wgs84.createGeoCoordinate(10.0, 49.8)
        val right = navigator.createTurn(wp1, wp2, wgs84.createGeoCoordinate(10.3, 50.0), 1000.0)
        assertTrue(right.isClockwise)
        assertEquals(90.0, right.turnAngleDeg, 0.2)
        assertEquals(1000.0, right.radiusMeters)
        // For 90 degrees the tangent points lie 1000 · tan 45° = 1000 m from the corner.
        assertEquals(tangentLength(right), distance(wp2, right.from), 1.0)
        assertEquals(tangentLength(right), distance(wp2, right.to), 1.0)
        assertEquals(10.0, right.from.lonDeg, 1e-9)
        assertEquals(50.0, right.to.latDeg, 1e-4)
        assertEquals(1000.0, distance(right.center, right.from), 1.0)
        assertEquals(1000.0, distance(right.center, right.to), 1.0)
        assertEquals(1000.0 * Math.PI / 2, right.distanceMeters, 5.0)
        assertEquals(0.0, right.getAzimuthDegAt(0.0), 1e-9)
        assertEquals(90.0, right.getAzimuthDegAt(1.0), 0.2)
        assertEquals(0.0, distance(right.from, right.getLocationAt(0.0)), 1.0)
        assertEquals(0.0, distance(right.to, right.getLocationAt(1.0)), 1.0)
        assertEquals(1000.0, distance(right.center, right.getLocationAt(0.5)), 1.0)

        // Turning west instead flips the sign and puts the centre west of the meridian.
        val left = navigator.createTurn(wp1, wp2, wgs84.createGeoCoordinate(9.7, 50.0), 1000.0)
        assertFalse(left.isClockwise)
        assertEquals(-90.0, left.turnAngleDeg, 0.2)
        assertTrue(left.center.lonDeg < 10.0)
    }

    @Test
    fun turnsAlongGeoLines() {
        // The legs are 20 km rhumb lines due south and due east of wp2, plenty of room for a 1000
        // m radius.
        val wp1 = navigator.rhumbPoint(wp2, 180.0, 20000.0)
        val wp3 = navigator.rhumbPoint(wp2, 90.0, 20000.0)
        for (type in listOf(GeoLineType.GEODESIC, GeoLineType.RHUMB)) {
            val turn = navigator.createTurn(wp1, wp2, wp3, 1000.0, type)
            assertTrue(turn.isClockwise)
            assertEquals(1000.0, turn.radiusMeters)
            assertEquals(tangentLength(turn), distance(wp2, turn.from, type), 1e-3)
            assertEquals(tangentLength(turn), distance(wp2, turn.to, type), 1e-3)
            assertEquals(1000.0, distance(turn.center, turn.from, type), 0.2)
            assertEquals(1000.0, distance(turn.center, turn.to, type), 0.2)
            // The centre lies on the bisector of the inside angle, halfway between the back
            // bearing 180 and the outgoing 90, which is azimuth 135.
            assertEquals(135.0, navigator.geodesicLine(wp2, turn.center).getAzimuthDegAt(0.0), 0.2)
        }
        val rhumbTurn = navigator.createTurn(wp1, wp2, wp3, 1000.0, GeoLineType.RHUMB)
        // Along rhumb lines the legs keep their azimuths of 0 and 90, so the turn is exactly 90
        // degrees.
        assertEquals(90.0, rhumbTurn.turnAngleDeg, 1e-6)
        assertEquals(1000.0 * Math.PI / 2, rhumbTurn.distanceMeters, 1e-3)
        assertEquals(0.0, rhumbTurn.getAzimuthDegAt(0.0), 1e-6)
        assertEquals(90.0, rhumbTurn.getAzimuthDegAt(1.0), 1e-6)

        // Legs of 300 m and 500 m leave room for a tangent of 300 m only: radius 300 * tan(45).
        val tight = navigator.createTurn(
            navigator.rhumbPoint(wp2, 180.0, 300.0), wp2, navigator.rhumbPoint(wp2, 90.0, 500.0), 1000.0, GeoLineType.RHUMB
        )
        // The turn ends 300 m along the 500 m leg, leaving 200 m of it.
        assertEquals(300.0, tight.radiusMeters, 1e-3)
        assertEquals(300.0, navigator.rhumbLine(wp2, tight.to).distanceMeters, 1e-3)

        // Straight on there is no arc: all collapses to wp2.
        val straight = navigator.createTurn(wp1, wp2, navigator.rhumbPoint(wp2, 0.0, 20000.0), 1000.0, GeoLineType.RHUMB)
        assertEquals(0.0, straight.radiusMeters)
        assertEquals(wp2, straight.from)
        assertEquals(wp2, straight.to)
        assertEquals(0.0, straight.distanceMeters)
        // A meridian is not a valid leg type for a turn.
        assertThrows<RuntimeException> { navigator.createTurn(wp1, wp2, wp3, 1000.0, GeoLineType.MERIDIAN) }
    }

    @Test
    fun polygonOrientation() {
        val square = listOf(0.0 to 0.0, 0.0 to 1.0, 1.0 to 1.0, 1.0 to 0.0).map { wgs84.createGeoCoordinate(it.first, it.second) }
        // The square runs north, east and south in longitude and latitude, which is clockwise with
        // north up; a repeated closing point changes nothing.
        assertTrue(navigator.isClockwise(square))
        assertTrue(navigator.isClockwise(square + square.first()))
        assertFalse(navigator.isClockwise(square.reversed()))
        val line = listOf(0.0, 1.0, 2.0).map { wgs84.createGeoCoordinate(it, it) }
        // Three collinear points and a two-point list enclose no area and are refused.
        assertThrows<IllegalArgumentException> { navigator.isClockwise(line) }
        assertThrows<IllegalArgumentException> { navigator.isClockwise(square.take(2)) }
    }

    @Test
    fun pointsAtAzimuthAndDistance() {
        // The end found from azimuth 30 and 10 km gives back that distance and azimuth, and the
        // line built from the same azimuth and distance ends on exactly the same point.
        val geodesicEnd = navigator.geodesicPoint(wp2, 30.0, 10000.0)
        val geodesic = navigator.geodesicLine(wp2, geodesicEnd)
        assertEquals(10000.0, geodesic.distanceMeters, 1e-6)
        assertEquals(30.0, geodesic.getAzimuthDegAt(0.0), 1e-9)
        assertEquals(geodesicEnd, navigator.geodesicLine(wp2, 30.0, 10000.0).to)

        // A rhumb line built from azimuth and distance reports both values back.
        val rhumb = navigator.rhumbLine(wp2, 30.0, 10000.0)
        assertEquals(10000.0, rhumb.distanceMeters, 1e-6)
        assertEquals(30.0, rhumb.rhumbAzimuthDeg, 1e-9)
    }

    @Test
    fun projectedNavigation() {
        val projection = GIS.projectionFactory.createDefaultProjection()
        val origin = projection.createProjectedCoordinate(0.0, 0.0)
        val p = projection.createProjectedCoordinate(3.0, 4.0)
        // Projected azimuths count clockwise from the +y axis, so +x is 90 and −y is 180; the
        // companion and the instance agree.
        assertEquals(90.0, navigator.azimuthDeg(origin, projection.createProjectedCoordinate(1.0, 0.0)))
        assertEquals(180.0, ProjectedNavigator.azimuthDeg(origin, projection.createProjectedCoordinate(0.0, -1.0)))
        // This is a 3-4-5 triangle: going 5 from the origin at that azimuth returns to 3,4 in the
        // start point's projection.
        assertEquals(5.0, navigator.distanceMeters(origin, p))
        val back = navigator.pointAt(origin, navigator.azimuthDeg(origin, p), 5.0)
        assertEquals(3.0, back.x, 1e-12)
        assertEquals(4.0, back.y, 1e-12)
        assertEquals(projection, back.projection)
    }
}
