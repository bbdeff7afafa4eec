/*
 * Gathers the app's shared compile-time constants in one object: log tags, user-facing QR-code and
 * camera messages, production and staging link templates, preference and cache keys, VoIP setting
 * keys, statistic screen names, colour strings, and membership-card log texts and label keys.
 * Every member is a const val, so each value is inlined into the code that reads it, and a change
 * needs that code recompiled. AppStorage reads APPCACHE, APPCACHEJSON, GENERAL and
 * CUSTOM_LABEL_USER from here to name its preference file, its stored entry, its default section
 * and its per-user labels.
 */
package com.zalletra.common.keys

import org.koin.standalone.KoinComponent

/**
 * A Kotlin object, so there is a single instance and members are reached as
 * StatisticConstants_ext.NAME; its body declares only constants.
 */
object StatisticConstants_ext : KoinComponent {
    const val USER: String = "User"
    const val ERROR: String = "Error"
    const val HANDLER: String = "Handler"

    //UTILS
    const val QR_CODE_INVALID = "Error in reading table QR Code. Please try again."
    /**
     * The two codes are kept distinct (101 and 102), so code that matches on them can tell a
     * QR-code result apart from a camera permission result.
     */
    const val QR_CODE_RESULT_CODE = 101
    const val CAMERA_PERMISSION_REQUEST_CODE = 102

    //Invalid Data Received
    const val QR_ERROR_MESSAGE = "QR-code is not valid!"

    //Wrong Entity QR-Code
    const val QR_CODE_WRONG_ENTITY_MESSAGE = "Wrong Restaurant!"

    //QR-Code Scanned, loading
    const val QR_CODE_SCANNED_MESSAGE = "QR-Code Scanned!"

    //Error Reading Table Code
    const val QR_INVALID_MESSAGE = "Code is not valid!"

    const val UNKNOWN_ERROR = "Unknown Error"

    /**
     * Both link templates end in text identical to CODE_PLACEHOLDER, so replacing CODE_PLACEHOLDER
     * with a code such as AB12 yields the full link; the production and staging forms differ only
     * in host.
     */
    const val PROD_QRCODE_CONTENT_FORMAT = "https://link.appvendor.example/{{CODE}}"
    const val STAGING_QRCODE_CONTENT_FORMAT = "https://staging-link.appvendor.example/{{CODE}}"
    /**
     * The base addresses have no trailing slash while DEEPLINK_ENDPOINT starts with one, so plain
     * concatenation of the two gives exactly one slash between host and path.
     */
    const val PROD_BGUEST_ENGINE_BASE_URL = "https://engine.appvendor.example"
    const val STAGING_BGUEST_ENGINE_BASE_URL = "https://staging-engine.appvendor.example"
    const val CODE = "code"
    /**
     * The {code} path segment carries the same name as the CODE constant above.
     */
    const val DEEPLINK_ENDPOINT = "/deeplink/api/link/{code}"
    /**
     * Captures one or more upper-case ASCII letters or digits as group 1. For AB12 the group holds
     * AB12. In ab12 a search finds only 12, because lower-case letters are outside the class and
     * the pattern is not anchored.
     */
    const val CODE_REGEX = "([A-Z0-9]+)"
    const val CODE_PLACEHOLDER = "{{CODE}}"

    const val DEEPLINK_CHOSEN_ENTITY = "deeplinkChosenEntity"
    const val TABLE_NUMBER = "Table_Number"
    const val IS_INCOMING_CALL_INITIATOR = "initforincommingcall"
    const val CAMERA_PERMISSION_DENIED_MESSAGE = "Camera permission is needed for QR code scanning"
    const val CAMERA_PERMISSION_GRANTED_MESSAGE = "Camera permission was granted"
    const val QR_WAITING_MESSAGE = "Loading..."
    const val QR_API_ERROR_MESSAGE = "Connection error!"
    const val LAST_REGISTERED_USER = "last_registered_user"
    const val RESTAURANT_DEEPLINK_INVALID_SETTING =
        "Wrong setting for restaurant_deeplink. Make sure the format is correct for restaurant_deeplink."
    const val STOP_CAMERA = "************** Stop Camera **************"

