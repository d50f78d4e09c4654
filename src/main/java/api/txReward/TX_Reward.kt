/*
 * Loads a Tencent SDK rewarded video and shows it as soon as it has loaded, forwarding each SDK
 * event to the optional TXRewardListener. The rewardVideoAD field holds the instance so that the
 * load callback can call showAD on it.
 */
package api.txReward

import android.content.Context
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError

class TX_Reward:Reward_API_TX(){
    private var rewardVideoAD: RewardVideoAD? = null

    override fun LoadTXReward(
        context: Context,
        appid: String,
        adposid: String,
        listener: TXRewardListener?
    ) {
        // Initialize reward video with context and ad position ID
        rewardVideoAD= RewardVideoAD(context, adposid, object : RewardVideoADListener {
            override fun onADLoad() {
                listener?.onLoad()
                // Showing happens inside onADLoad, so callers have no separate show step. The
                // field is already assigned here because loadAD runs after the assignment.
                rewardVideoAD!!.showAD()
            }

            override fun onVideoCached() {

                listener?.onVideoCached()
            }

            override fun onADShow() {
                listener?.onShow()
            }

            override fun onADClick() {
                listener?.onClick()
            }

            override fun onVideoComplete() {
                listener?.onVideoComplete()
            }

            override fun onReward(map: MutableMap<String, Any>?) {
                // The SDK's reward map is dropped, and the listener receives onReward with no
                // arguments.
                listener?.onReward()
            }

            override fun onADExpose() {

                listener?.onExpose()
            }

            override fun onADClose() {

                listener?.onClose()
            }

            override fun onError(error: AdError?) {
                // The SDK's error code and message are passed on unchanged.
                listener?.onError(error!!.errorCode,error.errorMsg)
            }
        })
        rewardVideoAD!!.loadAD()
    }

}
