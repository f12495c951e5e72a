/*
 * Wraps an optional LatLongItems under location, null until assigned or deserialized.
 */
package com.zenrovo.models

import java.io.Serializable

class LocationItems : Serializable {
    var location: LatLongItems? = null
}