    /**
     * Prefix that AppStorage.getCustomLabelForUser joins to a server id with an underscore.
     */
    const val CUSTOM_LABEL_USER = "custome_label_user"
    /**
     * Name of AppStorage's default section, used whenever no entity id is passed.
     */
    const val GENERAL = "GENERAL"


    const val EMAIL = "email"
    const val PHONE = "phone"
    const val NAME = "name"

    const val VOIPTCPTRANSPORT = "voipsipSipTcpTransport"

    //VOIP
    const val SIP = "sip"
    const val VOIPDOMAIN = "voipsipdomain"
    const val VOIPUSER = "voipsipuser"
    const val VOIPPASSWORD = "voipsippassword"

    //Statistic
    const val kStatScreensaverAd = "SCREEN_SAVER_AD"
    /**
     * The kStat values in this block and kStatTabActivity below are pairwise distinct upper-case
     * strings, so each one identifies a single screen or popup; a new entry needs a value not
     * already used.
     */
    const val kStatConfirmCheckinBGuestPopup = "CONFIRM_CHECKIN_BGUEST_POPUP"
    const val kStatCheckinBGuestpopup = "CHECKIN_BGUEST_POPUP"
    const val kStatCheckinBGuest = "CHECKIN_BGUEST"
    const val kStatFullAd = "FULL_AD"
    const val kStatAdView = "AD_VIEW"
    const val kStatRadio = "RADIO"
    const val kStatFlight = "FLIGHT"
    const val kStatBill = "BILL"
    const val kStatNews = "NEWS"
    const val kStatNewsDetails = "NEWS_DETAILS"
    const val kStatProfile = "PROFILE"
    const val kStatEntityDetail = "ENTITY_DETAIL"
    const val kStatEntitiesByCityDetails = "ENTITIES_BY_CITY_DETAILS"
    const val kStatOpenDoorDialog = "OPEN_DOOR_DIALOG"
    const val kStatGuestAssistant = "GUEST_ASSISTANT"
    const val kStatNewChooseGroupMember = "NEW_CHOOSE_GROUP_MEMBER"
    const val kStatRequestDetails = "REQUEST_DETAILS"
    const val kStatSetupDoorLock = "SETUP_DOOR_LOCK"
    const val kStatZalleTraDialogActivity = "ZALLETRA_DIALOG"
    const val APPSHOMESCREEN = "appsHomeScreen"

    const val APP_ACTION_REINSTALL = "reinstall"
    const val APP_ACTION_NONE = "none"
    const val kStatTabActivity = "TABACTIVITY"

    // CACHE
    const val APPCACHE = "APPCACHE"
    /**
     * AppStorage uses APPCACHE as its SharedPreferences file name and APPCACHEJSON as the key
     * under which the whole JSON cache string is stored.
     */
    const val APPCACHEJSON = "APPCACHEJSON"

    // VOIP
    const val VOIPDEBUGTAG = "VoipTrack"

    /**
     * These VoIP setting keys share the voipsip prefix with VOIPDOMAIN, VOIPUSER and VOIPPASSWORD
     * above.
     */
    const val VOIPALLOWPREFIXES = "voipsipallowedPrefixes"
    const val VOIPREQUIREDWIFI = "voipsiprequiredWifis"

    // VOIP Alerts
    const val CONNECTED = "CONNECTED"
    const val DISCONNECTED = "DISCONNECTED"
    const val OK = "OK"
    /**
     * Colour values as #RRGGBB hex strings: one for an enabled state, one for a disabled state,
     * and a near-white.
     */
    const val GREEN_COLOR_FOR_ENABLED = "#2ecc71"
    const val RED_COLOR_FOR_DISABLED = "#ff4545"
    const val WHITE_SMOKE = "#f8f8f8"

