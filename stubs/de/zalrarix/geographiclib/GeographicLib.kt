// Stand-in for the package de.zalrarix.geographiclib: its geodesic classes are those of
// GeographicLib-Java (net.sf.geographiclib), whose API the callers use.
package de.zalrarix.geographiclib

typealias Geodesic = net.sf.geographiclib.Geodesic
typealias GeodesicData = net.sf.geographiclib.GeodesicData
typealias GeodesicLine = net.sf.geographiclib.GeodesicLine
typealias GeodesicMask = net.sf.geographiclib.GeodesicMask
