/*
 * Shows the user's reward points as a number and as a progress bar, whose maximum is the
 * promotional reward point total from the stored user object. A static reference to the latest
 * instance is kept and is cleared on destroy only if it still points to this fragment.
 */
package com.zenrovo.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.fragment.app.Fragment

import com.zenrovo.R
import com.zenrovo.utils.SharedPreferenceManager
import com.zenrovo.widgets.CustomFontTextView

class LoyaltyRewardProgramFragment : Fragment() {
    var rootView: View? = null

    companion object {
        var instance: LoyaltyRewardProgramFragment? = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        container!!.setPadding(0, 0, 0, 0)
        instance = this
        rootView = inflater.inflate(R.layout.fragment_loyalty_reward_program, container, false)
        if (isAdded) {
            initView()
            initListener()
        }

        return rootView
    }

    override fun onDestroy() {
        if (instance === this) instance = null
        super.onDestroy()
    }

    private fun initView() {
        val userLiveData = SharedPreferenceManager.getUserObject()
        rootView?.findViewById<CustomFontTextView>(R.id.rewardPointsTv)?.text =
            SharedPreferenceManager.getRewardPoints().toString()
        rootView?.findViewById<ProgressBar>(R.id.totalPb)?.apply {
            // The maximum is set before progress, so with a maximum of 500 and 120 points the bar
            // shows 24 percent; points above the maximum fill the bar.
            max = userLiveData?.promotionalRewardPoints!!.toInt()
        }
        rootView?.findViewById<ProgressBar>(R.id.totalPb)?.apply {
            progress = SharedPreferenceManager.getRewardPoints()
        }

    }

    private fun initListener() {

    }
}
