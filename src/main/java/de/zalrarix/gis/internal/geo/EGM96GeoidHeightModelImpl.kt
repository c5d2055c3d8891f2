package de.zalrarix.gis.internal.geo

import de.zalrarix.gis.GIS
import de.zalrarix.gis.geo.Ellipsoid
import de.zalrarix.gis.geo.GeoCoordinate
import de.zalrarix.gis.util.normalizedValue360

internal object EGM96GeoidHeightModelImpl : AbstractGeoidHeightModelImpl() {  // TODO: Modularize with optional geoid height models.
    override val reference = "EGM96"
    override val referenceEllipsoid: Ellipsoid
        get() = GIS.ellipsoidFactory.WGS84  // TODO: Really? Are we going to add handling for other ellipsoids and lookup model/ellipsoid pairs somewhere?

    /**
     * 721 rows cover 90 to -90 inclusive in quarter degrees. 1440 columns cover 0 to 359.75, and
     * 360 wraps back to column 0.
     */
    private const val NUM_ROWS = 721
    private const val NUM_COLS = 1440
    private const val NUM_VALUES = NUM_ROWS * NUM_COLS
    private const val DELTA_DEG = 0.25  // == right/up 1/4 degree
    private var postHeightsCentimeters: ShortArray? = null

    fun initialize(ww15mgh: ByteArray) {
        try {
            // Assemble short (two bytes per sample) array of values.
            // Each sample contains elevation off the given row and column.
            require(ww15mgh.size % 2 == 0 && ww15mgh.size / 2 == NUM_VALUES)

            val samplesArray = ShortArray(ww15mgh.size / 2)
            for (i in samplesArray.indices) {
                // The high byte is sign-extended, but masking to 16 bits and the conversion to
                // Short keep the sample's two's-complement sign.
                val highByte = ww15mgh[i * 2].toInt() shl 8
                val lowByte = ww15mgh[i * 2 + 1].toInt() and 0xff
                val value = ((highByte or lowByte) and 0xffff).toShort()
                samplesArray[i] = value
            }
            postHeightsCentimeters = samplesArray

        } catch (exc: Exception) {
            throw java.lang.RuntimeException("Could not load geoid height model.", exc)
        }
    }

    override fun getGeoidHeightAboveEllipsoidMeters(location: GeoCoordinate): Double {
        val lat = location.latDeg
        val lon = normalizedValue360(location.lonDeg)

        var row = ((90 - lat) / DELTA_DEG).toInt()  // == up 1/4 degree
        // At the south pole, row would be 720, so row1 would index past the data. Using the last
        // pair of rows gives v = 1, which lands exactly on the final row.
        if (lat <= -90.0) {
            row = NUM_ROWS - 2
        }
        val row1 = row + 1

        var col = (lon / DELTA_DEG).toInt()         // == right 1/4 degree
        var col1 = col + 1

        // Past the last column the cell wraps around, so col1 becomes column 0 at 360 degrees.
        if (lon >= 360 - DELTA_DEG) {
            col = NUM_COLS - 1
            col1 = 0
        }

        val latUL = 90.0 - row * DELTA_DEG
        val lonUL = col * DELTA_DEG

        val ulHeightCentimeters = getPostHeight(row, col)
        val urHeightCentimeters = getPostHeight(row, col1)
        val llHeightCentimeters = getPostHeight(row1, col)
        val lrHeightCentimeters = getPostHeight(row1, col1)

        // u and v are the fractional offsets from the upper-left post within the cell. For
        // example, lon 10.1 gives col 40, lonUL 10.0 and u 0.4.
        val u = (lon - lonUL) / DELTA_DEG
        val v = (latUL - lat) / DELTA_DEG

        val heightCentimeters =
            getInterpolatedPostHeight(
                ulHeightCentimeters,
                urHeightCentimeters,
                llHeightCentimeters,
                lrHeightCentimeters,
                u,
                v
            )

        // Posts are stored in centimeters, so the result is divided by 100 to give meters.
        return heightCentimeters / 100.0
    }

    fun getPostHeight(row: Int, col: Int): Double {
        if (postHeightsCentimeters == null) {
            throw java.lang.IllegalArgumentException("The elevation data must be initialized before this call.")
        }
        // The data is laid out row-major: row 2, col 3 reads index 2*1440+3.
        return postHeightsCentimeters!![row * NUM_COLS + col].toDouble()
    }

    /**
     * Bilinear interpolation between the four posts surrounding a location.
     *
     * [2*3 matrix recap]
     * ulx uly ul ul_offset [0, 0]  (ul: row=0, col=0)
     * urx ury ur ur_offset [1, 0]  (ur: row=0, col=1)
     * llx lly ll ll_offset [0, 1]  (ll: row=1, col=0)
     * lrx lry lr lr_offset [1, 1]  (lr: row=1, col=1)
     * For a [u=1, v=1] mapping to the vector (1, 1), you get the value of lr.value
     * For a [u=1, v=0] mapping to the vector (1, 0), you get the value of ur.value
     * etc.
     *
     * [Terminology]
     * v = 0 ~ u-axis at v=0 with u ranging from 0 to 1 between ul and ur [thinking: horizontal top]
     * v = 1 ~ u-axis at v=1 with u ranging from 0 to 1 between ll and lr [thinking: horizontal bottom]
     * u = 0 ~ v-axis at u=0 with v ranging from 0 to 1 between ul and ll [thinking: vertical left]
     * u = 1 ~ v-axis at u=1 with v ranging from 0 to 1 between ur and lr [thinking: vertical right]
     */
    fun getInterpolatedPostHeight(ul: Double, ur: Double, ll: Double, lr: Double, u: Double, v: Double): Double {
        // Offsets outside the cell throw rather than extrapolate.
        require(0 <= u && u <= 1 && 0 <= v && v <= 1) { "u or v out of range [0, 1]" }
        // The value is interpolated along u on the top and bottom edges, then along v between
        // those two results.
        val um = ul + u * (ur - ul)
        val lm = ll + u * (lr - ll)
        return um + v * (lm - um)
    }
}
