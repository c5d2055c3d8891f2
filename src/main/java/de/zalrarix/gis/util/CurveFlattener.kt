package de.zalrarix.gis.util

import kotlin.math.abs
import kotlin.math.sqrt

/**
 * Die Klasse implementiert einen auf eine Kurve anwendbaren Algorithmus zur "Abflachung" dieser Kurve. Das Ergebnis
 * ist eine Liste von Koordinaten, die in ihrer Reihenfolge der Kurve von Startpunkt zum Endpunkt folgen.
 *
 * Die Unterklassen implementieren spezifische Kurventypen durch Implementierung dieser Methoden:
 *
 *  * Berechnung des Koordinatenpaares, das eine gegebene Bogenlänge beinhaltet [getCoordinateAt].
 *  * X- und Y-Koordinaten von Kurvenpunkt-Koordinaten: [getX], [getY]
 *
 *
 * Es gibt Problem-Kurven, die eine Bestimmung der Koordinaten, die der Bogenlänge eines Kurvenpunktes entsprechen,
 * nicht zulassen. In diesem Fall liefert [getCoordinateAt] `null`.
 *
 * @param C Typ der Kurvenpunkt-Koordinaten.
 */
abstract class CurveFlattener<C> {
    /**
     * Bestimmt die X-Koordinate einer Koordinate.
     *
     * @param c Koordinate
     * @return X-Koordinatenangabe
     */
    protected abstract fun getX(c: C): Double

    /**
     * Bestimmt die Y-Koordinate einer Koordinate.
     *
     * @param c Koordinate
     * @return Y-Koordinatenangabe
     */
    protected abstract fun getY(c: C): Double

    /**
     * Bestimmt für eine gegebene Bogenlänge `s` die korrespondierende Kurvenpunkt-Koordinate. Falls `s = 0`,
     * wird der Startpunkt der Kurve geliefert, falls `s = 1` der Endpunkt.
     *
     * @param s relative Bogenlänge (Wert zwischen `0.0` und `1.0`)
     * @return Kurvenpunkt-Koordinate oder `null`, falls `s` zu keiner Koordinate führt (`s` beinhaltet z.B. eine Singularität in der Kurvenfunktion wie eine Selbstüberkreuzung oder ein scharfer Winkel)
     */
    protected abstract fun getCoordinateAt(s: Double): C?

    /**
     * Ermittelt den Abstand des Mittelpunktes des "mittleren" Kurvensegments zur Gerade, die die Randpunkte des
     * Kurvensegments verbindet.
     *
     * @param pc0 Start einer Kurve
     * @param pcm Mittelpunkt der Kurve
     * @param pc1 Ende einer Kurve
     * @return Abstand des Mittelpunktes des "mittleren" Kurvensegments zur Gerade, die die Randpunkte des Kurvensegments verbindet, oder `Double.NaN`, falls einer der Punkte `null` ist
     * @see .flattenCurve
     */
    protected open fun distanceMidpointLine(pc0: C?, pcm: C?, pc1: C?): Double {
        return when {
            pc0 == null || pcm == null || pc1 == null -> Double.NaN
            // A midpoint equal to either end counts as flat without evaluating the line formula.
            pcm == pc0 || pcm == pc1 -> 0.0
            else -> {
                // Koordinaten der drei Punkte bestimmen
                val xm = getX(pcm)
                val ym = getY(pcm)
                val x0 = getX(pc0)
                val y0 = getY(pc0)
                val x1 = getX(pc1)
                val y1 = getY(pc1)
                // Gerade aus den Punkten pc0 und pc1 bestimmen, die die Kurve approximiert
                val dx = x1 - x0
                val dy = y1 - y0
                // Abstand vom Mittelpunkt zur "Simplifizierungs-Gerade" ist
                abs(dy * xm - dx * ym + x1 * y0 - y1 * x0) / sqrt(dy * dy + dx * dx)
            }
        }
    }

    /**
     * This counts top-level flattenCurve calls that reported failure. It only goes back to 0
     * through resetErrors.
     */
    protected var numErrors = 0L

    protected fun resetErrors() {
        numErrors = 0L
    }

