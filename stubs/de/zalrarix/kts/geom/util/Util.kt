// Stand-in for the package de.zalrarix.kts.geom.util: its affine transformation is that of JTS
// (org.locationtech.jts.geom.util).
package de.zalrarix.kts.geom.util

typealias AffineTransformation = org.locationtech.jts.geom.util.AffineTransformation
typealias NoninvertibleTransformationException = org.locationtech.jts.geom.util.NoninvertibleTransformationException
