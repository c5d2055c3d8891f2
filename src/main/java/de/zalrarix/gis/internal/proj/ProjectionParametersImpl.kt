/*
 * String names for four projection parameters: both standard parallels, central meridian and
 * latitude of origin.
 */
package de.zalrarix.gis.internal.proj

object ProjectionParametersImpl {
    const val ParamStandardParallel1 = "standard_parallel_1"
    const val ParamStandardParallel2 = "standard_parallel_2"
    const val ParamCentralMeridian = "central_meridian"
    const val ParamLatitudeOfOrigin = "latitude_of_origin"
}
