/*
 * Holds fixed string identifiers and two integers in one place: snake_case names for screenshot,
 * preview, label, mosaic, rotate, gallery, photo, edit and settings-switch actions, three dotted
 * action strings plus one more, a tag string, and two request codes. Each value is a private
 * compile-time constant that is exposed only through a public read-only getter of the same
 * meaning, so callers write AnalyticsEvents.previewShow rather than touching the constant. As a
 * Kotlin object it is a single lazily created instance with no mutable state, so no call order or
 * setup is needed before reading any value.
 */
package com.belnofen.click.ido.screenshotHelper.util

object AnalyticsEvents {

    private const val NOTI_SCREENSHOT = "noti_screenshot"
    private const val BUBBLE_SCREENSHOT = "bubble_screenshot"
    private const val PREVIEW_SHOW = "preview_show"
    private const val PREVIEW_DELETE_CLICK = "preview_delete_click"
    private const val PREVIEW_DELETE_POPUP_CLICK = "preview_delete_popup_click"
    private const val PREVIEW_CANCEL_POPUP_CLICK = "preview_cancel_popup_click"
    private const val LABEL_CLICK = "label_click"
    private const val LABEL_RED = "label_red"
    private const val LABEL_WHITE = "label_white"
    private const val LABEL_BLACK = "label_black"
    private const val LABEL_YELLOW = "label_yellow"
    private const val LABEL_GREEN = "label_green"
    private const val LABEL_REPEAL = "label_repeal"
    private const val PREVIEW_SHARE_CLICK = "preview_share_click"
    private const val PREVIEW_EDIT_CLICK = "preview_edit_click"
    private const val MOSAIC_CLICK = "mosaic_click"
    private const val MOSAIC1_USE = "mosaic1_use"
    private const val MOSAIC2_USE = "mosaic2_use"
    private const val MOSAIC_REPEAL = "mosaic_repeal"
    private const val CUT_CLICK = "cut_click"
    private const val ROTATE_CLICK = "rotate_click"
    private const val ROTATE_TOAST = "rotate_toast"
    /**
     * Unlike the snake_case names above, these three values use the dotted form that Android
     * intent actions take; they differ only in their last segment, so a filter registered for one
     * exact string does not match the other two.
     */
    private const val RECEIVE_SHOW_POP_ACTION = "com.helper.refres.rheceive.showpop"
    private const val RECEIVE_GALLERY_ACTION = "com.helper.refres.rheceive.gallery"
    private const val RECEIVE_LIST_ACTION = "com.helper.refres.rheceive.list"

    /**
     * Also dotted, but under a different prefix from the three receive actions above, so matching
     * on the shared receive prefix would not include it.
     */
    private const val SHOW_BTN_VIEW_ACTION = "com.helper.screenshot.show.btn.view"
    /**
     * The two codes differ (1122 and 3344), so a result handler can tell which request returned;
     * both are non-negative and below 65536, which keeps them within the lower 16 bits that
     * AndroidX FragmentActivity allows for request codes.
     */
    private const val REQUEST_CODE_OVERLAY = 1122
    private const val REQUEST_CODE_CAPTURE = 3344
    private const val GALLERY_PHOTO_CLICK = "gallery_photo_click"
    private const val APP_TAG = "ScreenShotHelper"
    private const val GALLERY_TAB_SET_CLICK = "gallery_tab_set_click"
    private const val SET_TAB_GALLERY_CLICK = "set_tab_gallery_click"
    private const val NOTI_BAR_SCREENSHOT_SWITCH = "noti_bar_screenshot_switch"
    private const val SUSPEND_BUBBLE_SWITCH = "suspend_bubble_switch"
    private const val POPUP_WINDOW_SWITCH = "popup_window_switch"
    private const val NOTI_BAR_SCREENSHOT_SWITCH_CLICK = "noti_bar_screenshot_switch_click"
    private const val SUSPEND_BUBBLE_SWITCH_CLICK = "suspend_bubble_switch_click"
    private const val POPUP_WINDOW_SWITCH_CLICK = "popup_window_switch_click"
    private const val SCREENSHOT_VOICE_SWITCH = "screenshot_voice_switch"
    private const val SCREENSHOT_VOICE_SWITCH_CLICK = "screenshot_voice_switch_click"
    private const val THUM_UP_CLICK = "thum_up_click"
    private const val PHOTO_SHARE_CLICK = "photo_share_click"
    private const val PHOTO_EDIT_CLICK = "photo_edit_click"
    private const val PHOTO_DELETE_CLICK = "photo_delete_click"

    /**
     * Wrapped only for line length; the value is a single unbroken string.
     */
    private const val PHOTO_DELETE_POPUP_WINDOW_DELETE_CLICK =
        "photo_delete_popup_window_delete_click"
    private const val PHOTO_DELETE_POPUP_WINDOW_CANCEL_CLICK =
        "photo_delete_popup_window_cancel_click"
    private const val EDIT_SAVE_CLICK = "edit_save_click"
    private const val EDIT_SAVE_POPUP_WINDOW_NOSAVE_CLICK = "edit_save_popup_window_nosave_click"
    private const val EDIT_SAVE_POPUP_WINDOW_SAVE_CLICK = "edit_save_popup_window_save_click"
    private const val ROTATE_LEFT_RIGHT_MIRROR_CLICK = "rotate_left_right_mirror_click"
    private const val ROTATE_UP_DOWN_MIRROR_CLICK = "rotate_up_down_mirror_click"
    private const val ROTATE_LEFT90_CLICK = "rotate_left90_click"
    private const val ROTATE_RIGHT90_CLICK = "rotate_right90_click"


