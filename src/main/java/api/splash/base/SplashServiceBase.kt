package api.splash.base

/**
 * 开屏Presenter基类: the view attaches, the ad loads, a failed slot moves on to the next one.
 */
abstract class SplashServiceBase {
    abstract fun loadAd()

    abstract fun showNextCachedAd()

    abstract fun attachView(viewBase: SplashTracker)

    abstract fun detachView()
}
