/*
 * Hands out geoid height models by reference name, with EGM96 as the only one. The default getter
 * and the lookup both fill one companion-level cache that all factory instances share, so
 * whichever call first finds it empty decides whether initialization data is applied.
 */
package de.zalrarix.gis.internal.geo

import de.zalrarix.gis.geo.GeoidHeightModel
import de.zalrarix.gis.geo.GeoidHeightModelFactory

internal class GeoidHeightModelFactoryImpl(): GeoidHeightModelFactory {



    override val supportedGeoidHeightModels: Collection<String>
        get() = REFERENCES

    override val defaultGeoidHeightModel: GeoidHeightModel
        get() {
            if(egm96GeoidHeightModel == null) {
                egm96GeoidHeightModel = EGM96GeoidHeightModelImpl
            }

            return egm96GeoidHeightModel!!
        }

    override fun getGeoidHeightModel(reference: String, data: ByteArray?): GeoidHeightModel {
        return when(reference) {
            EGM96 -> {
                // Data reaches initialize only while the cache is empty. Once the default getter
                // or an earlier lookup has filled it, any data passed later is not used.
                if(egm96GeoidHeightModel == null) {
                    if(data != null) {
                        EGM96GeoidHeightModelImpl.initialize(data)
                    }

                    egm96GeoidHeightModel = EGM96GeoidHeightModelImpl
                }

                egm96GeoidHeightModel!!
            }
            else -> {
                throw IllegalArgumentException("Unsupported geoid reference: $reference")
            }
        }
    }

    companion object {
        private val EGM96 = "EGM96"

        private val REFERENCES = listOf(EGM96)

        private var egm96GeoidHeightModel: GeoidHeightModel? = null
    }
}
