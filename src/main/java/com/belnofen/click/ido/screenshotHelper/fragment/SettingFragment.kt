/*
 * Shows a settings screen with four image-drawn toggles, app info links and store and feedback
 * actions, and stores each toggle in SwitchPrefs. onViewCreated binds the views and their
 * listeners, then paints every toggle from SwitchPrefs and reports each toggle's state through
 * UMPostUtils. Switch one depends on system notifications being enabled, and switch two depends on
 * the overlay permission. When either is missing, a DialogManager prompt leads to system or vendor
 * settings, and onActivityResult or a delayed recheck repaints the switch when the user returns.
 * The SwitchPrefs permission-ask state, 0 or 1, decides whether several follow-up prompts run, and
 * changes to switches one and two are broadcast with an integer flag.
 */
package com.belnofen.click.ido.screenshotHelper.fragment

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Html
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

import com.zenvivel.dtcommon.privacy.AgreementActivity
import com.zenvivel.dtcommon.privacy.ICPActivity
import com.zenvivel.dtcommon.privacy.PrivacyPolicyActivity
import com.zenvivel.umlibrary.UMPostUtils
import com.ido.oneclick.screenshotHelper.R
import com.tools.permissions.library.DOPermissions

import java.util.HashMap

import util.AccessibilityUtils
import util.DialogManager
import util.EventConstants
import util.NotificationSwitchHelper
import util.SwitchPrefs

import rom.HuaweiUtils
import rom.MiuiUtils
import rom.MeizuUtils
import rom.OppoUtils
import rom.VivoUtils
import rom.EmailUtils

/**
 * Nearly every method calls requireActivity() or requireContext(), so this code only works while
 * the fragment is attached to an activity.
 */
class SettingFragment : Fragment() {

    /**
     * Each switch shows its state only through its background resource: switch_off when it is off,
     * and its own mipmap when it is on. The field is null until bindViews runs, and every use
     * unwraps it with !!.
     */
    private var switchOne: ImageView? = null
    private var switchTwo: ImageView? = null
    private var switchThree: ImageView? = null
    private var switchFour: ImageView? = null
    /**
     * Shows the package versionName. It is also the View that hosts the delayed overlay recheck
     * posted in onActivityResult.
     */
    private var versionName: TextView? = null
    private var privacyText: TextView? = null
    private var agreementText: TextView? = null
    private var contactUs: RelativeLayout? = null
    private var evaluate: LinearLayout? = null
    /**
     * Underlined text that opens ICPActivity when clicked.
     */
    private var caseNumber: TextView? = null

