/*
 * Holds a container id and replacing fragment; subclasses define commit.
 */
package com.zenrovo.fragments

import androidx.fragment.app.Fragment

abstract class DeferredFragmentTransaction {
    var contentFrameId: Int = 0
    var replacingFragment: Fragment? = null
    abstract fun commit()
}