    /**
     * Stellt die Kurve durch Geraden-Streckenzüge dar.
     *
     * Die erzeugte Liste wird durch Anwendung der folgenden Methode berechnet: Für jedes Segment zwischen der
     * Koordinate bei `s0` und `s1` wird die Koordinate bei `sm = 0.5*(s0+s1)`
     * berechnet ("Mittelpunkt" des Segments). Der senkrechte Abstand dieses Mittelpunktes zur Gerade, die Start- und
     * Endpunkt des Segments verbindet, wird berechnet. Falls der Abstand kleiner oder gleich `maxDist` ist,
     * ist das Segment "flach" genug und wird mit Start- und Endpunkt in die Ergebnisliste gepackt. Ansonsten wird das
     * Segment rekursiv in die Teile von `s0` bis `sm` und von `sm` bis `s1` zerlegt und
     * mit diesem Verfahren weiter bearbeitet
     *
     * @param maxDist   Grenzwert für den senkrechten Abstand zwischen "zu beseitigender" Koordinate und der Gerade, die Start- und Endpunkt eines Kurvensegmentes verbindet. Falls der Abstand größer ist, wird dieses teilweise durch Teilung des Segmentes evtl. beseitigt. Falls der Abstand für ein Segment bei Erreichen der Rekursionstiefe `maxDepth` immer noch größer als `maxDist` ist, wird keine Vereinfachung für dieses Segment durchgeführt.
     * @param maxDepth  Anzahl der maximal durchgeführten Rekursionen.
     * @param flattenedCurve falls ungleich `null`, wird das Ergebnis hier eingetragen. Ansonsten wird vorher eine neue leere Liste erzeugt.
     * @param append    gibt an, daß ggf. `flattenedCurve` nur erweitert werden soll - ansonsten wird zuerst der Startpunkt der Kurve eingetragen.
     * @return Liste mit Stützpunkten, die den nicht zu stark gebogenen Streckenzug darstellen.
     */
    protected fun flattenCurve(
        maxDist: Double, maxDepth: Int,
        flattenedCurve: MutableList<C>? = null, append: Boolean = false
    ): List<C> {
        // With minDepth 0, the flatness test applies from the first level on.
        return flattenCurve(maxDist, 0, maxDepth, flattenedCurve, append)
    }

    /**
     * Stellt die Kurve durch Geraden-Streckenzüge dar.
     *
     * Die erzeugte Liste wird durch Anwendung der folgenden Methode berechnet: Für jedes Segment zwischen der
     * Koordinate bei `s0` und `s1` wird die Koordinate bei `sm = 0.5*(s0+s1)` berechnet ("Mittelpunkt"
     * des Segments). Der senkrechte Abstand dieses Mittelpunktes zur Gerade, die Start- und Endpunkt des Segments
     * verbindet, wird berechnet. Falls der Abstand kleiner oder gleich `maxDist` ist, ist das Segment "flach" genug
     * und wird mit Start- und Endpunkt in die Ergebnisliste gepackt. Ansonsten wird das Segment rekursiv in die Teile
     * von `s0` bis `sm` und von `sm` bis `s1` zerlegt und mit diesem Verfahren weiter
     * bearbeitet. Die Rekursionstiefe vor der Anwendung des Abflachung-Kriteriums kann eingestellt werden.
     *
     * @param maxDist   Grenzwert für den senkrechten Abstand zwischen "zu beseitigender" Koordinate und der Gerade, die Start- und Endpunkt eines Kurvensegmentes verbindet. Falls der Abstand größer ist, wird dieses teilweise durch Teilung des Segmentes evtl. beseitigt. Falls der Abstand für ein Segment bei Erreichen der Rekursionstiefe `maxDepth` immer noch größer als `maxDist` ist, wird keine Vereinfachung für dieses Segment durchgeführt.
     * @param minDepth  minimale Rekursionstiefe, bevor die Abflachung-Kriterien angewendet werden
     * @param maxDepth  Anzahl der maximal durchgeführten Rekursionen.
     * @param flattenedCurve falls ungleich `null`, wird das Ergebnis hier eingetragen. Ansonsten wird vorher eine neue leere Liste erzeugt.
     * @param append    gibt an, daß ggf. `flattenedCurve` nur erweitert werden soll - ansonsten wird zuerst der Startpunkt der Kurve eingetragen.
     * @return Liste mit Stützpunkten, die den nicht zu stark gebogenen Streckenzug darstellen.
     */
    protected fun flattenCurve(
        maxDist: Double, minDepth: Int, maxDepth: Int,
        flattenedCurve: MutableList<C>? = null, append: Boolean = false
    ): List<C> {
        // A list that is passed in is extended in place and returned as the same instance.
        val crv = flattenedCurve ?: mutableListOf()
        // The whole parameter range 0..1 is flattened. Endpoints are passed as null because depth
        // 0 fetches them itself.
        if (!flattenCurve(null, null, 0.0, 1.0, maxDist, 0, minDepth, maxDepth, crv, append)) {
            ++numErrors
        }
        return crv
    }

