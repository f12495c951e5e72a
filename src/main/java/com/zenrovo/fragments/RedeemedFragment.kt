/*
 * Shows the user's stored reward points and redeemed amount, and switches between a rewards list
 * and a redemption history list. onCreateView inflates the layout. initView then fills the totals
 * and attaches adapters, and initListener wires the buttons. Both read views through rootView, so
 * they must run after inflation. Tapping a history item hides that list and shows a detail view,
 * and the back button reverses this.
 */
package com.zenrovo.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zenrovo.R
import com.zenrovo.adapters.RewardAdapter
import com.zenrovo.adapters.RewardHistoryAdapter
import com.zenrovo.interfaces.OnRedemptionListener
import com.zenrovo.utils.SharedPreferenceManager
import com.zenrovo.widgets.CustomFontTextView
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.ArrayList

class RedeemedFragment : Fragment() {

    var rootView: View? = null

    companion object {
        /**
         * Set in onCreateView and cleared in onDestroy only while it still points to this
         * fragment, so an older fragment being destroyed does not wipe a newer one's reference.
         */
        var instance: RedeemedFragment? = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Throws if the fragment has no container; otherwise it removes the container's padding
        // before the layout is added.
        container!!.setPadding(0, 0, 0, 0)
        instance = this
        rootView = inflater.inflate(R.layout.fragment_redeemed, container, false)
        // Setup runs only while the fragment is attached, since the adapters need the activity and
        // the totals are shown at once.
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

    private fun initListener() {
        // The two tabs are exclusive: each click highlights its own button, dims the other and
        // shows only its own list.
        rootView!!.findViewById<CustomFontTextView>(R.id.btnReward).setOnClickListener {
            onSelectedView(rootView!!.findViewById<CustomFontTextView>(R.id.btnReward), rootView!!.findViewById<CustomFontTextView>(R.id.btnRewardHistory))
            rootView!!.findViewById<RecyclerView>(R.id.rewardRv).visibility = View.VISIBLE
            rootView!!.findViewById<RecyclerView>(R.id.rewardHistoryRv).visibility = View.GONE
        }

        rootView!!.findViewById<CustomFontTextView>(R.id.btnRewardHistory).setOnClickListener {
            onSelectedView(rootView!!.findViewById<CustomFontTextView>(R.id.btnRewardHistory), rootView!!.findViewById<CustomFontTextView>(R.id.btnReward))
            rootView!!.findViewById<RecyclerView>(R.id.rewardRv).visibility = View.GONE
            rootView!!.findViewById<RecyclerView>(R.id.rewardHistoryRv).visibility = View.VISIBLE
        }

        // Back returns from the detail view to the history list without changing which tab is
        // highlighted.
        rootView!!.findViewById<CustomFontTextView>(R.id.backBtn).setOnClickListener {
            rootView!!.findViewById<View>(R.id.redemptionHistoryView).visibility = View.GONE
            rootView!!.findViewById<RecyclerView>(R.id.rewardHistoryRv).visibility = View.VISIBLE
        }
    }

    private fun initView() {
        rootView!!.findViewById<CustomFontTextView>(R.id.txtRewardPoints).text = SharedPreferenceManager.getRewardPoints().toString()
        // Stored amount is treated as cents: 1250 becomes 12.5 and shows as "$12.5", since "#.##"
        // drops trailing zeros; the exact decimal leaves CEILING no float error to round up.
        val amount = SharedPreferenceManager.getRedeemAmount().toBigDecimal().movePointLeft(2)
        val df = DecimalFormat("#.##")
        df.roundingMode = RoundingMode.CEILING;
        rootView!!.findViewById<CustomFontTextView>(R.id.txtRedeemedAmount).text = "$" + df.format(amount)

        // Both adapters start with empty lists. A click on any history item opens the detail view
        // whatever its position.
        rootView!!.findViewById<RecyclerView>(R.id.rewardHistoryRv).adapter = RewardHistoryAdapter(activity, ArrayList(), object : OnRedemptionListener {
            override fun onItemClicked(postion: Int) {
                rootView!!.findViewById<View>(R.id.redemptionHistoryView).visibility = View.VISIBLE
                rootView!!.findViewById<RecyclerView>(R.id.rewardHistoryRv).visibility = View.GONE
            }
        })

        rootView!!.findViewById<RecyclerView>(R.id.rewardRv).adapter = RewardAdapter(activity, ArrayList())
    }

    private fun onSelectedView(selected: CustomFontTextView, unSelected: CustomFontTextView) {
        // context!! throws if the fragment is no longer attached. The selected button gets accent
        // background and white text, and the other gets transparent background and black text.
        selected.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorAccent))
        selected.setTextColor(ContextCompat.getColor(context!!, R.color.white))
        unSelected.setBackgroundColor(ContextCompat.getColor(context!!, R.color.transparent))
        unSelected.setTextColor(ContextCompat.getColor(context!!, R.color.black))
    }
}
