/*
 * Accumulates points into a longitude-latitude bounding box that may cross the antimeridian. Each
 * added longitude is shifted by whole turns into the range nearest the previously added one, so a
 * track stepping from 179 to -179 extends the envelope to 181 instead of spanning the globe. The
 * envelope holds these continuous longitudes, and the bound, center and reference-point getters
 * normalize them on the way out. toGeoBounds turns the result into a GeoBounds anchored at the
 * west-south corner. The ellipsoid must be set, by the constructor or by the first added
 * GeoCoordinate, before raw longitude and latitude pairs can be added.
 */
package de.zalrarix.gis.internal.geo

import de.zalrarix.gis.geo.Ellipsoid
import de.zalrarix.gis.geo.GeoBounds
import de.zalrarix.gis.geo.GeoBoundsBuilder
import de.zalrarix.gis.geo.GeoCoordinate
import de.zalrarix.gis.util.normalizeLongitudeRelativeToPoint
import de.zalrarix.gis.util.normalizedLongitude
import de.zalrarix.kts.geom.Envelope
import kotlin.math.min

class GeoBoundsBuilderImpl : GeoBoundsBuilder {

    // Bounds in degrees; longitudes are kept continuous (de-normalized) so that
    // ranges crossing the antimeridian stay contiguous.
    private var deNormalizedBounds: Envelope? = null

    /**
     * Longitude of the last added point in continuous form. The next point is placed relative to
     * it, so the order of adds decides which way a gap is bridged.
     */
    private var prevDeNormalizedLonDeg: Double = 0.0

    /**
     * Every coordinate added as a GeoCoordinate must share this ellipsoid; reset leaves it in
     * place.
     */
    private var ellipsoid: Ellipsoid? = null

    constructor(ellipsoid: Ellipsoid) {
        this.ellipsoid = ellipsoid
    }

    /**
     * With no locations the ellipsoid stays null, so raw longitude and latitude adds throw until a
     * GeoCoordinate add sets it.
     */
    constructor(vararg locations: GeoCoordinate) {
        // NOTE: This will initialize the ellipsoid.
        for (location in locations) {
            addCoordinate(location)
        }
    }

    constructor(locations: List<GeoCoordinate>) {
        // NOTE: This will initialize the ellipsoid.
        for (location in locations) {
            addCoordinate(location)
        }
    }

    override fun addCoordinate(location: GeoCoordinate) {
        // Validate ellipsoid.
        if (ellipsoid == null) {
            ellipsoid = location.ellipsoid
        } else if (ellipsoid != location.ellipsoid) {
            throw IllegalArgumentException("Inconsistent ellipsoids.")
        }

        addCoordinate(location.lonDeg, location.latDeg)
    }

    override fun addCoordinate(lonDeg: Double, latDeg: Double) {
        // The checks come before any state change, so a rejected point leaves the bounds as they
        // were.
        if (ellipsoid == null) {
            throw IllegalArgumentException("Ellipsoid must be defined.")
        }

        checkLonLatRange(lonDeg, latDeg)

        // The first point after construction or reset seeds prevDeNormalizedLonDeg, so it is kept
        // as given; this also replaces the NaN left by reset.
        if (!isDefined) {
            deNormalizedBounds = Envelope()
            prevDeNormalizedLonDeg = lonDeg
        }

        // Get the longitude in the range closest to the last de-normalized longitude.
        val deNormalizedLonDeg = normalizeLongitudeRelativeToPoint(lonDeg, prevDeNormalizedLonDeg)

        deNormalizedBounds!!.expandToInclude(deNormalizedLonDeg, latDeg)
        prevDeNormalizedLonDeg = deNormalizedLonDeg
    }

    override fun reset() {
        deNormalizedBounds = null
        prevDeNormalizedLonDeg = Double.NaN
    }

    override val isDefined: Boolean
        get() = deNormalizedBounds != null


    /**
     * These return the continuous values, which can lie outside [-180, 180], and they throw when
     * nothing has been added.
     */
    override val deNormalizedMinLongitude: Double
        get() = deNormalizedBounds!!.minX
    override val deNormalizedMaxLongitude: Double
        get() = deNormalizedBounds!!.maxX

