/*
 * Declares LatLongItems, a Serializable class with no members.
 */
package com.zenrovo.models

import java.io.Serializable

class LatLongItems : Serializable
