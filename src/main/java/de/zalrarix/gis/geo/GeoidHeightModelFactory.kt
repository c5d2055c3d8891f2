package de.zalrarix.gis.geo

/**
 * Offers access to geoid height models.
 */
interface GeoidHeightModelFactory {
    /**
     * Gets a list of geographic references for which an implementation of a geoid height model is available.
     */
    val supportedGeoidHeightModels: Collection<String>

    /** Gets the default geoid height model.
     */
    val defaultGeoidHeightModel: GeoidHeightModel

    /**
     * Gets the desired geoid height model for the given geographic reference, optionally with the given model data.
     */
    fun getGeoidHeightModel(reference: String, data: ByteArray? = null): GeoidHeightModel
}
