package de.zalrarix.gis.geo

/** Generators for flattened geographic line segments. */
interface GeoLineGenerator {

    /**
     * Adds a flattened segment of the geographic line described by `fromLon`, `fromLat` to `toLon`, `toLat`
     * to the curve.
     *
     * @param fromLon the starting point longitude [deg]
     * @param fromLat the starting point latitude [deg]
     * @param toLon the ending point longitude [deg]
     * @param toLat the ending point latitude [deg]
     * @param maxDist the maximal allowed deviation between the flattened curve and the original curve
     * @param maxDepth limits the maximum subdivision depth
     * @param flattenedCurve the list where the flattened geographic line points will be added to
     * @param append if true the geographic line points will be added to the existing list
     */
    fun addLineSegment(
        fromLon: Double,
        fromLat: Double,
        toLon: Double,
        toLat: Double,
        maxDist: Double,
        maxDepth: Int,
        flattenedCurve: MutableList<GeoCoordinate>,
        append: Boolean
    )

    /**
     * Adds a flattened segment of the geographic line described by `from`, `to` to the curve.
     *
     * @param from the starting point
     * @param to the ending point
     * @param maxDist the maximal allowed deviation between the flattened curve and the original curve
     * @param maxDepth limits the maximum subdivision depth
     * @param flattenedCurve the list where the flattened geographic line points will be added to
     * @param append if true the geographic line points will be added to the existing list
     */
    fun addLineSegment(
        from: GeoCoordinate,
        to: GeoCoordinate,
        maxDist: Double,
        maxDepth: Int,
        flattenedCurve: MutableList<GeoCoordinate>,
        append: Boolean
    )
}
