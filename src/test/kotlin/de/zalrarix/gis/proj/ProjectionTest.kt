/*
 * Tests the projection factory and the WGS84 projections it builds. It covers supported IDs and
 * parameters, forward and inverse mapping against known values, scale on standard parallels,
 * geographic limits and cut info, azimuth and distance conversion, local projections and parameter
 * rounding, projected bounds, and line generators. Scale checks use parallelScale, which compares
 * a short projected stretch of a parallel with its length on the ellipsoid, so a value of 1 means
 * true scale along that parallel.
 */
package de.zalrarix.gis.proj

import de.zalrarix.gis.GIS
import de.zalrarix.gis.geo.GeoLineType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin
import kotlin.math.sqrt

class ProjectionTest {
    private val factory = GIS.projectionFactory
    private val wgs84 = GIS.ellipsoidFactory.WGS84
    private val mercator = factory.createProjection("WGS84-Mercator")

    /**
     * The tolerance is in projected metres, a millimetre by default.
     */
    private fun assertAt(x: Double, y: Double, c: ProjectedCoordinate, eps: Double = 1e-3) {
        assertEquals(x, c.x, eps, "x of $c")
        assertEquals(y, c.y, eps, "y of $c")
    }

    /** Projected length of 0.01 degrees of the parallel at latDeg, over its length on the WGS84 ellipsoid. */
    private fun parallelScale(projection: Projection, lonDeg: Double, latDeg: Double): Double {
        // e² = f(2 − f) with f = 1/inverseFlattening, written here as (2 − 1/invF)/invF.
        val e2 = (2 - 1 / wgs84.inverseFlattening) / wgs84.inverseFlattening
        val phi = Math.toRadians(latDeg)
        // The parallel's radius is a · cos φ / √(1 − e² sin² φ); multiplied by 0.01 degrees in
        // radians it gives the ground length.
        val ground = wgs84.semiMajorAxis * cos(phi) / sqrt(1 - e2 * sin(phi) * sin(phi)) * Math.toRadians(0.01)
        // Projecting 0.005 degrees either side of lonDeg centres the stretch on the point, and
        // hypot measures it whichever way the parallel runs on the plane.
        val p0 = projection.toProjectedCoordinate(lonDeg - 0.005, latDeg)
        val p1 = projection.toProjectedCoordinate(lonDeg + 0.005, latDeg)
        return hypot(p1.x - p0.x, p1.y - p0.y) / ground
    }

    @Test
    fun factory() {
        // IDs come back in this fixed order, and the pseudo Mercator is the default.
        assertEquals(
            listOf("WGS84-PseudoMercator", "WGS84-Mercator", "WGS84-LambertConformalConic", "WGS84-TransverseMercator"),
            factory.supportedCRSIDs.toList()
        )
        assertEquals("WGS84-PseudoMercator", factory.defaultCRSID)
        assertEquals(
            setOf("standard_parallel_1", "standard_parallel_2", "central_meridian", "latitude_of_origin"),
            factory.supportedParameters.toSet()
        )
        val default = factory.createDefaultProjection()
        assertEquals("WGS84-PseudoMercator", default.id)
        assertEquals(wgs84, default.ellipsoid)
        // Projections compare by value: a second pseudo Mercator equals the default, while a
        // different ID does not.
        assertEquals(default, factory.createProjection("WGS84-PseudoMercator"))
        assertNotEquals(default, mercator)
        // An unknown ID and a parameter outside supportedParameters both throw.
        assertThrows<RuntimeException> { factory.createProjection("EPSG:4326") }
        assertThrows<RuntimeException> { factory.createProjection("WGS84-Mercator", mapOf("false_easting" to 0.0)) }
    }

    @Test
    fun forwardAndInverse() {
        val transverse = factory.createProjection("WGS84-TransverseMercator", mapOf("central_meridian" to 9.0))
        // At 10 E both Mercators give x = a · 10° in radians = 6378137 · 0.1745329 ≈ 1113194.908
        // m, while their y values differ.
        val expected = mapOf(
            factory.createDefaultProjection() to (1113194.908 to 6446275.841), // EPSG:3857
            mercator to (1113194.908 to 6413524.594),                          // EPSG:3395
            transverse to (71666.448 to 5539109.815),                          // UTM 32 less 500 km of false easting
        )
        // Each projection must invert its own output to within 1e-9 degrees.
        for ((projection, xy) in expected) {
            val p = projection.toProjectedCoordinate(10.0, 50.0)
            assertAt(xy.first, xy.second, p)
            val g = projection.toGeoCoordinate(p)
            assertEquals(10.0, g.lonDeg, 1e-9)
            assertEquals(50.0, g.latDeg, 1e-9)
        }
        // The transverse projection puts its central meridian at x = 0. Moving the pseudo
        // Mercator's central meridian to 10 E sends longitude 0 to −10 degrees' worth of x.
        assertEquals(0.0, transverse.toProjectedCoordinate(9.0, 50.0).x, 1e-6)
        val shifted = factory.createDefaultProjection(mapOf("central_meridian" to 10.0))
        assertAt(-1113194.908, 6446275.841, shifted.toProjectedCoordinate(0.0, 50.0))
    }

