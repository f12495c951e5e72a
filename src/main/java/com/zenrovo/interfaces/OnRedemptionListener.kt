package com.zenrovo.interfaces

/**
 * [OnRedemptionListener] interface used for click of item.
 */
interface OnRedemptionListener {
 /**
  * Receives the position of the clicked item.
  */
 fun onItemClicked(postion:Int)
}
