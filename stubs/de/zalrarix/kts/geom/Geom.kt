// Stand-in for the package de.zalrarix.kts.geom: its geometry classes are those of JTS
// (org.locationtech.jts.geom).
package de.zalrarix.kts.geom

typealias Coordinate = org.locationtech.jts.geom.Coordinate
typealias Envelope = org.locationtech.jts.geom.Envelope