    @Test
    fun lambertConformalConic() {
        // True scale on the standard parallels (20 and 60 by default), less between them.
        val lambert = factory.createProjection("WGS84-LambertConformalConic")
        // parallelScale is 1 on both default standard parallels and below 0.99 at 40, between
        // them.
        assertEquals(1.0, parallelScale(lambert, 0.0, 20.0), 1e-6)
        assertEquals(1.0, parallelScale(lambert, 30.0, 60.0), 1e-6)
        assertTrue(parallelScale(lambert, 0.0, 40.0) < 0.99)
        // With parallels 30 and 50 given, the scale is true on those two, and the central meridian
        // 10 maps to x = 0, including at latitude 45.
        val given = factory.createProjection(
            "WGS84-LambertConformalConic",
            mapOf("standard_parallel_1" to 30.0, "standard_parallel_2" to 50.0, "central_meridian" to 10.0)
        )
        assertEquals(1.0, parallelScale(given, 10.0, 30.0), 1e-6)
        assertEquals(1.0, parallelScale(given, 10.0, 50.0), 1e-6)
        assertEquals(0.0, given.toProjectedCoordinate(10.0, 45.0).x, 1e-6)
        // A point 30 degrees west of the central meridian and far north of both parallels still
        // inverts to within 1e-9 degrees.
        val g = given.toGeoCoordinate(given.toProjectedCoordinate(-20.0, 70.0))
        assertEquals(-20.0, g.lonDeg, 1e-9)
        assertEquals(70.0, g.latDeg, 1e-9)
    }

    @Test
    fun boundsAndCutInfo() {
        val pseudo = factory.createDefaultProjection()
        // The pseudo Mercator stops at ±85.051129 degrees, the latitude whose y matches the x
        // extent, which makes the projected world square.
        assertEquals(-85.051129, pseudo.geoBounds.southBoundLatitude, 1e-9)
        assertEquals(85.051129, pseudo.geoBounds.northBoundLatitude, 1e-9)
        assertEquals(360.0, pseudo.geoBounds.widthDeg)
        assertEquals(180.0, pseudo.cutInfo!!.halfWidthDeg)
        assertTrue(pseudo.cutInfo!!.hasStraightMeridians && pseudo.cutInfo!!.hasStraightParallels)

        // The boundary is a closed ring of 17 points, with the first point repeated at the end.
        val boundary = pseudo.projectedBoundary
        assertEquals(17, boundary.size)
        assertEquals(boundary.first(), boundary.last())
        // The Web Mercator square spans +-20037508.34 m.
        assertEquals(20037508.34, boundary.maxOf { it.x }, 0.01)
        // 20037508.34 is π · 6378137.
        assertEquals(-20037508.34, boundary.minOf { it.x }, 0.01)
        assertEquals(20037508.34, boundary.maxOf { it.y }, 1.0)

        // Mercator and Lambert both stop at ±89.9 degrees; of the two, only Mercator has straight
        // parallels.
        for (id in listOf("WGS84-Mercator", "WGS84-LambertConformalConic")) {
            val projection = factory.createProjection(id)
            assertEquals(-89.9, projection.geoBounds.southBoundLatitude, 1e-9)
            assertEquals(89.9, projection.geoBounds.northBoundLatitude, 1e-9)
            assertEquals(id == "WGS84-Mercator", projection.cutInfo!!.hasStraightParallels)
        }

        val transverse = factory.createProjection("WGS84-TransverseMercator", mapOf("central_meridian" to 9.0))
        // Around central meridian 9 the geographic bounds reach 89 degrees either way, from −80 to
        // 98, one degree inside the cut's half width of 90.
        assertEquals(-80.0, transverse.geoBounds.westBoundLongitude)
        assertEquals(98.0, transverse.geoBounds.eastBoundLongitude)
        assertEquals(9.0, transverse.cutInfo!!.centralMeridian)
        assertEquals(90.0, transverse.cutInfo!!.halfWidthDeg)
        assertEquals(17, transverse.projectedBoundary.size)
    }

