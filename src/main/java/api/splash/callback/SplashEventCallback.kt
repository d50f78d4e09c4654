package api.splash.callback

/** 开屏页状态回调  */
interface SplashEventCallback {
    /** 数据初始化完成  */
    fun onPrepared()

    /**
     * 广告开始展示
     */
    fun onShow()

    /** 广告被点击  */
    fun onClick()

    /** 广告已经被跳过  */
    fun onSkip()

    /**
     * 开屏成功展示
     */
    fun onSuccess()
}
