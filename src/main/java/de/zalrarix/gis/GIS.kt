/*
 * Provides one shared GISContext whose factories and navigator are each created once, when the
 * object is first accessed, so every caller uses the same instances.
 */
package de.zalrarix.gis

import de.zalrarix.gis.geo.EllipsoidFactory
import de.zalrarix.gis.geo.GeoidHeightModelFactory
import de.zalrarix.gis.internal.geo.EllipsoidFactoryImpl
import de.zalrarix.gis.internal.geo.GeoidHeightModelFactoryImpl
import de.zalrarix.gis.internal.nav.NavigatorImpl
import de.zalrarix.gis.internal.raster.ViewportFactoryImpl
import de.zalrarix.gis.internal.standard.DProjectionFactory
import de.zalrarix.gis.nav.Navigator
import de.zalrarix.gis.proj.ProjectionFactory
import de.zalrarix.gis.raster.ViewportFactory

/** A singleton implementation of the GIS context. */
object GIS : GISContext {

    override val ellipsoidFactory: EllipsoidFactory = EllipsoidFactoryImpl()

    /**
     * This same projection factory instance is also handed to the navigator below.
     */
    override val projectionFactory: ProjectionFactory = DProjectionFactory()

    override val viewportFactory: ViewportFactory = ViewportFactoryImpl()

    override val geoidHeightModelFactory: GeoidHeightModelFactory = GeoidHeightModelFactoryImpl()

    /**
     * Property initializers run in declaration order, so projectionFactory must stay declared
     * above this line; if moved below, the navigator would receive null.
     */
    override val navigator: Navigator = NavigatorImpl(projectionFactory)
}