    @Test
    fun azimuths() {
        // Mercator leaves azimuths unchanged at each latitude tested, both north (0) and east
        // (90).
        for (lat in listOf(-60.0, 0.0, 45.0)) {
            assertEquals(0.0, mercator.toProjectedAzimuthDeg(100.0, lat, 0.0), 1e-6)
            assertEquals(90.0, mercator.toProjectedAzimuthDeg(100.0, lat, 90.0), 1e-4)
        }
        // On the transverse Mercator grid north turns from true north by about atan(tan(dlon) sin(lat)).
        val transverse = factory.createProjection("WGS84-TransverseMercator", mapOf("central_meridian" to 9.0))
        // For 6 degrees from the central meridian at 50 N, atan(tan 6° · sin 50°) = atan(0.1051 ·
        // 0.7660) ≈ 4.60 degrees, so true north points to about 355.40 on the grid.
        val convergence = Math.toDegrees(Math.atan(Math.tan(Math.toRadians(6.0)) * sin(Math.toRadians(50.0))))
        assertEquals(360.0 - convergence, transverse.toProjectedAzimuthDeg(15.0, 50.0, 0.0), 0.02)
        val p = transverse.toProjectedCoordinate(15.0, 50.0)
        // Converting to the grid and back returns each azimuth, including those past 180.
        for (geoAzimuth in listOf(30.0, 135.0, 260.0)) {
            val projected = transverse.toProjectedAzimuthDeg(p, geoAzimuth)
            assertEquals(geoAzimuth, transverse.toGeoAzimuthDeg(p, projected), 1e-4)
        }
    }

    @Test
    fun projectedDistanceIsSymmetricAboutTheEquator() {
        // Mirroring the location across the equator, or across longitude 0, gives the same
        // projected distance to a relative 1e-9.
        val north = mercator.toProjectedDistance(wgs84.createGeoCoordinate(10.0, 80.0), 500000.0)
        val south = mercator.toProjectedDistance(wgs84.createGeoCoordinate(10.0, -80.0), 500000.0)
        val southWest = mercator.toProjectedDistance(wgs84.createGeoCoordinate(-10.0, -80.0), 500000.0)
        assertEquals(north, south, north * 1e-9)
        // The bounds below are 500000/cos 77.5° ≈ 2310100 m and 500000/cos 80° ≈ 2879400 m.
        assertEquals(north, southWest, north * 1e-9)
        // The scale of Mercator grows toward the pole: 1/cos(80) there, about 1/cos(77) at the far end.
        assertTrue(north > 500000.0 / cos(Math.toRadians(77.5)) && north < 500000.0 / cos(Math.toRadians(80.0)))
        val nearPole = mercator.toProjectedDistance(wgs84.createGeoCoordinate(10.0, -89.0), 100000.0)
        assertEquals(mercator.toProjectedDistance(wgs84.createGeoCoordinate(10.0, 89.0), 100000.0), nearPole, nearPole * 1e-9)
    }

    @Test
    fun localProjections() {
        // A local projection is true to scale on the location's parallel, also on the equator.
        val local = factory.createLocalProjection(wgs84.createGeoCoordinate(10.0, 50.0))
        // A local projection for one location puts its central meridian there, so the location
        // maps to x = 0, and it is true to scale along that location's parallel; the navigator's
        // factory method behaves the same way at the equator.
        assertEquals(0.0, local.toProjectedCoordinate(10.0, 50.0).x, 1e-6)
        assertEquals(1.0, parallelScale(local, 10.0, 50.0), 1e-6)
        assertEquals(1.0, parallelScale(GIS.navigator.createLocalProjection(wgs84.createGeoCoordinate(10.0, 0.0)), 10.0, 0.0), 1e-6)

        // Bounds: standard parallels a quarter of the height either side of the centre.
        val forBounds = factory.createLocalProjection(wgs84.createGeoBounds(0.0, 40.0, 20.0, 8.0))
        // Bounds from 40 with height 8 centre on 44, giving parallels 44 ± 2; bounds from −10 with
        // height 20 give 0 ± 5.
        assertEquals(1.0, parallelScale(forBounds, 10.0, 42.0), 1e-6)
        assertEquals(1.0, parallelScale(forBounds, 10.0, 46.0), 1e-6)
        val onEquator = factory.createLocalProjection(wgs84.createGeoBounds(0.0, -10.0, 20.0, 20.0))
        assertEquals(1.0, parallelScale(onEquator, 10.0, 5.0), 1e-6)
        assertEquals(1.0, parallelScale(onEquator, 10.0, -5.0), 1e-6)

        // parametersForLocation rounds both values to multiples of the step, with ties going to
        // even: 7.5 → 8 but 6.5 → 6. With step 5, 12.3 → 10 and 47.6 → 50, and step 0 keeps the
        // input.
        assertEquals(mapOf("central_meridian" to 8.0, "latitude_of_origin" to 6.0), factory.parametersForLocation(7.5, 6.5, 1.0))
        assertEquals(mapOf("central_meridian" to 10.0, "latitude_of_origin" to 50.0), factory.parametersForLocation(12.3, 47.6, 5.0))
        assertEquals(mapOf("central_meridian" to 7.3, "latitude_of_origin" to 6.7), factory.parametersForLocation(7.3, 6.7, 0.0))
    }

