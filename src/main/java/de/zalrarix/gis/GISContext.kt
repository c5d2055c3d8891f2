package de.zalrarix.gis

import de.zalrarix.gis.geo.EllipsoidFactory
import de.zalrarix.gis.geo.GeoidHeightModelFactory
import de.zalrarix.gis.nav.Navigator
import de.zalrarix.gis.proj.ProjectionFactory
import de.zalrarix.gis.raster.ViewportFactory

/** Collection of factories to create ellipsoids, projections and geoid height models. */
interface GISContext {

    /** The ellipsoid factory. */
    val ellipsoidFactory: EllipsoidFactory

    /** The projection factory. */
    val projectionFactory: ProjectionFactory

    /** The viewport factory. */
    val viewportFactory: ViewportFactory

    /** The geoid height model factory. */
    val geoidHeightModelFactory: GeoidHeightModelFactory

    /** The navigator. */
    val navigator: Navigator

}