    /**
     * These are get-only properties rather than const vals, so each read goes through a getter and
     * cannot appear where Kotlin requires a compile-time constant, such as an annotation argument;
     * every getter returns the same constant on each call.
     */
    val appTag:String
        get() = APP_TAG
    val bubbleScreenshot:String
        get() = BUBBLE_SCREENSHOT
    val cutClick:String
        get() = CUT_CLICK
    val editSaveClick:String
        get() = EDIT_SAVE_CLICK
    val editSaveNoSaveClick:String
        get() = EDIT_SAVE_POPUP_WINDOW_NOSAVE_CLICK
    val editSaveSaveClick:String
        get() = EDIT_SAVE_POPUP_WINDOW_SAVE_CLICK
    val galleryPhotoClick:String
        get() = GALLERY_PHOTO_CLICK
    val galleryTabSetClick:String
        get() = GALLERY_TAB_SET_CLICK
    val labelClick:String
        get() = LABEL_CLICK
    val labelBlack:String
        get() = LABEL_BLACK
    val labelGreen:String
        get() = LABEL_GREEN
    val labelRed:String
        get() = LABEL_RED
    val labelRepeal:String
        get() = LABEL_REPEAL
    val labelWhite:String
        get() = LABEL_WHITE
    val labelYellow:String
        get() = LABEL_YELLOW
    val mosaicClick:String
        get() = MOSAIC_CLICK
    val mosaic1Use:String
        get() = MOSAIC1_USE
    val mosaic2Use:String
        get() = MOSAIC2_USE
    val mosaicRepeal:String
        get() = MOSAIC_REPEAL
    val notiBarScreenshotSwitch:String
        get() = NOTI_BAR_SCREENSHOT_SWITCH
    val notiBarScreenshotSwitchClick:String
        get() = NOTI_BAR_SCREENSHOT_SWITCH_CLICK
    val notiScreenshot:String
        get() = NOTI_SCREENSHOT
    val photoDeleteClick:String
        get() = PHOTO_DELETE_CLICK
    val photoDeletePopupWindowCancelClick: String
        get() = PHOTO_DELETE_POPUP_WINDOW_CANCEL_CLICK
    val photoDeletePopupWindowDeleteClick: String
        get() = PHOTO_DELETE_POPUP_WINDOW_DELETE_CLICK
    val photoEditClick:String
        get() = PHOTO_EDIT_CLICK
    val photoShareClick:String
        get() = PHOTO_SHARE_CLICK

    /**
     * Getters follow the constants' names in roughly alphabetical order, not the order in which
     * the constants are declared above.
     */
    val popupWindowSwitch:String
        get() = POPUP_WINDOW_SWITCH
    val popupWindowSwitchClick:String
        get() = POPUP_WINDOW_SWITCH_CLICK
    val previewCancelPopupClick:String
        get() = PREVIEW_CANCEL_POPUP_CLICK
    val previewDeleteClick:String
        get() = PREVIEW_DELETE_CLICK
    val previewDeletePopupClick:String
        get() = PREVIEW_DELETE_POPUP_CLICK
    val previewEditClick:String
        get() = PREVIEW_EDIT_CLICK
    val previewShareClick:String
        get() = PREVIEW_SHARE_CLICK
    val previewShow:String
        get() = PREVIEW_SHOW
    val receiveGalleryAction:String
        get() = RECEIVE_GALLERY_ACTION
    val receiveListAction:String
        get() = RECEIVE_LIST_ACTION
    /**
     * The shallower indentation of this getter and the ones below has no effect; Kotlin still
     * binds each get() to the property just above it.
     */
    val receiveShowPopAction:String
    get() = RECEIVE_SHOW_POP_ACTION
    /**
     * The two request-code getters are the only members typed Int; all others return String.
     */
    val requestCodeOverlay:Int
        get() = REQUEST_CODE_OVERLAY
    val requestCodeCapture:Int
        get() = REQUEST_CODE_CAPTURE
    val rotateClick:String
    get() = ROTATE_CLICK
    val rotateToast:String
    get() = ROTATE_TOAST
    val rotateLeft90Click:String
    get() = ROTATE_LEFT90_CLICK
    val rotateLeftRightMirrorClick:String
    get() = ROTATE_LEFT_RIGHT_MIRROR_CLICK
    val rotateRight90Click:String
    get() = ROTATE_RIGHT90_CLICK
    val rotateUpDownMirrorClick:String
    get() = ROTATE_UP_DOWN_MIRROR_CLICK
    val screenshotVoiceSwitch:String
    get() = SCREENSHOT_VOICE_SWITCH
    val screenshotVoiceSwitchClick:String
    get() = SCREENSHOT_VOICE_SWITCH_CLICK
    val setTabGalleryClick:String
    get() = SET_TAB_GALLERY_CLICK
    /**
     * Exposes the dotted action declared near the request codes, not one of the snake_case names.
     */
    val showBtnViewAction:String
    get() = SHOW_BTN_VIEW_ACTION
    val suspendBubbleSwitch:String
    get() = SUSPEND_BUBBLE_SWITCH
    val suspendBubbleSwitchClick:String
    get() = SUSPEND_BUBBLE_SWITCH_CLICK
    val thumUpClick:String
    get() = THUM_UP_CLICK
}