    @Test
    fun projectedBounds() {
        // createProjectedBounds takes x, y, width and height, so maxY is 0 + 20, and the far
        // corner 10,20 counts as inside.
        val bounds = mercator.createProjectedBounds(0.0, 0.0, 10.0, 20.0)
        assertEquals(20.0, bounds.maxY)
        assertTrue(bounds.isInside(10.0, 20.0))
        assertFalse(bounds.isInside(mercator.createProjectedCoordinate(11.0, 5.0)))
        assertTrue(bounds.contains(mercator.createProjectedBounds(1.0, 1.0, 2.0, 2.0)))
        // Bounds compare by value, and a zero width makes them empty.
        assertEquals(bounds, mercator.createProjectedBounds(0.0, 0.0, 10.0, 20.0))
        assertFalse(bounds.isEmpty)
        assertTrue(mercator.createProjectedBounds(0.0, 0.0, 0.0, 20.0).isEmpty)
    }

    @Test
    fun projectedLineGenerators() {
        // Along a 60 degree stretch of the 40 N parallel, the straight, geodesic, rhumb and
        // parallel lines must all start and end on the projected end points.
        val from = wgs84.createGeoCoordinate(0.0, 40.0)
        val to = wgs84.createGeoCoordinate(60.0, 40.0)
        val start = mercator.toProjectedCoordinate(from)
        val end = mercator.toProjectedCoordinate(to)
        fun line(type: GeoLineType, maxDist: Double, a: Pair<Double, Double>, b: Pair<Double, Double>) =
            mutableListOf<ProjectedCoordinate>().also {
                mercator.getProjectedLineGenerator(type).addLineSegment(a.first, a.second, b.first, b.second, maxDist, 8, it, false)
            }
        for (type in listOf(GeoLineType.STRAIGHT, GeoLineType.GEODESIC, GeoLineType.RHUMB, GeoLineType.PARALLEL)) {
            val points = line(type, 1000.0, 0.0 to 40.0, 60.0 to 40.0)
            assertAt(start.x, start.y, points.first())
            assertAt(end.x, end.y, points.last())
            // Only the geodesic leaves the parallel: poleward, above the straight line on Mercator.
            for (p in points) {
                if (type == GeoLineType.GEODESIC) assertTrue(p.y >= start.y - 1e-6) else assertEquals(start.y, p.y, 1e-6)
            }
        }
        val geodesic = line(GeoLineType.GEODESIC, 1000.0, 0.0 to 40.0, 60.0 to 40.0)
        // Midway along, the geodesic runs more than 100 km north of the parallel, and a 100 km
        // limit needs fewer points than a 1 km limit.
        assertTrue(geodesic[geodesic.size / 2].y > start.y + 100000.0)
        assertTrue(line(GeoLineType.GEODESIC, 100000.0, 0.0 to 40.0, 60.0 to 40.0).size < geodesic.size)

        // A rhumb line is straight on Mercator; a meridian keeps its x.
        val rhumb = line(GeoLineType.RHUMB, 1.0, 0.0 to 0.0, 60.0 to 50.0)
        // The origin 0,0 projects to 0,0, so the rhumb line to e runs along the ray through e; p ×
        // e / |e| gives each point's distance from that ray, which must be within a millimetre.
        val e = mercator.toProjectedCoordinate(60.0, 50.0)
        for (p in rhumb) assertEquals(0.0, (p.x * e.y - p.y * e.x) / hypot(e.x, e.y), 1e-3)
        // 1113194.908 is a · 10° in radians, the same at every latitude along meridian 10.
        for (p in line(GeoLineType.MERIDIAN, 1.0, 10.0 to 0.0, 10.0 to 60.0)) assertEquals(1113194.908, p.x, 1e-3)
        // The MERIDIAN generator throws when the ends' longitudes differ, and the PARALLEL
        // generator throws when their latitudes differ.
        assertThrows<RuntimeException> { line(GeoLineType.MERIDIAN, 1.0, 10.0 to 0.0, 11.0 to 60.0) }
        assertThrows<RuntimeException> { line(GeoLineType.PARALLEL, 1.0, 10.0 to 0.0, 11.0 to 60.0) }
    }
}