    /**
     * Stellt eine Kurve durch Geraden-Streckenzüge dar.
     *
     * @param pc0       Punkt der Original-Kurve für den Parameter `s0`
     * @param pc1       Punkt der Original-Kurve für den Parameter `s1`
     * @param s0        Parameterwert des Punktes `pc0`
     * @param s1        Parameterwert des Punktes `pc1`
     * @param maxDist   Grenzwert für den senkrechten Abstand zwischen "zu beseitigender" Koordinate und der Gerade, die Start- und Endpunkt eines Kurvensegmentes verbindet. Falls der Abstand größer ist, wird dieses teilweise durch Teilung des Segmentes evtl. beseitigt. Falls der Abstand für ein Segment bei Erreichen der Rekursionstiefe `maxDepth` immer noch größer als `maxDist` ist, wird keine Vereinfachung für dieses Segment durchgeführt.
     * @param depth     aktuelle Rekursionstiefe
     * @param minDepth  minimale Rekursionstiefe
     * @param maxDepth  maximale Rekursionstiefe
     * @param flattenedCurve Streckenzug als Liste von Ergebnispunkten
     * @param append    gibt an, dass die Ergebnispunkte angehängt werden sollen (falls `true`) oder der Streckenzug mit dem Startpunkt beginnt (falls `false`)
     * @return `true`, falls ohne Fehler abgeflacht wurde, sonst (zur Zeit) `false`
     */
    private fun flattenCurve(
        pc0: C?, pc1: C?, s0: Double, s1: Double, maxDist: Double, depth: Int,
        minDepth: Int, maxDepth: Int, flattenedCurve: MutableList<C>, append: Boolean
    ): Boolean {
        var curDepth = depth
        var c0 = pc0
        var c1 = pc1
        try {
            // Only the top-level call has depth 0, so this block runs once per flattening.
            if (curDepth == 0) {
                // Rekursionstiefe 0 wird am Anfang mit den Koordinaten des Startpunktes und des Endpunktes initialisiert
                c0 = getCoordinateAt(0.0)
                c1 = getCoordinateAt(1.0)
                if (!append) {
                    // Startpunkt der Kurve als Liste der Ergebniskoordinaten eintragen
                    flattenedCurve.add(c0!!)
                }
            }
            // curDepth is local, so incrementing it marks this level and is what the children
            // receive. With maxDepth 3 at most 7 midpoints are computed, giving up to 9 points. At
            // maxDepth 0 nothing but the endpoints is produced and false is returned.
            if (++curDepth > maxDepth) return false
            // Mittelwert von s0 und s1 bestimmen
            val sm = 0.5 * (s0 + s1)
            // Koordinaten des Mittelpunktes berechnen
            var ok = true
            val cm = getCoordinateAt(sm)
            if (cm != null) {
                // distMid enthält den senkrechten Abstand der Segmentmitte zur Gerade durch die Segment-Randpunkte
                val distMid = distanceMidpointLine(c0, cm, c1)
                // Splitting is forced while still within minDepth, and also when the distance is
                // NaN because an endpoint is missing.
                if (curDepth <= minDepth || distMid.isNaN() || distMid > maxDist) {
                    // Break up the curve in two segments and flatten recursively
                    ok = ok and flattenCurve(c0, cm, s0, sm, maxDist, curDepth, minDepth, maxDepth, flattenedCurve, false)
                    flattenedCurve.add(cm)
                    ok = ok and flattenCurve(cm, c1, sm, s1, maxDist, curDepth, minDepth, maxDepth, flattenedCurve, false)
                }
                // A flat segment adds nothing itself. Its endpoints are written by the enclosing
                // level or by the finally block.
                return ok
            }
            // An undeterminable midpoint is reported as failure, and the segment stays a straight
            // chord.
            return false
        } finally {
            // After the decrement curDepth is 0 only in the top call. The curve's end point is
            // therefore appended exactly once, last, even after an early return false.
            --curDepth
            if (curDepth == 0) flattenedCurve.add(c1!!)
        }
    }
}
