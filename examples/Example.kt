/*
 * Takes two WGS84 positions, Berlin and Paris, through the library's main services, all reached
 * through the GIS object. The navigator builds a geodesic and a rhumb line between them and prints
 * their distances and azimuths. Two projections map Paris to the plane and back. A viewport on the
 * default projection over an 800 by 600 raster places Paris on the display and reports its
 * geographic extent. Web Mercator tile settings at zoom level 10 name the tile that holds Paris.
 */
import de.zalrarix.gis.GIS
import de.zalrarix.gis.tiles.TileScheme
import de.zalrarix.gis.tiles.TileSchemeSettings

/** A short tour of the library, through the GIS object as any caller would go. */
fun main() {
    val wgs84 = GIS.ellipsoidFactory.WGS84
    val berlin = wgs84.createGeoCoordinate(13.4, 52.5)
    val paris = wgs84.createGeoCoordinate(2.35, 48.86)

    val geodesic = GIS.navigator.geodesicLine(berlin, paris)
    val rhumb = GIS.navigator.rhumbLine(berlin, paris)
    // The fraction passed to getAzimuthDegAt and getLocationAt runs from 0 at the start to 1 at
    // the end, so 0.5 is the midpoint of the line.
    println("Geodesic Berlin-Paris: %.1f m, start azimuth %.4f deg, midpoint %s"
        .format(geodesic.distanceMeters, geodesic.getAzimuthDegAt(0.0), geodesic.getLocationAt(0.5)))
    println("Rhumb line Berlin-Paris: %.1f m, azimuth %.4f deg".format(rhumb.distanceMeters, rhumb.rhumbAzimuthDeg))

    val projections = GIS.projectionFactory
    for (projection in listOf(
        projections.createDefaultProjection(),
        projections.createProjection("WGS84-TransverseMercator", mapOf("central_meridian" to 3.0))
    )) {
        val projected = projection.toProjectedCoordinate(paris)
        println("Paris in ${projection.id}: $projected, back: ${projection.toGeoCoordinate(projected)}")
    }

    val viewports = GIS.viewportFactory
    val default = projections.createDefaultProjection()
    val viewport = viewports.createViewport(
        default, viewports.createRasterBounds(0.0, 0.0, 800.0, 600.0), 0.0, 1e-7, 96.0,
        viewports.createRasterCoordinate(400.0, 300.0), default.toProjectedCoordinate(berlin)
    )
    println("Paris on the display: ${viewport.toDisplayCoordinate(paris)}")
    println("The view's geo bounds: ${viewport.getGeoBounds()}")

    val tiles = TileSchemeSettings(TileScheme.webMercatorInstance(18, false), default, 256, 256, zoomLevel = 10)
    println("Web tile of Paris: ${tiles.getTileID(paris)}")
}