    override val refPoint: GeoCoordinate
        get() = ellipsoid!!.createGeoCoordinate(this.refPointLongitude, this.refPointLatitude)

    /**
     * The west bound serves as the reference longitude, matching the south-west corner that
     * GeoBoundsImpl expects.
     */
    override val refPointLongitude: Double
        get() {
            return this.westBoundLongitude
        }
    override val refPointLatitude: Double
        get() = this.southBoundLatitude


    /**
     * Because longitudes are continuous, points that keep winding eastward can give a width above
     * 360, which toGeoBounds caps.
     */
    override val widthDeg: Double
        // Distance along a line of latitude.
        get() = if (this.isDefined) deNormalizedBounds!!.width else Double.NaN
    override val heightDeg: Double
        // Distance along a line of longitude.
        get() = if (this.isDefined) deNormalizedBounds!!.height else Double.NaN


    override val centerPoint: GeoCoordinate
        get() {
            return ellipsoid!!.createGeoCoordinate(
                this.centerPointLongitude,
                this.centerPointLatitude
            )
        }
    /**
     * Example: west 175 with width 20 gives 185, which is normalized to -175.
     */
    override val centerPointLongitude: Double
        get() = if (this.isDefined) normalizedLongitude(
            this.refPointLongitude + 0.5 * this.widthDeg
        ) else Double.NaN
    override val centerPointLatitude: Double
        get() = if (this.isDefined) this.refPointLatitude + 0.5 * this.heightDeg else Double.NaN


    override val southBoundLatitude: Double
        get() = if (this.isDefined) deNormalizedBounds!!.minY else Double.NaN
    override val northBoundLatitude: Double
        get() = if (this.isDefined) deNormalizedBounds!!.maxY else Double.NaN
    override val westBoundLongitude: Double
        get() = if (this.isDefined) normalizedLongitude(deNormalizedBounds!!.minX) else Double.NaN
    override val eastBoundLongitude: Double
        get() = if (this.isDefined) normalizedLongitude(deNormalizedBounds!!.maxX) else Double.NaN


    override fun toGeoBounds(): GeoBounds {
        // NOTE: 'widthDeg' is the distance along a line of latitude, not longitude.
        val w = min(widthDeg, 360.0)
        // Width is capped at one full turn, which GeoBoundsImpl requires. Height is capped so that
        // reference latitude plus height cannot pass 90.
        val h = min(heightDeg, 90 - this.refPointLatitude)

        return ellipsoid!!.createGeoBounds(
            this.refPointLongitude,
            this.refPointLatitude, w, h
        )
    }

    override fun containsCoordinate(location: GeoCoordinate): Boolean = this.containsCoordinate(
        location.lonDeg,
        location.latDeg
    )

    override fun containsCoordinate(lonDeg: Double, latDeg: Double): Boolean {
        if (this.isDefined) {
            checkLonLatRange(lonDeg, latDeg)
            // The point is placed near the west edge of the continuous envelope and moved up one
            // turn if it lands below it. Against an envelope [170, 190], a point at -175 is tested
            // as 185.
            val refPointLonDeg = deNormalizedBounds!!.minX
            var deNormLonDeg = normalizeLongitudeRelativeToPoint(lonDeg, refPointLonDeg)

            if (deNormLonDeg < refPointLonDeg) {
                deNormLonDeg += 360.0
            }

            return deNormalizedBounds!!.contains(deNormLonDeg, latDeg)
        } else {
            // An empty builder contains nothing, and the range check is skipped in that case.
            return false
        }
    }

    /**
     * Both ends are inclusive, so ±180 and ±90 are accepted.
     */
    private fun checkLonLatRange(lonDeg: Double, latDeg: Double) {
        if (lonDeg < -180.0 || lonDeg > 180.0) {
            throw IllegalArgumentException(
                "Longitude out of bounds [-180°, +180°]: " + lonDeg
            )
        }

        if (latDeg < -90.0 || latDeg > 90.0) {
            throw IllegalArgumentException(
                "Latitude out of bounds [-90°, +90°]: " + latDeg
            )
        }
    }
}
