/*
 * Shows a settings screen with four on/off switches whose state lives in PrefsConfig, plus links
 * to feedback, contact, privacy, agreement, store rating and an optional banner. onCreateView
 * inflates the layout, onViewCreated wires views and listeners through initViews, and
 * onActivityCreated then calls refreshSwitches, so the switch fields are set before anything reads
 * them with !!. Switching the notification-bar or floating-button switch on or off writes the
 * preference and sends a showBtnViewAction broadcast whose "flag" extra is 0, 1, 3 or 4. The
 * floating-button switch goes through a permission chain: checkPermissionFlow, showWindowDialog,
 * openPermissionSettings and finally onActivityResult, which reads the overlay permission again.
 * Switch states and clicks are reported through UMPostUtils.
 */
package com.belnofen.click.ido.screenshotHelper.image

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment

import rom.EmailUtils
import rom.HuaweiUtils
import rom.MeizuUtils
import rom.MiuiUtils
import rom.OppoUtils
import rom.VivoUtils

import com.zenvivel.privacy.AgreementActivity
import com.zenvivel.privacy.PrivacyPolicyActivity
import com.zenvivel.privacy.WebFeedBackActivity
import com.zenvivel.umlibrary.UMPostUtils
import com.dtbus.ggs.KGSManager
import com.ido.oneclick.screenshotHelper.R
import com.belnofen.click.ido.screenshotHelper.MyApplication
import com.belnofen.click.ido.screenshotHelper.util.AnalyticsEvents
import com.belnofen.click.ido.screenshotHelper.util.CommonDialog
import com.belnofen.click.ido.screenshotHelper.util.NotificationHelper
import com.belnofen.click.ido.screenshotHelper.util.OverlayPermissionUtil
import com.belnofen.click.ido.screenshotHelper.util.PrefsConfig
import com.bratalia.appwall.AppWallActivity

class SettingFragment : Fragment() {

    /**
     * Holds the layout inflated in onCreateView. initViews dereferences it with !!, so it must run
     * after inflation. onDestroyView does not clear it.
     */
    private var rootView: View? = null

    /**
     * The four switch images are assigned in initViews and read with !! everywhere. The background
     * resource is the only on/off indicator: each switch has its own "on" image, and all of them
     * share switch_off.
     */
    private var switchOne: ImageView? = null
    private var switchTwo: ImageView? = null
    private var switchThree: ImageView? = null
    private var switchFour: ImageView? = null
    private var bannerImage: ImageView? = null

    /**
     * Besides showing the version name, this view is the handler that onActivityResult posts the
     * delayed permission check to.
     */
    private var versionNameText: TextView? = null
    private var privacyText: TextView? = null
    private var agreementText: TextView? = null
    private var feedbackLayout: LinearLayout? = null
    private var contactUsLayout: RelativeLayout? = null

