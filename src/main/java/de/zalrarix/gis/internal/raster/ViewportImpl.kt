/*
 * Computes the geographic bounds a viewport shows. The viewport's world boundary and the
 * projection's projected boundary are turned into JTS polygons and intersected. The exterior ring
 * of the intersection is converted back to lon/lat and fed into a bounds builder. An empty result,
 * a result that is not a single Polygon, or any exception yields all-zero bounds.
 */
package de.zalrarix.gis.internal.raster

import de.zalrarix.gis.GIS
import de.zalrarix.gis.geo.GeoBounds
import de.zalrarix.gis.proj.ProjectedCoordinate
import de.zalrarix.gis.proj.Projection
import de.zalrarix.gis.raster.RasterBounds
import de.zalrarix.gis.raster.RasterCoordinate
import org.locationtech.jts.geom.Coordinate
import org.locationtech.jts.geom.GeometryFactory
import org.locationtech.jts.geom.Polygon

class ViewportImpl(projection: Projection, displayBounds: RasterBounds, rotation: Double,
                   scale: Double, dpi: Double, displayRefPoint: RasterCoordinate, worldRefPoint: ProjectedCoordinate)
    : AbstractViewportImpl(projection, displayBounds, rotation, scale, dpi, displayRefPoint, worldRefPoint) {
    /**
     * Copies each point from the kts Coordinate type into a JTS Coordinate so JTS can build
     * geometry from the list.
     */
    private fun toCoordinateArray(coordinateList: List<de.zalrarix.kts.geom.Coordinate>): Array<Coordinate?> {
        return Array(coordinateList.size) { i ->
            val c = coordinateList[i]
            Coordinate(c.x, c.y)
        }
    }

    private fun toProjCoordinateArray(projectedCoordinateList: List<ProjectedCoordinate>): Array<Coordinate?> {
        return Array(projectedCoordinateList.size) { i ->
            val c = projectedCoordinateList[i]
            Coordinate(c.x, c.y)
        }
    }

    protected override fun computeGeoBounds(): GeoBounds {
        return try {
            val gf = GeometryFactory()
            // JTS createPolygon needs a closed ring of at least four points; otherwise it throws,
            // and the catch below returns zero bounds.
            val prjVpBnds = gf.createPolygon(toCoordinateArray(getWorldBoundaryInternal()))
            val prjPrjBnds = gf.createPolygon(toProjCoordinateArray(projection.projectedBoundary))
            // If the viewport overlaps two disjoint valid regions, the intersection is a
            // MultiPolygon, not a Polygon, and the zero-bounds fallback applies.
            val prjUsableBnds = prjVpBnds.intersection(prjPrjBnds)
            if (prjUsableBnds is Polygon && !prjUsableBnds.isEmpty) {
                val bh = GIS.ellipsoidFactory.createGeoBoundsBuilder(projection.ellipsoid)
                // Only the ring's vertices are converted, not the edges between them, so the
                // bounds reflect the corner points alone.
                val bnds = prjUsableBnds.exteriorRing
                for (i in 0 until bnds.numPoints) {
                    val c = bnds.getCoordinateN(i)
                    val gc = projection.toGeoCoordinate(c.x, c.y)
                    bh.addCoordinate(gc.lonDeg, gc.latDeg)
                }
                return bh.toGeoBounds()
            }
            projection.ellipsoid.createGeoBounds(0.0, 0.0, 0.0, 0.0)
        } catch (e: Exception) {
            projection.ellipsoid.createGeoBounds(0.0, 0.0, 0.0, 0.0)
        }
    }
}
