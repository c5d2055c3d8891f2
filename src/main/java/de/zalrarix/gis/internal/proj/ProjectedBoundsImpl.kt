/*
 * ProjectedBounds built from a projected reference point, width and height, with all behaviour
 * inherited from AbstractBoundsImpl.
 */
package de.zalrarix.gis.internal.proj

import de.zalrarix.gis.proj.ProjectedBounds
import de.zalrarix.gis.proj.ProjectedCoordinate

class ProjectedBoundsImpl(refPoint: ProjectedCoordinate, width: Double, height: Double) :
    AbstractBoundsImpl<ProjectedCoordinate>(refPoint, width, height), ProjectedBounds