    /**
     * Set in onCreateView and read by bindViews, which unwraps it with !!, so it must be inflated
     * before the views are bound.
     */
    private var rootView : View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Passing false inflates without attaching; the fragment manager adds the returned view to
        // container itself.
        rootView = inflater.inflate(R.layout.setting_layout, container, false)
        return rootView
    }

    override fun onPause() {
        super.onPause()
        // Uses the same fixed page name as onResume, so the two UMPostUtils calls mark the start
        // and end of the same page.
        UMPostUtils.onFragmentPause(requireActivity().applicationContext, "SettingFragment")
    }

    override fun onResume() {
        super.onResume()
        UMPostUtils.onFragmentResume(requireActivity().applicationContext, "SettingFragment")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binding must come first, because refreshSwitchStates dereferences the switch fields with
        // !!.
        bindViews()
        refreshSwitchStates()

        // refreshPermissionState runs only when the media permission for this API level is already
        // granted: READ_MEDIA_IMAGES from API 33 (TIRAMISU), WRITE_EXTERNAL_STORAGE below that.
        // Otherwise switch two keeps the state that refreshSwitchStates just painted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (DOPermissions.getInstance().checkPermission(
                    requireContext().applicationContext, Manifest.permission.READ_MEDIA_IMAGES)
            ) refreshPermissionState()
        } else {
            if (DOPermissions.getInstance().checkPermission(
                    requireContext().applicationContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ) refreshPermissionState()
        }
    }

    /**
     * While the ask state is 0, this repaints switch two from its stored flag, which also rewrites
     * the same value and broadcasts it. Once the state is non-zero, it shows the background-start
     * prompt from showBackgroundPopup instead. Unlike the other helpers, this method is public.
     */
    fun refreshPermissionState(){
        if (SwitchPrefs.getPermissionAskState(requireContext()) == 0) {
            if (!SwitchPrefs.isSwitchTwoOn(requireActivity().applicationContext)) {
                turnOffSwitchTwo()
            } else {
                turnOnSwitchTwo()
            }
        } else {
            showBackgroundPopup()
        }
    }

    /**
     * Paints all four switches from SwitchPrefs and reports each state under a "switch" key.
     * Switches one, three and four report "open" or "close", and refreshSwitchTwo sets its own
     * values. Only switch two's refresh also writes preferences and broadcasts.
     */
    private fun refreshSwitchStates() {
        refreshSwitchOne()
        refreshSwitchTwo()
        if (SwitchPrefs.isSwitchThreeOn(requireActivity().applicationContext)) {
            switchThree!!.setBackgroundResource(R.mipmap.switch_three_bg)
            val map = HashMap<String, String>()
            map["switch"] = "open"

            UMPostUtils.onEventMap(
                requireActivity().applicationContext,
                EventConstants.switchThreeStateEvent(),
                map
            )
        } else {
            switchThree!!.setBackgroundResource(R.mipmap.switch_off)
            val map = HashMap<String, String>()
            map["switch"] = "close"

            UMPostUtils.onEventMap(
                requireActivity().applicationContext,
                EventConstants.switchThreeStateEvent(),
                map
            )
        }
        if (SwitchPrefs.isSwitchFourOn(requireActivity().applicationContext)) {
            switchFour!!.setBackgroundResource(R.mipmap.switch_four_bg)
            val map = HashMap<String, String>()
            map["switch"] = "open"

            UMPostUtils.onEventMap(
                requireActivity().applicationContext,
                EventConstants.switchFourStateEvent(),
                map
            )
        } else {
            switchFour!!.setBackgroundResource(R.mipmap.switch_off)
            val map = HashMap<String, String>()
            map["switch"] = "close"

            UMPostUtils.onEventMap(
                requireActivity().applicationContext,
                EventConstants.switchFourStateEvent(),
                map
            )
        }
    }

    /**
     * From API 23 (M), switch two shows as on only when the overlay permission is granted and the
     * stored flag is on; a missing permission forces it off and stores false. Below API 23, only
     * the stored flag decides. Because it goes through turnOn/turnOffSwitchTwo, every refresh also
     * writes SwitchPrefs and sends a switch-changed broadcast.
     */
    private fun refreshSwitchTwo() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (AccessibilityUtils.hasOverlayPermission(activity)) {
                if (SwitchPrefs.isSwitchTwoOn(requireActivity().applicationContext)) {
                    turnOnSwitchTwo()
                    val map = HashMap<String, String>()
                    map["switch"] = "open"

                    UMPostUtils.onEventMap(
                        requireActivity().applicationContext,
                        EventConstants.switchTwoStateEvent(),
                        map
                    )
                } else {
                    turnOffSwitchTwo()
                    val map = HashMap<String, String>()
                    map["switch"] = "off"

                    UMPostUtils.onEventMap(
                        requireActivity().applicationContext,
                        EventConstants.switchTwoStateEvent(),
                        map
                    )
                }
            } else {
                turnOffSwitchTwo()
                val map = HashMap<String, String>()
                map["switch"] = "off"

                UMPostUtils.onEventMap(
                    requireActivity().applicationContext,
                    EventConstants.switchTwoStateEvent(),
                    map
                )
            }
        } else {
            if (SwitchPrefs.isSwitchTwoOn(requireActivity().applicationContext)) {
                turnOnSwitchTwo()
                val map = HashMap<String, String>()
                map["switch"] = "open"

                UMPostUtils.onEventMap(
                    requireActivity().applicationContext,
                    EventConstants.switchTwoStateEvent(),
                    map
                )
            } else {
                turnOffSwitchTwo()
                val map = HashMap<String, String>()
                map["switch"] = "off"

                UMPostUtils.onEventMap(
                    requireActivity().applicationContext,
                    EventConstants.switchTwoStateEvent(),
                    map
                )
            }
        }
    }

    /**
     * Keeps the drawable, the stored flag and any listeners in step: sets switch_off, stores
     * false, then broadcasts flag 1.
     */
    private fun turnOffSwitchTwo() {
        switchTwo!!.setBackgroundResource(R.mipmap.switch_off)
        SwitchPrefs.setSwitchTwoOn(
            requireActivity().applicationContext,
            false
        )
        // Receivers tell switches apart by the flag: switch two sends 0 for on and 1 for off, and
        // switch one sends 3 for on and 4 for off.
        val intent = Intent(EventConstants.switchChangedAction())
        intent.putExtra("flag", 1)
        requireActivity().applicationContext.sendBroadcast(intent)
    }

    private fun turnOnSwitchTwo() {
        switchTwo!!.setBackgroundResource(R.mipmap.switch_two_bg)
        SwitchPrefs.setSwitchTwoOn(
            requireActivity().applicationContext,
            true
        )
        val intent = Intent(EventConstants.switchChangedAction())
        intent.putExtra("flag", 0)
        requireActivity().applicationContext.sendBroadcast(intent)
    }

    /**
     * Only reads SwitchPrefs. Unlike refreshSwitchTwo, it does not check the system notification
     * setting, store a value or broadcast.
     */
    private fun refreshSwitchOne() {
        if (SwitchPrefs.isSwitchOneOn(requireActivity().applicationContext)) {
            switchOne!!.setBackgroundResource(R.mipmap.switch_one_bg)
            val map = HashMap<String, String>()
            map["switch"] = "open"

            UMPostUtils.onEventMap(
                requireActivity().applicationContext,
                EventConstants.switchOneStateEvent(),
                map
            )
        } else {
            switchOne!!.setBackgroundResource(R.mipmap.switch_off)
            val map = HashMap<String, String>()
            map["switch"] = "close"

            UMPostUtils.onEventMap(
                requireActivity().applicationContext,
                EventConstants.switchOneStateEvent(),
                map
            )
        }
    }

    /**
     * Looks up every view in rootView and attaches all click listeners. It is called once from
     * onViewCreated, and after that the switch fields are non-null as long as the layout has these
     * ids.
     */
    private fun bindViews(){
        switchOne = rootView!!.findViewById(R.id.switch_one)
        switchTwo = rootView!!.findViewById(R.id.switch_two)
        switchThree = rootView!!.findViewById(R.id.switch_three)
        switchFour = rootView!!.findViewById(R.id.switch_four)
        versionName = rootView!!.findViewById(R.id.version_name)
        privacyText = rootView!!.findViewById(R.id.privacy) // 隐私政策
        agreementText = rootView!!.findViewById(R.id.agreement) //用户协议
        contactUs = rootView!!.findViewById(R.id.contact_us) //联系我们
        evaluate = rootView!!.findViewById(R.id.evaluate)
        caseNumber = rootView!!.findViewById(R.id.case_number)

        // The <u> tag underlines the text so it reads as a link to ICPActivity.
        caseNumber?.text = Html.fromHtml("<u>京ICP备00000000号-1A</u>")
        caseNumber?.setOnClickListener{
            startActivity(
                Intent(
                    requireActivity(),
                    ICPActivity::class.java
                )
            )
        }
        // Flags 0 ask for no extra package details. A null versionName would leave the text empty.
        versionName!!.text = requireActivity().packageManager
            .getPackageInfo(requireActivity().packageName, 0).versionName

        privacyText!!.setOnClickListener {
            startActivity(
                Intent(
                    requireActivity(),
                    PrivacyPolicyActivity::class.java
                )
            )
        }
        agreementText!!.setOnClickListener {
            startActivity(
                Intent(
                    requireActivity(),
                    AgreementActivity::class.java
                )
            )
        }
        // Starts email feedback through EmailUtils with a fixed recipient and subject.
        contactUs!!.setOnClickListener{
            EmailUtils.sendEmail(
                requireContext(),
                "support@mail.example",
                "意见反馈"
            )
        }
        // Switch one needs system notifications. When they are disabled, the switch is forced off
        // and the notification dialog is shown, whatever its stored value. Otherwise
        // handleSwitchOneToggle flips it.
        switchOne!!.setOnClickListener{
            UMPostUtils.onEvent(
                requireActivity().applicationContext,
                EventConstants.switchOneClickEvent()
            )
            val isEnabled = NotificationManagerCompat.from(requireActivity().applicationContext).areNotificationsEnabled()
            if (!isEnabled) {
                turnOffSwitchOne()
                showNotificationDialog()
            } else {
                handleSwitchOneToggle()
            }
        }

        // All of switch two's decisions happen in checkSwitchTwoPermissions, because turning it on
        // depends on the overlay permission.
        switchTwo!!.setOnClickListener{
            UMPostUtils.onEvent(
                requireActivity().applicationContext,
                EventConstants.switchTwoClickEvent()
            )
            checkSwitchTwoPermissions()
        }

        // Switches three and four only flip their stored flag and drawable, with no permission
        // check and no broadcast.
        switchThree!!.setOnClickListener{
            UMPostUtils.onEvent(
                requireActivity().applicationContext,
                EventConstants.switchThreeClickEvent()
            )
            if (SwitchPrefs.isSwitchThreeOn(requireActivity().applicationContext)) {
                switchThree!!.setBackgroundResource(R.mipmap.switch_off)
                SwitchPrefs.setSwitchThreeOn(
                    requireActivity().applicationContext,
                    false
                )
            } else {
                switchThree!!.setBackgroundResource(R.mipmap.switch_three_bg)
                SwitchPrefs.setSwitchThreeOn(
                    requireActivity().applicationContext,
                    true
                )
            }
        }
        switchFour!!.setOnClickListener{
            UMPostUtils.onEvent(
                requireActivity().applicationContext,
                EventConstants.switchFourClickEvent()
            )
            if (SwitchPrefs.isSwitchFourOn(requireActivity().applicationContext)) {
                switchFour!!.setBackgroundResource(R.mipmap.switch_off)
                SwitchPrefs.setSwitchFourOn(
                    requireActivity().applicationContext,
                    false
                )
            } else {
                switchFour!!.setBackgroundResource(R.mipmap.switch_four_bg)
                SwitchPrefs.setSwitchFourOn(
                    requireActivity().applicationContext,
                    true
                )
            }
        }
        evaluate!!.setOnClickListener{
            UMPostUtils.onEvent(
                requireActivity().applicationContext,
                EventConstants.evaluateClickEvent()
            )
            try {
                val url = "market://details?id=" + requireActivity().packageName
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                startActivity(intent)
            } catch (e: Exception) {
                Toast.makeText(activity,
                    resources.getString(R.string.failed_open_store),
                    Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Results are matched by request code only, and resultCode is not used; the permission or
     * notification state is read again from the system instead. Two codes are handled:
     * overlayPermissionRequestCode and notificationSettingsRequestCode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == EventConstants.overlayPermissionRequestCode()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Rechecks one second after returning from the overlay settings. The runnable is
                // posted on a view, so nothing runs if versionName is null, nor if the fragment has
                // left its activity by then.
                versionName?.postDelayed({ if (isAdded) recheckOverlayPermission() }, 1000)
            }
        } else if (requestCode == EventConstants.notificationSettingsRequestCode()) {
            // After returning, switch one follows the real notification setting. If notifications
            // are enabled it turns on, which on VivoUtils.isVivoDevice() devices also runs
            // showBackgroundPopup; if they are disabled it turns off.
            val isEnable = NotificationManagerCompat.from(
                requireActivity().applicationContext
            ).areNotificationsEnabled()
            if (!isEnable) {
                turnOffSwitchOne()
            } else {
                turnOnSwitchOne()
            }
        }
    }

    /**
     * Flips switch two from its stored value. From API 23, checkSwitchTwoPermissions calls this
     * only after the overlay check passes.
     */
    private fun toggleSwitchTwo() {
        if (SwitchPrefs.isSwitchTwoOn(requireActivity().applicationContext)) {
            turnOffSwitchTwo()
        } else {
            turnOnSwitchTwo()
        }
    }

    /**
     * Sets switch_off, stores false and broadcasts flag 4.
     */
    private fun turnOffSwitchOne() {
        switchOne!!.setBackgroundResource(R.mipmap.switch_off)
        SwitchPrefs.setSwitchOneOn(
            requireActivity().applicationContext,
            false
        )
        val intent = Intent(EventConstants.switchChangedAction())
        intent.putExtra("flag", 4)
        requireActivity().applicationContext.sendBroadcast(intent)
    }

    /**
     * After storing true and broadcasting flag 3, devices where VivoUtils.isVivoDevice() is true
     * also go through showBackgroundPopup, which shows a dialog only if its own conditions hold.
     */
    private fun turnOnSwitchOne() {
        switchOne!!.setBackgroundResource(R.mipmap.switch_one_bg)
        SwitchPrefs.setSwitchOneOn(
            requireActivity().applicationContext,
            true
        )
        val intent = Intent(EventConstants.switchChangedAction())
        intent.putExtra("flag", 3)
        requireActivity().applicationContext.sendBroadcast(intent)
        if (VivoUtils.isVivoDevice()) {
            showBackgroundPopup()
        }
    }

    /**
     * Before prompting, it sets NotificationSwitchHelper to disabled. Confirm picks a settings
     * screen by device and API level, then sets the ask state to 1 whichever path ran. Cancel sets
     * the state to 1 only the first time, and then moves on to the background-start prompt.
     */
    private fun showNotificationDialog() {
        NotificationSwitchHelper.setEnabled(requireContext(), false)
        DialogManager
            .showDialog(requireActivity(),
                resources.getString(R.string.window_title),
                resources.getString(R.string.notification_text),
                resources.getString(R.string.allow_text),
                "暂不开启",
                object : DialogManager.Companion.ButtonCallback {
                    override fun onConfirm() {
                        DialogManager.dismissDialog()
                        // Branch order matters. VivoUtils devices at API 26+ and OppoUtils devices
                        // try the app notification page for a result, older VivoUtils devices use
                        // VivoUtils.openSettings, and every other device gets the app details
                        // page.
                        if ((VivoUtils.isVivoDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) || OppoUtils.isOppoDevice()) {
                            try {
                                val intent = Intent()
                                // Below API 26 this branch is reached only on OppoUtils devices.
                                // The intent then has no action, only the app_package and app_uid
                                // extras, and if starting it throws, the catch opens the app
                                // details page instead.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                                    intent.putExtra(Settings.EXTRA_APP_PACKAGE,
                                        requireContext().packageName)
                                    intent.putExtra(Settings.EXTRA_CHANNEL_ID,
                                        requireContext().applicationInfo.uid)
                                } else {
                                    intent.putExtra("app_package",
                                        requireContext().packageName)
                                    intent.putExtra("app_uid",
                                        requireContext().applicationInfo.uid)
                                }

                                // Started for a result, so onActivityResult can repaint switch one
                                // from the real setting when the user comes back.
                                startActivityForResult(intent, EventConstants.notificationSettingsRequestCode())
                            } catch (e: Exception) {
                                val intent = Intent()
                                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                intent.data = Uri.fromParts("package",
                                    activity!!.packageName, null)
                                startActivity(intent)
                            }
                        } else if (VivoUtils.isVivoDevice() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            VivoUtils.openSettings(requireContext())
                        } else {
                            try {
                                // showBackgroundPopup runs before the details page is started. If
                                // either step throws, openAppDetailsSettingsLegacy opens
                                // notification or details settings depending on the API level.
                                showBackgroundPermissionDialog(this@SettingFragment)

                                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                intent.data = Uri.fromParts("package", requireContext().packageName, null)
                                startActivity(intent)
                            } catch (e: Exception) {
                                openAppDetailsSettingsLegacy(this@SettingFragment)
                            }
                        }
                        SwitchPrefs.setPermissionAskState(
                            requireContext(),
                            1
                        )
                    }

                    override fun onCancel() {
                        DialogManager.dismissDialog()
                        // Cancel continues the prompt chain only on the first refusal: the state
                        // moves from 0 to 1, so any later cancel just closes the dialog.
                        if (SwitchPrefs.getPermissionAskState(requireContext()) == 0) {
                            SwitchPrefs.setPermissionAskState(
                                requireContext(),
                                1
                            )
                            showBackgroundPermissionDialog(this@SettingFragment)
                        }
                    }
                })
    }

    /**
     * Sets switch two from the actual overlay permission and shows no_window when it is denied.
     * While the ask state is still 0, it then checks notifications. If they are enabled, the state
     * becomes 1 and the background prompt follows; if not, switch one turns off and the
     * notification dialog appears instead.
     */
    private fun recheckOverlayPermission() {
        if (AccessibilityUtils.hasOverlayPermission(requireActivity())) {
            turnOnSwitchTwo()
        } else {
            turnOffSwitchTwo()
            Toast.makeText(requireContext().applicationContext,
                resources.getString(R.string.no_window),
                Toast.LENGTH_SHORT).show()
        }

        if (SwitchPrefs.getPermissionAskState(requireContext()) == 0) {
            if (ensureNotificationsEnabled()) {
                showBackgroundPopup()
            }
        }
    }

    /**
     * From API 23, VivoUtils devices below API 29 (Q) must first pass
     * VivoUtils.hasFloatWindowPermission, and then every device must pass the standard overlay
     * check. Failing either shows the window dialog; otherwise the switch flips. Below API 23,
     * while the ask state is 0, the listed vendor checks show the dialog and other devices toggle
     * at once. Once the state is non-zero, every device below API 23 toggles directly.
     */
    private fun checkSwitchTwoPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (VivoUtils.isVivoDevice()
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
            ) {
                if (!VivoUtils.hasFloatWindowPermission(requireContext())) {
                    showWindowPermissionDialog()
                    return
                }
            }

            if (!AccessibilityUtils.hasOverlayPermission(requireActivity())) {
                showWindowPermissionDialog()
            } else {
                this.toggleSwitchTwo()
            }
        } else {
            if (SwitchPrefs.getPermissionAskState(requireContext()) == 0) {
                //进行弹窗申请权限
                //小米、华为
                if (MiuiUtils.isMiui() || HuaweiUtils.isHuawei()) {
                    showWindowPermissionDialog()
                    return
                }

                //vivo、魅族
                if (VivoUtils.isVivoDevice() || MeizuUtils.isMeizu()) {
                    showWindowPermissionDialog()
                    return
                }
                //oppo
                if (OppoUtils.isOppoDevice()) {
                    showWindowPermissionDialog()
                    return
                }
            }
            toggleSwitchTwo()
        }
    }

    /**
     * Turning the switch off needs no check. Turning it on goes through
     * ensureNotificationsEnabled, which also sets the ask state to 1.
     */
    private fun handleSwitchOneToggle() {
        if (SwitchPrefs.isSwitchOneOn(requireContext())) {
            turnOffSwitchOne()
        } else {
            if (ensureNotificationsEnabled()) {
                turnOnSwitchOne()
            }
        }
    }

    /**
     * Returns whether notifications are enabled, with side effects on both outcomes. When false,
     * it also turns switch one off and shows the notification dialog. When true, it sets the ask
     * state to 1.
     */
    private fun ensureNotificationsEnabled(): Boolean {
        val isEnable = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
        return if (!isEnable) {
            turnOffSwitchOne()
            showNotificationDialog()
            false
        } else {
            SwitchPrefs.setPermissionAskState(
                requireContext(),
                1
            )
            true
        }
    }

    /**
     * VivoUtils devices get the VIVO_window_text body instead. Confirm goes to
     * requestFloatPermission. Cancel checks notifications only while the ask state is still 0.
     */
    private fun showWindowPermissionDialog() {
        var windowText = resources.getString(R.string.window_text)

        if (VivoUtils.isVivoDevice()) {
            windowText = resources.getString(R.string.VIVO_window_text)
        }

        DialogManager.showDialog(requireActivity(),
                resources.getString(R.string.window_title),
                windowText,
                resources.getString(R.string.allow_text),
                resources.getString(R.string.cancel_text),
                object : DialogManager.Companion.ButtonCallback {
                    override fun onConfirm() {
                        DialogManager.dismissDialog()
                        requestFloatPermissionFromDialog(this@SettingFragment)
                    }

                    override fun onCancel() {
                        DialogManager.dismissDialog()
                        if (SwitchPrefs.getPermissionAskState(requireContext()) == 0) {
                            checkNotificationsEnabled(this@SettingFragment)
                        }
                    }
                })
    }

    /**
     * This and the three helpers below forward to the given fragment and do nothing when it is
     * null; every call site passes this@SettingFragment.
     */
    private fun showBackgroundPermissionDialog(fragment: SettingFragment?) {
        fragment?.showBackgroundPopup()
    }

    /**
     * Yields false when fragment is null.
     */
    private fun checkNotificationsEnabled(fragment: SettingFragment?) : Boolean{
       return fragment?.ensureNotificationsEnabled() ?: false
    }

    private fun openAppDetailsSettingsLegacy(fragment: SettingFragment?){
        fragment?.openNotificationSettings()
    }

    private fun requestFloatPermissionFromDialog(fragment: SettingFragment?){
        fragment?.requestFloatPermission()
    }

    /**
     * Picks a settings screen by API level and vendor. From API 23, VivoUtils devices below API 29
     * go to VivoUtils.openPermissionSettings, after a notification check while the ask state is 0.
     * Other devices get ACTION_MANAGE_OVERLAY_PERMISSION for a result. Below API 23, a vendor
     * helper or the app details page opens and the ask state becomes 1. Any exception falls back
     * to openAppDetailsSettings.
     */
    private fun requestFloatPermission() {
        try {
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> if (VivoUtils.isVivoDevice() &&
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        if (SwitchPrefs.getPermissionAskState(requireContext()) == 0) {
                            ensureNotificationsEnabled()
                        }
                        VivoUtils.openPermissionSettings(requireContext(),
                            EventConstants.overlayPermissionRequestCode()
                        )
                } else {
                    // The package: URI scopes the overlay page to this app, and the result comes
                    // back to onActivityResult under overlayPermissionRequestCode.
                    val intent = Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + requireContext().packageName)
                    )
                    startActivityForResult(intent,
                        EventConstants.overlayPermissionRequestCode()
                    )
                }
                else -> {
                    // 低版本按厂商跳转到各自的权限设置页面，其他机型打开应用详情页
                    when {
                        MiuiUtils.isMiui() -> MiuiUtils.applyPermission(requireContext())
                        HuaweiUtils.isHuawei() -> HuaweiUtils.applyPermission(requireContext())
                        MeizuUtils.isMeizu() -> MeizuUtils.applyPermission(requireContext())
                        OppoUtils.isOppoDevice() -> OppoUtils.applyPermission(requireContext())
                        else -> openAppDetailsSettings()
                    }
                    SwitchPrefs.setPermissionAskState(
                        requireContext(),
                        1
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            openAppDetailsSettings()
        }
    }

    /**
     * Opens this app's details page, then turns switch two on right away, before the user acts on
     * that page. From API 23, the next refreshSwitchTwo turns it back off if the overlay
     * permission is still missing.
     */
    private fun openAppDetailsSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.fromParts("package", requireActivity().packageName, null)
        startActivity(intent)
        turnOnSwitchTwo()
    }

    /**
     * From API 26, the app notification page is started without a catch of its own. Below that, it
     * tries the app details page, then general settings, and only prints the stack trace if both
     * fail.
     */
    private fun openNotificationSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent = Intent()
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, requireActivity().packageName)
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, requireActivity().applicationInfo.uid)
            startActivity(intent)
        } else {
            try {
                val localIntent = Intent()
                // FLAG_ACTIVITY_NEW_TASK starts the details page in a new task.
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                localIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                localIntent.data = Uri.fromParts("package", requireActivity().packageName, null)
                startActivity(localIntent)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                try {
                    val intent = Intent(Settings.ACTION_SETTINGS)
                    startActivity(intent)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Prompts for background-start permission on only two device groups. On MiuiUtils.isMiui()
     * devices below API 30 (R), it prompts when MiuiUtils.isBackgroundStartAllowed returns false,
     * and confirm calls MiuiUtils.applyPermission. On VivoUtils devices above API 24 (N), it
     * prompts only when switch one is on and VivoUtils.getBackgroundStartState returns 1. Every
     * other device returns without a dialog, and cancel only closes it.
     */
    private fun showBackgroundPopup() {
        if (MiuiUtils.isMiui() && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            val bgPopupEnabled = MiuiUtils.isBackgroundStartAllowed(requireContext())
            if (!bgPopupEnabled) {
                DialogManager.showDialog(requireActivity(),
                    resources.getString(R.string.backstage_pop_title),
                    resources.getString(R.string.xiaomi_backstage_pop_text),
                    resources.getString(R.string.allow_text),
                    "暂不开启",
                    object : DialogManager.Companion.ButtonCallback {
                        override fun onConfirm() {
                            DialogManager.dismissDialog()
                            MiuiUtils.applyPermission(requireContext())
                        }

                        override fun onCancel() {
                            DialogManager.dismissDialog()
                        }
                    })
            }
        } else if (VivoUtils.isVivoDevice() && Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            if (SwitchPrefs.isSwitchOneOn(
                    requireContext()
                ) && VivoUtils.getBackgroundStartState(
                    requireContext()
                ) == 1
            ) {
                DialogManager.showDialog(requireActivity(),
                    resources.getString(R.string.backstage_pop_title),
                    resources.getString(R.string.xiaomi_backstage_pop_text),
                    resources.getString(R.string.allow_text),
                    "暂不开启",
                    object : DialogManager.Companion.ButtonCallback {
                        override fun onConfirm() {
                            DialogManager.dismissDialog()
                            VivoUtils.openPermissionSettings(requireContext(), 232)
                        }

                        override fun onCancel() {
                            DialogManager.dismissDialog()
                        }
                    })
            }
        }
    }
}
