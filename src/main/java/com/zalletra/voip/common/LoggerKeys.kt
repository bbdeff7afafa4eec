/*
 * Keeps the logging keys and fixed values in one object, so every caller uses the same spellings.
 * Some entries name fields, such as "user_id" or "battery". Others hold plain values, such as
 * "low", "ok", "connected" and "disconnected".
 */
package com.zalletra.voip.common

/**
 * Members are plain val, not const, so they can't be used as annotation arguments.
 */
@Suppress("unused", "MemberVisibilityCanPrivate")
object LoggerKeys {

    val NEXT_UPDATE_ALARM = "next_update_alarm"

    val INQUIRY_DATE = "user_inquiry_date"
    val CHECKOUT_DATE = "user_checkout_date"
    val NEXT_RESET_ALARM = "next_reset_alarm"
    val CHECKIN_DATE = "user_checkin"
    val CHECKIN_LOCATION = "checkin_location"
    val COUNTRY = "user_country"
    val STATUS = "status"
    val ENTITY = "entity"
    val PUSH_TOKEN = "push_token"
    val USER_ID = "user_id"
    val USER_NAME = "user_name"
    val BATTERY = "battery"
    val BATTERY_FULL = "battery_full"
    val BATTERY_LOW = "low"
    val BATTERY_OK = "ok"
    val POWER = "power"
    val POWER_CONNECTED = "connected"
    val POWER_DISCONNECTED = "disconnected"
    val RESET = "reset"
    val RESET_MOTIVE = "reset_motive"
    val MOBILE_DATA = "mobile_data"
    val DEMO_DEVICE = "demo"
    val IMEI = "imei"
    val SIMID = "simid"
    /**
     * The only value in upper case, so case-sensitive lookups must match "PIN" exactly.
     */
    val PIN = "PIN"
    val ADS = "ads"
    val GMS = "gms_version"
    val ACTION = "action"
    /**
     * Unlike the other entries, this value begins with "@".
     */
    val ACTION_APP = "@App"
    val BATTERY_P = "battery_p"
    val DEVICE_CODE = "device_code"
}
