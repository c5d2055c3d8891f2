/*
 * Holds a CRS identifier together with its parameter map, geographic bounds and cut info; toString
 * yields only the id.
 */
package de.zalrarix.gis.internal.proj

import de.zalrarix.gis.geo.GeoBounds
import de.zalrarix.gis.proj.CutInfo

open class AbstractCRSInfoImpl(val id: String,
                               val parameters: Map<String, Any>,
                               val geoBounds: GeoBounds,
                               val cutInfo: CutInfo) {

  /**
   * Supplies a fresh empty HashMap as the parameters.
   */
  constructor(crsId: String, geoBounds: GeoBounds, cutInfo: CutInfo) : this(crsId, HashMap(), geoBounds, cutInfo) {

  }

  override fun toString(): String {
    return this.id
  }
}