    //Memory Delete
    const val DELETE_IT_FROM_CACHE = "thisKeyShouldBeDeleted"

    // Current Entity ID
    const val CURRENT_ENTITY_ID = "currentEntityID"

    const val TABLE = "table"
    const val ROOM_NUMBER = "room"

    // QR CODE CALLER
    const val QR_CODE= "QRCode"
    const val QR_CODE_CALLER = "callerName"

    //QR CODE
    const val QR_CODE_CORRESPONDENT_FIELD = "Variable_To_Track"

    const val ENABLED = "enabled"
    const val USERVOIPCHOICE = "userVoipChoice"

    const val LOADFROMNEWPIN = "loadFromNewPin"
    const val REQUEST_LOAD_FIRST_TIME = "Load_requests_for_the_user"

    const val APPSTORAGE = "AppStorage"
    const val APPSTORAGE_ERROR = "Error in touching App-Storage"
    const val USER_STORAGE_ERROR = "Error in UserStorage"

    // MEMBERSHIP CARD
    const val MEMBERSHIP_CARD_EMAIL = "membershipCard_email"
    const val MEMBERSHIP_CARD_PASSWORD = "membershipCard_password"
    const val MEMBERSHIP_CARD_AUTHURL = "membershipCard_authUrl"
    const val MEMBERSHIP_CARD_TAG = "membershipdebugtag"

    // MEMBERSHIP CARD LANGUAGES CODE //

    const val  MEMBERSHIP_CARD_LOAD_FROM_CACHE_ERROR_MSG = "Membership_card data was found but Authentication with those data fails. This is the error we received from the server:"

    /**
     * This text ends in = and the content message below ends in =>, so a value appended directly
     * after either follows the marker with no separator.
     */
    const val  MEMBERSHIP_CARD_LOADING_STATUS_BAR_LOGO_MSG = "The following Image is going to be shown on Membership statusBar="

    const val  MEMBERSHIP_CARD_CONFIG_FOUND_MSG = "Membership CARD configuration found. Loading it from the setting"

    const val  MEMBERSHIP_CARD_CONFIG_NOT_FOUND_MSG = "Membership CARD configuration not found. Load membership configuration with default values"

    const val  MEMBERSHIP_CARD_LOADING_FROM_CACHE = "Membership card credential was loaded from the cache. Trying to authenticate using the credential."

    const val  MEMBERSHIP_CARD_LOOKING_FOR_CACHED_DATA = "Looking for 'membership card' credential in the cache"

    /**
     * From here the values are short snake-case keys rather than sentences.
     * MEMBERSHIP_CARD_MEMBERSHIP_BUTTON_TEXT and MEMBERSHIP_CARD_POPUP_TITLE hold the identical
     * value.
     */
    const val  MEMBERSHIP_CARD_ERROR_WEBVIEW    = "msg_error_membership_card"

    const val  MEMBERSHIP_CARD_MEMBERSHIP_BUTTON_TEXT    = "label_title_membership"

    const val  MEMBERSHIP_CARD_POPUP_TITLE    = "label_title_membership"

    const val  MEMBERSHIP_CARD_POPUP_INFO    = "following_info"

    const val  MEMBERSHIP_CARD_POPUP_LOGIN_BUTTON_TEXT    = "label_login"

    const val  MEMBERSHIP_CARD_NO_CACHED_DATA_FOUND    = "No cached data found for Membership card"

    const val  MEMBERSHIP_CARD_DEFAULT_MEMBERSHIP_BUTTON_NAME = "membership_button"

    const val  MEMBERSHIP_CARD_CONTENT = "Membership card content =>"

    const val  MEMBERSHIP_CARD_AUTHENTICATION_ERROR_MSG = "Username or Password is wrong!"

}