    /**
     * 权限设置
     */
    private fun openPermissionSettings() {
        // On API 23 and up the first branch is taken and returns, so the ROM-specific branches
        // below run only on older releases. For example, on API 22 with MiuiUtils.isMiui() true,
        // MiuiUtils.applyPermission is called, and with no ROM match openAppSettings runs. An
        // exception from any of these calls also ends in openAppSettings.
        try {
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                    // Below Q, this check hands the request to VivoUtils.openPermissionSettings instead of the overlay
                    // settings intent. The same request code is used, so onActivityResult handles
                    // both paths.
                    if (VivoUtils.isVivoDevice() && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        VivoUtils.openPermissionSettings(requireContext().applicationContext, AnalyticsEvents.requestCodeOverlay)
                    } else {
                        // The "package:" URI narrows the system overlay screen to this app. The
                        // request code lets onActivityResult recognise the return.
                        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + requireContext().packageName))
                        startActivityForResult(intent, AnalyticsEvents.requestCodeOverlay)
                    }
                    return
                }
                // These ROM helpers receive the application context and no request code, and this
                // fragment does not start them for result, so the switch is not updated on these
                // paths.
                MiuiUtils.isMiui() -> {
                    MiuiUtils.applyPermission(requireContext().applicationContext)
                }
                HuaweiUtils.isHuawei() -> {
                    HuaweiUtils.applyPermission(requireContext().applicationContext)
                }
                MeizuUtils.isMeizu() -> {
                    MeizuUtils.applyPermission(requireContext().applicationContext)
                }
                OppoUtils.isOppoDevice() -> {
                    OppoUtils.applyPermission(requireContext().applicationContext)
                }
                else -> {
                    openAppSettings()
                }
            }
        } catch (e: Exception) {
            // The stack trace is printed, then the app's own details page opens as a fallback.
            e.printStackTrace()
            openAppSettings()
        }
    }

    /**
     * Opens the system details page for this package, then sets the floating switch on and stores
     * true without reading the permission. On API 23 and up, the next syncWindowSwitch sets it
     * back to off if the permission is missing.
     */
    private fun openAppSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.fromParts("package", requireContext().packageName, null)
        startActivity(intent)
        setOverlayOn()
    }

    /**
     * Called once from onActivityCreated to make the images match the stored preferences. Each of
     * the four switches logs one UMPostUtils event with its current state. syncWindowSwitch also
     * sends the flag 0 or 1 broadcast again, so opening the screen pushes the stored
     * floating-button state out once more.
     */
    private fun refreshSwitches() {
        refreshSwitchOne()
        syncWindowSwitch()
        // 3： 编辑之后需要弹窗处理
        if (PrefsConfig.isEditSwitchOn(requireContext().applicationContext)) {
            switchThree!!.setBackgroundResource(R.mipmap.switch_three_bg)
            val map = HashMap<String, String>()
            map["switch"] = "open"
            UMPostUtils.onEventMap(requireContext().applicationContext, AnalyticsEvents.popupWindowSwitch, map)
        } else {
            switchThree!!.setBackgroundResource(R.mipmap.switch_off)
            val map = HashMap<String, String>()
            map["switch"] = "close"
            UMPostUtils.onEventMap(requireContext().applicationContext, AnalyticsEvents.popupWindowSwitch, map)
        }

        // 4： 截屏声音
        if (PrefsConfig.isScreenshotSoundOn(requireContext().applicationContext)) {
            switchFour!!.setBackgroundResource(R.mipmap.switch_four_bg)
            val map = HashMap<String, String>()
            map["switch"] = "open"
            UMPostUtils.onEventMap(requireContext().applicationContext, AnalyticsEvents.screenshotVoiceSwitch, map)
        } else {
            switchFour!!.setBackgroundResource(R.mipmap.switch_off)
            val map = HashMap<String, String>()
            map["switch"] = "close"
            UMPostUtils.onEventMap(requireContext().applicationContext, AnalyticsEvents.screenshotVoiceSwitch, map)
        }
    }

    /**
     * 悬浮窗开关
     */
    private fun toggleOverlaySwitch() {
        // Flips based on the stored preference, not the image, so the two must agree.
        // refreshSwitches and the set methods keep them in step.
        if (PrefsConfig.isBubbleSwitchOn(requireContext().applicationContext)) {
            setOverlayOff()
        } else {
            setOverlayOn()
        }
    }

    /**
     * 将悬浮窗关闭
     *
     */
    private fun setOverlayOff() {
        // This method sends flag 1 and setOverlayOn sends flag 0. The showBtnViewAction receiver
        // can only tell the two apart by this value.
        switchTwo!!.setBackgroundResource(R.mipmap.switch_off)
        PrefsConfig.setBubbleSwitchOn(requireContext().applicationContext, false)
        val intent = Intent(AnalyticsEvents.showBtnViewAction)
        intent.putExtra("flag", 1)
        requireContext().applicationContext.sendBroadcast(intent)
    }

    /**
     * 将悬浮窗打开
     *
     */
    private fun setOverlayOn() {
        switchTwo!!.setBackgroundResource(R.mipmap.switch_two_bg)
        PrefsConfig.setBubbleSwitchOn(requireContext().applicationContext, true)
        val intent = Intent(AnalyticsEvents.showBtnViewAction)
        intent.putExtra("flag", 0)
        requireContext().applicationContext.sendBroadcast(intent)
    }

    /**
     * 通知栏截屏
     *
     */
    private fun toggleSwitchOne() {
        // Turning off is immediate. Turning on shows the notification dialog instead, and leaves
        // the switch off, only when MyApplication.launchIntent is non-null, the device runs API 23
        // or higher and notifications are disabled. For example, a null launchIntent with
        // notifications blocked still enables the switch at once.
        if (PrefsConfig.isNotifiSwitchOn(requireContext().applicationContext)) {
            disableSwitchOne()
        } else {
            if ((requireActivity().application as MyApplication).launchIntent != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()) {
                        showNotificationDialog()
                    } else {
                        enableSwitchOne()
                    }
                } else {
                    enableSwitchOne()
                }
            } else {
                enableSwitchOne()
            }
        }
    }

    private fun disableSwitchOne() {
        switchOne!!.setBackgroundResource(R.mipmap.switch_off)
        PrefsConfig.setNotifiSwitchOn(requireContext().applicationContext, false)

        // The flag 4 broadcast goes out only when the first-in-app count is exactly 1. For any
        // other count only the image and the preference change.
        if (PrefsConfig.getFirstInAppCount(requireContext().applicationContext) == 1) {
            val intent = Intent(AnalyticsEvents.showBtnViewAction)
            intent.putExtra("flag", 4)
            requireContext().applicationContext.sendBroadcast(intent)
        }

    }

    private fun enableSwitchOne() {
        switchOne!!.setBackgroundResource(R.mipmap.switch_one_bg)
        PrefsConfig.setNotifiSwitchOn(requireContext().applicationContext, true)
        // Enabling always broadcasts flag 3, unlike disableSwitchOne, which broadcasts only in one
        // case.
        val intent = Intent(AnalyticsEvents.showBtnViewAction)
        intent.putExtra("flag", 3)
        requireContext().applicationContext.sendBroadcast(intent)
    }

    /**
     * 通知权限
     *
     */
    private fun showNotificationDialog() {

        // A notification is posted through NotificationHelper before the dialog appears, and the
        // message text differs from API 26 on. Both buttons continue with checkPermissionFlow, so
        // the overlay prompt or toggle follows whichever button is chosen.
        NotificationHelper.showNotification(requireContext().applicationContext)
        val message = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            resources.getString(R.string.notification_text_80)
        } else {
            resources.getString(R.string.notification_text)
        }
        CommonDialog.showDialog(requireActivity(),
                resources.getString(R.string.notification_title), message,
                resources.getString(R.string.allow_text),
                resources.getString(R.string.cancel_text),

                object : CommonDialog.Companion.DialogClickListener {
                    override fun onOkClick() {
                        CommonDialog.dismissDialog()
                        // checkPermissionFlow runs before the settings screen starts, so its
                        // dialog or toggle happens first. After that, the VivoUtils screen, the
                        // OppoUtils screen or the general settings screen opens, depending on the
                        // device checks.
                        checkPermissionFlow()
                        if (VivoUtils.isVivoDevice()) {
                            VivoUtils.openSettings(requireActivity())
                        } else if (OppoUtils.isOppoDevice()) {
                            OppoUtils.openNotificationSettings(requireActivity())
                        } else {
                            startActivity(Intent(Settings.ACTION_SETTINGS))
                        }
                    }

                    override fun onNoClick() {
                        CommonDialog.dismissDialog()
                        checkPermissionFlow()
                    }
                })
    }

    /**
     * 悬浮窗权限对话框
     *
     */
    private fun showWindowDialog() {
        // Cancel only dismisses the dialog and leaves the switch and the preference unchanged.
        // Allow hands over to openPermissionSettings.
        var message = resources.getString(R.string.window_text)
        // Only the message text depends on VivoUtils.isVivoDevice(). The buttons and their actions stay the same.
        if (VivoUtils.isVivoDevice()) {
            message = resources.getString(R.string.VIVO_window_text)
        }
        CommonDialog.showDialog(requireContext(),
                resources.getString(R.string.window_title), message,
                resources.getString(R.string.allow_text),
                resources.getString(R.string.cancel_text),

                object : CommonDialog.Companion.DialogClickListener {
                    override fun onOkClick() {
                        CommonDialog.dismissDialog()
                        openPermissionSettings()
                    }

                    override fun onNoClick() {
                        CommonDialog.dismissDialog()
                    }
                })
    }

    /**
     * 同步悬浮窗开关状态
     *
     */
    private fun syncWindowSwitch() {
        // On API 23 and up, a missing overlay permission overrides the preference, and
        // setOverlayOff also writes false. For example, a stored true with the permission revoked
        // gives the switch off and the preference false. Below API 23 the preference alone
        // decides. The analytics value here is "off", not "close" as for the other switches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (OverlayPermissionUtil.hasPermission(requireActivity())) {
                if (PrefsConfig.isBubbleSwitchOn(requireContext().applicationContext)) {
                    setOverlayOn()
                    //有权限
                    val map = HashMap<String, String>()
                    map["switch"] = "open"
                    UMPostUtils.onEventMap(requireContext().applicationContext, AnalyticsEvents.suspendBubbleSwitch, map)
                } else {
                    setOverlayOff()
                    val map = HashMap<String, String>()
                    map["switch"] = "off"
                    UMPostUtils.onEventMap(requireContext().applicationContext, AnalyticsEvents.suspendBubbleSwitch, map)
                }
            } else {
                //无权限
                setOverlayOff()
                val map = HashMap<String, String>()
                map["switch"] = "off"
                UMPostUtils.onEventMap(requireContext().applicationContext, AnalyticsEvents.suspendBubbleSwitch, map)
            }
        } else {
            if (PrefsConfig.isBubbleSwitchOn(requireContext().applicationContext)) {
                setOverlayOn()
                val map = HashMap<String, String>()
                map["switch"] = "open"
                UMPostUtils.onEventMap(requireContext().applicationContext, AnalyticsEvents.suspendBubbleSwitch, map)
            } else {
                setOverlayOff()
                val map = HashMap<String, String>()
                map["switch"] = "off"
                UMPostUtils.onEventMap(requireContext().applicationContext, AnalyticsEvents.suspendBubbleSwitch, map)
            }
        }
    }

    /**
     * 申请小米后台弹出界面
     *
     */
    private fun showBackstagePopup() {
        // The prompt is shown only when MiuiUtils.isMiui() is true and MiuiUtils.isBackgroundStartAllowed() is false, so in all other cases
        // nothing appears.
        if (MiuiUtils.isMiui()) {
            // Runs after the overlay result. Allow passes the application context of activity!! to
            // MiuiUtils.applyPermission, so the fragment must still be attached when the button is
            // pressed.
            if (!MiuiUtils.isBackgroundStartAllowed(requireContext().applicationContext)) {
                CommonDialog.showDialog(requireActivity(),
                        resources.getString(R.string.backstage_pop_title),
                        resources.getString(R.string.xiaomi_backstage_pop_text),
                        resources.getString(R.string.allow_text),
                        resources.getString(R.string.cancel_text),

                        object : CommonDialog.Companion.DialogClickListener {
                            override fun onOkClick() {
                                CommonDialog.dismissDialog()
                                MiuiUtils.applyPermission(activity!!.applicationContext)
                            }

                            override fun onNoClick() {
                                CommonDialog.dismissDialog()
                            }
                        })
            }
        }
    }

    /**
     * 同步通知状态栏截屏开关
     *
     */
    private fun refreshSwitchOne() {
        // Only copies the stored preference into the image and logs it. Unlike enableSwitchOne and
        // disableSwitchOne, it sends no broadcast.
        if (PrefsConfig.isNotifiSwitchOn(requireContext().applicationContext)) {
            switchOne!!.setBackgroundResource(R.mipmap.switch_one_bg)
            val map = HashMap<String, String>()
            map["switch"] = "open"
            UMPostUtils.onEventMap(requireContext().applicationContext, AnalyticsEvents.notiBarScreenshotSwitch, map)
        } else {
            switchOne!!.setBackgroundResource(R.mipmap.switch_off)
            val map = HashMap<String, String>()
            map["switch"] = "close"
            UMPostUtils.onEventMap(requireContext().applicationContext, AnalyticsEvents.notiBarScreenshotSwitch, map)
        }
    }

    /**
     * A public entry point that acts only while the first-show permission count is 0. With
     * notifications blocked, it forces switch one off, which may broadcast flag 4, and shows the
     * notification dialog. Otherwise it goes straight to checkPermissionFlow. On API 23 and up
     * with the overlay permission granted, checkPermissionFlow toggles without setting the count,
     * so a later call toggles the floating button again.
     */
    fun checkNotificationSwitch() {
        if (PrefsConfig.getFirstShowPermissionCount(requireContext().applicationContext) == 0) {
            if (!NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()) {
                disableSwitchOne()
                showNotificationDialog()
            } else {
                checkPermissionFlow()
            }
        }
    }

    /**
     * Shared by the floating switch click and both notification dialog buttons. On API 23 and up,
     * a granted permission flips the floating switch, and a missing one shows the dialog and sets
     * the first-show count to 1. Below API 23, the dialog appears only on a call with count 0 and
     * a matched ROM helper; any other call sets the count to 1 and toggles. For example, API 22
     * with MiuiUtils.isMiui() true and count 0 gives the dialog, and the next click toggles.
     */
    private fun checkPermissionFlow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below Q, a false VivoUtils.hasFloatWindowPermission() prompts immediately. A true result falls through to the
            // standard overlay check below.
            if (VivoUtils.isVivoDevice() && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (!VivoUtils.hasFloatWindowPermission(requireContext())) {
                    showWindowDialog()
                    PrefsConfig.setFirstShowPermissionCount(requireContext(), 1)
                    return
                }
            }
            if (!OverlayPermissionUtil.hasPermission(requireActivity())) {
                showWindowDialog()
                PrefsConfig.setFirstShowPermissionCount(requireContext(), 1)
            } else {
                toggleOverlaySwitch()
            }
        } else {
            if (PrefsConfig.getFirstShowPermissionCount(requireContext().applicationContext) == 0) {
                if (MiuiUtils.isMiui() || HuaweiUtils.isHuawei() || VivoUtils.isVivoDevice() || MeizuUtils.isMeizu() || OppoUtils.isOppoDevice()) {
                    showWindowDialog()
                    PrefsConfig.setFirstShowPermissionCount(requireContext(), 1)
                    return
                }
            }
            PrefsConfig.setFirstShowPermissionCount(requireContext(), 1)
            toggleOverlaySwitch()
        }
    }

    /**
     * Requires rootView from onCreateView. Only the notification-bar and floating switches go
     * through helper methods. Switches three and four flip their preference and image inline and
     * send no broadcast.
     */
    private fun initViews() {
        switchOne = rootView!!.findViewById(R.id.switch_one)
        switchTwo = rootView!!.findViewById(R.id.switch_two)
        switchThree = rootView!!.findViewById(R.id.switch_three)
        switchFour = rootView!!.findViewById(R.id.switch_four)
        versionNameText = rootView!!.findViewById(R.id.version_name)
        feedbackLayout = rootView!!.findViewById(R.id.feedback)
        contactUsLayout = rootView!!.findViewById(R.id.contact_us)
        privacyText = rootView!!.findViewById(R.id.privacy)
        agreementText = rootView!!.findViewById(R.id.agreement)
        bannerImage = rootView!!.findViewById(R.id.banner_img)
        // The label shows versionName from this app's installed package info.
        versionNameText!!.text = requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName
        feedbackLayout!!.setOnClickListener {
            val intent = Intent(requireContext(), WebFeedBackActivity::class.java)
            startActivity(intent)
        }
        contactUsLayout!!.setOnClickListener {
            // Opens mail through EmailUtils with a fixed recipient and subject.
            EmailUtils.sendEmail(requireContext(), "support@mail.example", "意见反馈")
        }
        privacyText!!.setOnClickListener {
            val intent = Intent(requireContext(), PrivacyPolicyActivity::class.java)
            startActivity(intent)
        }
        agreementText!!.setOnClickListener {
            val intent = Intent(requireContext(), AgreementActivity::class.java)
            startActivity(intent)
        }
        // 通知栏截屏
        switchOne!!.setOnClickListener {
            UMPostUtils.onEvent(requireContext().applicationContext, AnalyticsEvents.notiBarScreenshotSwitchClick)
            toggleSwitchOne()
        }
        // 悬浮截屏按钮
        switchTwo!!.setOnClickListener {
            UMPostUtils.onEvent(requireContext().applicationContext, AnalyticsEvents.suspendBubbleSwitchClick)
            checkPermissionFlow()
        }
        // 截屏之后是否默认编辑图片
        switchThree!!.setOnClickListener {
            UMPostUtils.onEvent(requireContext().applicationContext, AnalyticsEvents.popupWindowSwitchClick)
            // The stored value, not the image, decides the new state, as in toggleOverlaySwitch.
            if (PrefsConfig.isEditSwitchOn(requireContext().applicationContext)) {
                switchThree!!.setBackgroundResource(R.mipmap.switch_off)

                PrefsConfig.setEditSwitchOn(requireContext().applicationContext, false)
            } else {
                switchThree!!.setBackgroundResource(R.mipmap.switch_three_bg)
                PrefsConfig.setEditSwitchOn(requireContext().applicationContext, true)
            }
        }
        // 截屏声音开关
        switchFour!!.setOnClickListener {
            UMPostUtils.onEvent(requireContext().applicationContext, AnalyticsEvents.screenshotVoiceSwitchClick)
            if (PrefsConfig.isScreenshotSoundOn(requireContext().applicationContext)) {
                switchFour!!.setBackgroundResource(R.mipmap.switch_off)
                PrefsConfig.setScreenshotSoundOn(requireContext().applicationContext, false)
            } else {
                switchFour!!.setBackgroundResource(R.mipmap.switch_four_bg)
                PrefsConfig.setScreenshotSoundOn(requireContext().applicationContext, true)
            }
        }
        //去评分
        requireView().findViewById<LinearLayout>(R.id.evaluate).setOnClickListener {

            UMPostUtils.onEvent(requireContext().applicationContext, AnalyticsEvents.thumUpClick)

            try {
                // The market: scheme needs an installed store app. Without one, startActivity
                // throws ActivityNotFoundException, which is caught below and shown as a toast.
                val uri = "market://details?id=${requireContext().packageName}"
                val intent = Intent(Intent.ACTION_VIEW)
                val contentUrl = Uri.parse(uri)
                intent.data = contentUrl
                startActivity(intent)
            } catch (e: Exception) {//若无Market
                Toast.makeText(activity, resources.getString(R.string.failed_open_store), Toast.LENGTH_SHORT).show()
            }
        }
        //appWall入口
        if (KGSManager.getKGStatus(KGSManager.GJX, requireContext().applicationContext)) {
            bannerImage!!.visibility = View.VISIBLE
            bannerImage!!.setOnClickListener {
                val map = HashMap<String, String>()
                map["name"] = "banner"
                UMPostUtils.onEventMap(requireActivity().applicationContext, "app_wall_entrance_click", map)
                val intent = Intent(requireActivity(), AppWallActivity::class.java)
                startActivity(intent)
            }
        } else {
            bannerImage!!.visibility = View.GONE
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.setting_layout, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * refreshSwitches must run after initViews has assigned the switch fields, and onViewCreated
     * has already run by this callback.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        refreshSwitches()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the overlay request code is handled here. Any other result goes only to super.
        if (requestCode == AnalyticsEvents.requestCodeOverlay) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // resultCode is ignored. The overlay permission is read again 1000 ms later and
                // decides the switch state. If the view is gone, nothing is posted, and if the
                // fragment has left its activity by then, nothing is done.
                versionNameText?.postDelayed(
                        {
                            if (!isAdded) return@postDelayed
                            if (OverlayPermissionUtil.hasPermission(requireActivity())) {
                                setOverlayOn()
                            } else {
                                setOverlayOff()
                                Toast.makeText(requireContext(), resources.getString(R.string.no_window), Toast.LENGTH_SHORT).show()
                            }
                            // The MiuiUtils background-start prompt is offered after every overlay
                            // result, whether the permission was granted or not.
                            showBackstagePopup()
                        }, 1000)

            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Page tracking uses the fixed name "SettingFragment", paired with onFragmentResume below.
        UMPostUtils.onFragmentPause(requireContext().applicationContext, "SettingFragment")
    }

    override fun onResume() {
        super.onResume()
        UMPostUtils.onFragmentResume(requireContext().applicationContext, "SettingFragment")
    }

    companion object {

        /**
         * A factory with no arguments that only calls the constructor.
         */
        fun create(): SettingFragment {
            return SettingFragment()
        }
    }
}
