/*
 * Wraps UnifiedInterstitialAD behind Interaction_API_TX. Each load replaces the previous ad, wraps
 * the caller's listener in TX_InterstitialListener, starts video muted and loads either a
 * full-screen or a normal interstitial. The show and destroy calls then act on whichever ad was
 * loaded last.
 */
package lorvelio.txInterstitial

import android.app.Activity

import api.Interaction.Interaction_API_TX

import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD

class TX_Interstitial : Interaction_API_TX() {
    private  var iad: UnifiedInterstitialAD? = null

    override fun loadTxInteraction(activity: Activity, adposid :String,
                                   fullScreen: Boolean, listener: TXInteractionListener) {
        // Destroys any earlier ad before the field is overwritten by the new one.
        onDestroy()
        iad = UnifiedInterstitialAD(activity, adposid,
                TX_InterstitialListener(listener))
        iad?.setVideoOption(
                VideoOption.Builder().setAutoPlayPolicy(0)
                .setAutoPlayMuted(true).build())

        // The fullScreen flag selects the loader; onShowFullScreenAD and onShow are the matching
        // show calls.
        if(fullScreen){
            iad?.loadFullScreenAD()
        }else{
            iad?.loadAD()
        }
   }

    override fun onShowFullScreenAD(activity : Activity?){
        iad?.showFullScreenAD(activity)
    }

    override fun onShow() {
        iad?.show()
    }

    override fun onDestroy() {
        iad?.destroy()
    }
}
