/*
 * Holds, in one Kotlin object, the string identifiers the app hands to its translation lookup,
 * plus a few plain English texts marked as fallbacks. Every property is declared as a lateinit
 * String with a private setter, and the single init block at the bottom assigns all of them, so
 * callers can only read. A Kotlin object is set up by the JVM on first access, so that init block
 * has finished before any outside code can read a property, even when the first reads come from
 * several threads at once. Nothing here looks a text up. The object only supplies the strings, and
 * the exact spelling and letter case of each value is what the lookup receives.
 */
package com.zalletra.voip.common

/**
 * Keys used to look up translated app texts. The `*_FB` and `*_FALLBACK` entries hold
 * plain fallback texts instead of keys.
 */
object AppTranslationKeys {

    /**
     * The CONCIERGE_ properties hold keys that share one concierge segment. They split into screen
     * parts (title, send button, input placeholder) and chat messages (welcome, the name and phone
     * prompts, the invalid-input replies, help). The property names shorten the key wording, so
     * search by the string value, not the name, when tracing where a text comes from.
     */
    lateinit var CONCIERGE_TITLE: String
        /**
         * Reading a lateinit property before it is assigned throws
         * UninitializedPropertyAccessException. The init block assigns every property shown before
         * outside code can reach it, but a new property declared here and left out of that block
         * compiles fine and then fails on its first read.
         */
        private set
    lateinit var CONCIERGE_WELCOME: String
        private set
    lateinit var CONCIERGE_SEND: String
        private set
    lateinit var CONCIERGE_ASK_FOR_NAME: String
        private set
    lateinit var CONCIERGE_ASK_FOR_PHONE: String
        private set
    /**
     * This key is separate from the first phone prompt, so a repeated request can have its own
     * wording. Both keys share the askforphone stem, so a prefix search for one also finds the
     * other.
     */
    lateinit var CONCIERGE_ASK_FOR_PHONE_AGAIN: String
        private set
    lateinit var CONCIERGE_EDIT_HINT: String
        private set
    lateinit var CONCIERGE_INVALID_PHONE: String
        private set
    lateinit var CONCIERGE_INVALID_NAME: String
        private set
    lateinit var CONCIERGE_MSG_HELP: String
        private set
    /**
     * From AGENDA through GAMES the keys are Label_wdaa_ followed by a lowercase description. The
     * only exceptions in this stretch are UPDATE_NOT_COMPLETED, AR_HI and ROUTE, which carry no
     * prefix at all.
     */
    lateinit var AGENDA: String
        private set
    lateinit var CANCEL: String
        private set
    lateinit var CONTACTS: String
        private set
    /**
     * This holds the key for the message, while DOWNLOADING_PICTURES_FB holds ready display text.
     * They are not interchangeable as arguments: passing the text where a key is expected hands
     * the lookup a sentence instead of an identifier.
     */
    lateinit var DOWNLOADING_PICTURES: String
        private set
    lateinit var EVENT_LOCATION: String
        private set
    lateinit var FILTER: String
        private set
    lateinit var FREE: String
        private set
    lateinit var HOTEL: String
        private set
    lateinit var INQUIRY_UNAVAILABLE: String
        private set
    lateinit var INSTALLATIONS: String
        private set
    lateinit var LATER: String
        private set
    lateinit var LINKS_CRITICS: String
        private set
    lateinit var LIST: String
        private set
    /**
     * The key here is the singular content, while CONTENT_ALL and CONTENT_TOP further down use
     * contents_ and NO_CONTENTS_AVAILABLE uses no_contents_. Each string differs, so changing the
     * singular or plural form changes which text is fetched.
     */
    lateinit var CONTENTS: String
        private set
    lateinit var MAP: String
        private set
    lateinit var MUST_UPDATE: String
        private set
    lateinit var MY_PLACES: String
        private set
    lateinit var NEARBY: String
        private set
    lateinit var NO: String
        private set
    lateinit var NO_CONTENTS_AVAILABLE: String
        private set
    /**
     * This is the key form of the offline message. NO_INTERNET_FALLBACK holds an English sentence
     * for the same situation, so code wanting the key must use this property and not the fallback.
     */
    lateinit var NO_INTERNET: String
        private set
    lateinit var POI: String
        private set
    lateinit var RESPOND_INQUIRY: String
        private set
    lateinit var ROUTES: String
        private set
    /**
     * Unlike the _HI properties in the bare-key block further down, whose values end in _hi, this
     * one holds the routes_screen key. The suffix in the property name does not appear in its
     * value.
     */
    lateinit var ROUTES_HI: String
        private set
    /**
     * This holds content_update, while MUST_UPDATE holds must_update_contents. The two prompts use
     * differently built keys, so swapping the properties picks the other message rather than
     * failing.
     */
    lateinit var SHOULD_UPDATE: String
        private set
    lateinit var UPDATE: String
        private set
    lateinit var UPDATE_ALL: String
        private set
    lateinit var UPDATE_CONTENT: String
        private set
    /**
     * This value, update_uncompleted, has no Label_wdaa_ prefix, unlike its neighbours. It pairs
     * with UPDATE_NOT_COMPLETED_FB, which holds plain text for the same state.
     */
    lateinit var UPDATE_NOT_COMPLETED: String
        private set
    lateinit var UPDATING_CONTENTS: String
        private set
    lateinit var YES: String
        private set
    lateinit var NO_FAVORITES: String
        private set
    lateinit var SUBMIT: String
        private set
    lateinit var NEW_PIN: String
        private set
    /**
     * The value is the update_now key, not one built from the word download. A search for a
     * download key will not find it, so trace it through this property.
     */
    lateinit var DOWNLOAD: String
        private set
    /**
     * AR_HI and ROUTE hold bare lowercase keys (ar_hi, route) in the middle of a run of prefixed
     * ones. Their form matches the block that starts at SATELLITE rather than the keys around
     * them.
     */
    lateinit var AR_HI: String
        private set
    lateinit var ROUTE: String
        private set
    lateinit var EXPERIENCES: String
        private set
    lateinit var SETTINGS: String
        private set
    lateinit var METRIC: String
        private set
    lateinit var IMPERIAL: String
        private set
    lateinit var LANGUAGE: String
        private set
    lateinit var UNIT: String
        private set
    lateinit var BOOKING: String
        private set
    /**
     * BOOK holds request_book and BOOKING_REQUEST holds plain request. Neither starts with a
     * booking_ segment, unlike BOOKING_HEADER, so the BOOKING_/BOOK_ naming does not predict the
     * key stem.
     */
    lateinit var BOOK: String
        private set
    lateinit var BOOKING_HEADER: String
        private set
    lateinit var BOOKING_START_DATE: String
        private set
    lateinit var BOOKING_END_DATE: String
        private set
    lateinit var BOOKING_PAX: String
        private set
    lateinit var BOOKING_TEL: String
        private set
    lateinit var BOOKING_REQUEST: String
        private set
    lateinit var ABOUT_US: String
        private set
    lateinit var PROJECTS: String
        private set
    lateinit var NO_POINTS: String
        private set
    lateinit var FAVORITES: String
        private set
    lateinit var INFORMATIONS: String
        private set
    lateinit var DOWNLOAD_ROUTE_AUDIOS: String
        private set
    /**
     * The key is downloading_audios, without the route segment that DOWNLOAD_ROUTE_AUDIOS keeps in
     * download_route_audios. The two messages are therefore not one stem in two tenses.
     */
    lateinit var DOWNLOADING_ROUTE_AUDIOS: String
        private set
    lateinit var COMPLETED: String
        private set
    lateinit var CANCELED: String
        private set
    lateinit var CURRENT_PLACE: String
        private set
    lateinit var SELECT_LOCATION: String
        private set
    lateinit var SELECT_LANGUAGE: String
        private set
    lateinit var WEATHER: String
        private set
    lateinit var LOCATING: String
        private set
    lateinit var USER_POINT: String
        private set
    lateinit var INSERT_TITLE: String
        private set
    lateinit var SAVE_POINT: String
        private set
    lateinit var NEW_POINT: String
        private set
    lateinit var NEW_POINT_NEEDS_NAME: String
        private set
    /**
     * The value is the change_route_point key, so this property's text comes from a key about
     * changing a route point, whatever the property name suggests.
     */
    lateinit var SELECT_POINT: String
        private set
    lateinit var GAMES: String
        private set
    /**
     * The FORM_ properties draw on three key stems: Label_wdaa_form_, Label_wdaa_request_ and bare
     * Label_wdaa_. For example, FORM_NAME maps to form_name, FORM_TYPE_CAR to request_type_car and
     * FORM_SALUTATION to salutation. The FORM_ prefix alone does not say which stem a value uses.
     */
    lateinit var FORM_NAME: String
        private set
    lateinit var FORM_PHONE_NUMBER: String
        private set
    lateinit var FORM_EMAIL: String
        private set
    lateinit var FORM_NUMBER_PERSONS: String
        private set
    /**
     * This is one of the FORM_ properties whose key has no form_ segment: it holds
     * Label_wdaa_quantity.
     */
    lateinit var FORM_QUANTITY: String
        private set
    lateinit var FORM_START_DATE: String
        private set
    lateinit var FORM_END_DATE: String
        private set
    /**
     * The pickup and drop-off date keys use the request_ stem and split the words (pick_up,
     * drop_off). FORM_PICKUP_ADDRESS and FORM_DROPOFF_ADDRESS instead hold pickup_address and
     * dropoff_address with no request_ stem, so the same idea is spelled two ways.
     */
    lateinit var FORM_PICKUP_DATE: String
        private set
    lateinit var FORM_DROPOFF_DATE: String
        private set
    lateinit var FORM_CIVIL_ID: String
        private set
    lateinit var FORM_ACTIVITY: String
        private set
    lateinit var FORM_DELIVERY_HOUR: String
        private set
    lateinit var FORM_DATE: String
        private set
    lateinit var FORM_HOUR: String
        private set
    lateinit var FORM_HOUR_730_830: String
        private set
    lateinit var FORM_DESCRIPTION: String
        private set
    lateinit var FORM_ROOM_NUMBER: String
        private set
    lateinit var FORM_AIRLINE: String
        private set
    lateinit var FORM_LUGGAGE: String
        private set
    lateinit var FORM_TYPE_CAR: String
        private set
    lateinit var FORM_APARTMENT: String
        private set
    lateinit var FORM_MESSAGE: String
        private set
    lateinit var FORM_PROPERTY: String
        private set
    lateinit var FORM_FIRST_NAME: String
        private set
    lateinit var FORM_LAST_NAME: String
        private set
    lateinit var FORM_SALUTATION: String
        private set
    lateinit var FORM_BLOG: String
        private set
    lateinit var FORM_BIRTH_DATE: String
        private set
    lateinit var FORM_CITY_RESIDENCE: String
        private set
    lateinit var FORM_COUNTRY_RESIDENCE: String
        private set
    lateinit var FORM_PHONE_INTL_PREFIX: String
        private set
    lateinit var FORM_DIETARY_CONCERNS: String
        private set
    lateinit var FORM_SPECIAL_REQUESTS: String
        private set
    lateinit var FORM_ADDRESS: String
        private set
    lateinit var FORM_PASSPORTS: String
        private set
    lateinit var FORM_SUITE: String
        private set
    lateinit var FORM_AGENT: String
        private set
    lateinit var FORM_ARRIVAL_DATE: String
        private set
    lateinit var FORM_DEPARTURE_DATE: String
        private set
    lateinit var FORM_DEPARTURE_TIME: String
        private set
    lateinit var FORM_TRANSFER_DETAILS: String
        private set
    lateinit var FORM_EMAIL_CONFIRMATION: String
        private set
    lateinit var FORM_COMPANY_NAME: String
        private set
    lateinit var FORM_CITY: String
        private set
    lateinit var FORM_COUNTRY: String
        private set
    lateinit var FORM_LUNCH_DINNER_TIME: String
        private set
    lateinit var FORM_NUMBER_SEATS: String
        private set
    lateinit var FORM_DRINKS: String
        private set
    lateinit var FORM_FOOD: String
        private set
    lateinit var FORM_EGGS: String
        private set
    lateinit var FORM_ALLERGIES: String
        private set
    lateinit var FORM_ALLERGIES_OBS: String
        private set
    lateinit var FORM_RESERVATION_ID: String
        private set
    lateinit var FORM_NATIONALITY: String
        private set
    lateinit var FORM_ISSUING_COUNTRY: String
        private set
    lateinit var FORM_PLACE_OF_RESIDENCE: String
        private set
    lateinit var FORM_DOCUMENT_NUMBER: String
        private set
    lateinit var FORM_DOCUMENT_TYPE: String
        private set
    lateinit var FORM_CHECKIN_DATE: String
        private set
    lateinit var FORM_CHECKOUT_DATE: String
        private set
    /**
     * FORM_SURNAME (surname) and FORM_LAST_NAME (last_name) hold different keys, so forms using
     * one or the other can show different wording for a similar field.
     */
    lateinit var FORM_SURNAME: String
        private set
    /**
     * FORM_NUMBER_GUESTS holds guests and FORM_MOBILE_NUMBER holds mobile. The key words are
     * shorter than the property names, which matters when matching a key found in translation data
     * back to its property.
     */
    lateinit var FORM_NUMBER_GUESTS: String
        private set
    lateinit var FORM_MOBILE_NUMBER: String
        private set
    lateinit var FORM_REVIEW: String
        private set
    lateinit var FORM_PROMO_CODE: String
        private set
    lateinit var FORM_PICKUP_ADDRESS: String
        private set
    lateinit var FORM_DROPOFF_ADDRESS: String
        private set
    lateinit var FORM_ADDITIONAL_OBS: String
        private set
    lateinit var REQUESTS_TAB: String
        private set
    lateinit var LOADING: String
        private set
    /**
     * The key keeps mixed case after its prefix (RateUsOnTheAppStore), unlike the lowercase keys
     * around it. Any copy of this value elsewhere must keep that exact case to be the same string.
     */
    lateinit var RATE_ON_APP_STORE: String
        private set
    lateinit var INFO: String
        private set
    lateinit var CONTENT_ALL: String
        private set
    lateinit var CONTENT_TOP: String
        private set
    /**
     * CHANGE holds settings_change and CHOOSE_A_MEMBER holds settings_chooseamember, while
     * CHANGE_MEMBER holds home_change_member and CHANGE_PARTNER holds change_partner. These are
     * four separate keys for related actions, told apart by their middle segment.
     */
    lateinit var CHANGE: String
        private set
    lateinit var SELECT_MEMBER: String
        private set
    lateinit var CHOOSE_A_MEMBER: String
        private set
    lateinit var CHANGE_PARTNER: String
        private set
    lateinit var CHOOSE_A_PARTNER: String
        private set
    lateinit var MORE_ENTITY_INFORMATION: String
        private set
    lateinit var GET_DIRECTIONS: String
        private set
    /**
     * GO's key ends in a capital letter (Label_wdaa_Go). Because Kotlin string equality is
     * case-sensitive, a lowercased copy is a different string.
     */
    lateinit var GO: String
        private set
    lateinit var REQUEST_SENT: String
        private set
    lateinit var REQUEST_ACCOMPLISHED: String
        private set
    lateinit var REQUEST_FAILED: String
        private set
    lateinit var OPEN: String
        private set
    /**
     * The value is view_website, not a key built from open_website. It shares the view_ stem with
     * the last of the GO_ keys below rather than with OPEN.
     */
    lateinit var OPEN_WEBSITE: String
        private set
    /**
     * Three of the four GO_ properties hold ride_with_ keys. The fourth, GO_CITYMAPPER, holds a
     * view_ key, so the property prefix does not mirror the key stem.
     */
    lateinit var GO_UBER: String
        private set
    lateinit var GO_CABIFY: String
        private set
    lateinit var GO_GOOGLE_MAPS: String
        private set
    lateinit var GO_CITYMAPPER: String
        private set
    lateinit var AUGMENTED_REALITY: String
        private set
    lateinit var CALL_A_TAXI: String
        private set
    lateinit var CHANGE_MEMBER: String
        private set
    lateinit var POPUP_SWITCH_MEMBER: String
        private set
    lateinit var SEE_ALL: String
        private set
    lateinit var USER_PROFILE: String
        private set
    lateinit var REQUESTS_TITLE: String
        private set
    lateinit var SAVE: String
        private set
    lateinit var BOOKING_DESTINATION: String
        private set
    lateinit var HELP_BOOK: String
        private set
    /**
     * This key keeps a capital letter in its final word, while JUST_CHAT_WITH_CLARICE and
     * JUST_TELL_CLARICE hold all-lowercase keys. The case difference is part of each value.
     */
    lateinit var CHAT_WITH_CLARICE: String
        private set
    lateinit var JUST_CHAT_WITH_CLARICE: String
        private set
    lateinit var WANT_SOME_CITY_TIPS: String
        private set
    lateinit var SELECT_PROFILE_AND_CITY: String
        private set
    lateinit var DESTINATION_NOT_ON_THE_LIST: String
        private set
    lateinit var JUST_TELL_CLARICE: String
        private set
    lateinit var NEAR: String
        private set
    lateinit var CHANGE_CITY: String
        private set
    lateinit var SUGGESTIONS_NEAR: String
        private set
    lateinit var PROFILE: String
        private set
    lateinit var TUTORIAL: String
        private set
    lateinit var UNAVAILABLE: String
        private set
    lateinit var REQUEST_FAILED_TITLE: String
        private set
    lateinit var YOUR_LOCATION: String
        private set
    lateinit var LOADING_SUGGESTIONS: String
        private set
    lateinit var CONTENTS_NUMBER_PLACES: String
        private set
    /**
     * From CONTINUE to CALL_RECEPTION the prefix is lowercase label_wdaa_. RECEPTION and the
     * properties after it switch back to Label_wdaa_, and the mix continues through the phone and
     * feedback keys further down.
     */
    lateinit var CONTINUE: String
        private set
    /**
     * The value is game_start, a key from the game texts, while START_HI further down holds the
     * bare start_hi. TRY_AGAIN likewise holds game_try_again.
     */
    lateinit var START: String
        private set
    lateinit var COUNTRY: String
        private set
    lateinit var CHECKOUT: String
        private set
    lateinit var CHOOSE_PIN_CODE: String
        private set
    /**
     * The value is the save_data key. The property is named for a PIN failure, but the text it
     * fetches is whatever is stored under save_data.
     */
    lateinit var PIN_CODE_FAILS: String
        private set
    lateinit var CALL_RECEPTION: String
        private set
    lateinit var RECEPTION: String
        private set
    lateinit var INCOMING_CALL: String
        private set
    lateinit var CALL: String
        private set
    lateinit var APPS: String
        private set
    /**
     * The value is the more_apps key, so this property and APPS fetch different texts even though
     * both names centre on apps.
     */
    lateinit var APPS_LOADING: String
        private set
    lateinit var PHONE: String
        private set
    lateinit var PHONE_EXTERNAL: String
        private set
    lateinit var PHONE_INTERNAL: String
        private set
    lateinit var PHONE_LOG: String
        private set
    lateinit var FEEDBACK: String
        private set
    lateinit var SIGN_OUT: String
        private set
    lateinit var SPEAKER: String
        private set
    lateinit var MUTE: String
        private set
    lateinit var KEYPAD: String
        private set
    lateinit var CALL_TIME_EXPIRED: String
        private set
    lateinit var PHONE_CALL_NOT_POSSIBLE: String
        private set
    lateinit var TRY_LATER: String
        private set
    lateinit var CALL_LOG_EMPTY: String
        private set
    lateinit var PHONE_CANT_CALL_YOURSELF: String
        private set
    lateinit var PHONE_CANT_CALL_THIS_GP: String
        private set
    /**
     * These two hold bare keys (phone_external_calls, phone_internal_calls), while PHONE_EXTERNAL
     * and PHONE_INTERNAL hold Label_wdaa_phone_ keys. The names differ only by the _CALLS suffix,
     * but the values differ in form.
     */
    lateinit var PHONE_EXTERNAL_CALLS: String
        private set
    lateinit var PHONE_INTERNAL_CALLS: String
        private set
    lateinit var RATING: String
        private set
    lateinit var FEEDBACK_SURVEY: String
        private set
    lateinit var FEEDBACK_HINT: String
        private set
    lateinit var FEEDBACK_SENT: String
        private set
    lateinit var REQUIRED_FIELDS: String
        private set
    /**
     * The next two properties differ in prefix case as well as suffix. The first holds a lowercase
     * label_ key, and the _INTERNAL one holds a Label_ key.
     */
    lateinit var ZALLETRA_PHONE: String
        private set
    lateinit var ZALLETRA_PHONE_INTERNAL: String
        private set
    /**
     * The value is feedback_popup, so this property fetches the feedback popup key despite its
     * inquiry name.
     */
    lateinit var INQUIRY_POPUP: String
        private set
    lateinit var GP_ONBOARDING_1: String
        private set
    lateinit var GP_ONBOARDING_2: String
        private set
    lateinit var GP_ONBOARDING_3: String
        private set
    lateinit var GET_STARTED: String
        private set
    lateinit var FEEDBACK_DID_YOU_LIKE: String
        private set
    lateinit var CONFIRM_CALL: String
        private set
    /**
     * REMAINING_CALL_TIME_VALUE holds the gp_remaining_call_time key, and REMAINING_CALL_TIME
     * holds remaining_call_time. The gp_ segment alone separates the two strings.
     */
    lateinit var REMAINING_CALL_TIME_VALUE: String
        private set
    lateinit var REMAINING_CALL_TIME: String
        private set
    lateinit var CHECKOUT_POPUP_TITLE: String
        private set
    lateinit var CHECKOUT_POPUP_DELAY: String
        private set
    lateinit var CHECKOUT_POPUP_MSG: String
        private set
    lateinit var CHECKOUT_POPUP_MSG_1: String
        private set
    lateinit var TRY_AGAIN: String
        private set
    lateinit var ERROR_TRY_LATER: String
        private set
    lateinit var HOTSPOT_TITLE: String
        private set
    lateinit var HOTSPOT_TURN_ON: String
        private set
    lateinit var HOTSPOT_TURN_ON_2: String
        private set
    lateinit var HOTSPOT_ON_NAME: String
        private set
    lateinit var HOTSPOT_ON_PASS: String
        private set
    lateinit var HOTSPOT_BOTTOM: String
        private set
    lateinit var SPONSORED: String
        private set
    lateinit var ADMINISTRATION: String
        private set
    lateinit var WELCOME_PERSON: String
        private set
    /**
     * This value is display text, not a key, and pairs with UPDATING_CONTENTS. Its trailing
     * ellipsis is the single character U+2026, so it counts as one character in the string's
     * length.
     */
    lateinit var UPDATING_CONTENTS_FB: String
        private set
    /**
     * This holds the bare key update_completed, with no Label_wdaa_ prefix, matching the form of
     * UPDATE_NOT_COMPLETED. UPDATE_COMPLETED_FB holds the plain-text counterpart.
     */
    lateinit var UPDATE_COMPLETED: String
        private set
    lateinit var UPDATE_COMPLETED_FB: String
        private set
    lateinit var UPDATE_NOT_COMPLETED_FB: String
        private set
    lateinit var DOWNLOADING_PICTURES_FB: String
        private set
    /**
     * From SATELLITE to the end, the keys are bare lowercase identifiers with no Label_ prefix.
     * The exceptions are NO_INTERNET_FALLBACK, which holds a sentence, and MISSED_CALL_FROM, which
     * starts with gp_.
     */
    lateinit var SATELLITE: String
        private set
    lateinit var HYBRID: String
        private set
    /**
     * In this block, a property ending in _HI holds a key that itself ends in _hi, as settings_hi
     * does here. ROUTES_HI, earlier, is the one _HI property whose value does not follow that
     * form.
     */
    lateinit var SETTINGS_HI: String
        private set
    lateinit var DOWNLOAD_AUDIOS: String
        private set
    lateinit var GPS: String
        private set
    lateinit var AUTO_STOP_TIME: String
        private set
    lateinit var CLEAR_HISTORY: String
        private set
    lateinit var FACEBOOK: String
        private set
    lateinit var BEST: String
        private set
    lateinit var INFORMATIONS_HI: String
        private set
    lateinit var SCHEDULES: String
        private set
    lateinit var SCHEDULES_HI: String
        private set
    lateinit var PRICES: String
        private set
    lateinit var PRICES_HI: String
        private set
    lateinit var TOUR_SALES: String
        private set
    lateinit var TOUR_SALES_HI: String
        private set
    lateinit var DONE: String
        private set
    lateinit var FOURTY_EIGHT_HOURS: String
        private set
    lateinit var ALL: String
        private set
    lateinit var APRIL_TO_OCTOBER: String
        private set
    lateinit var CHANGE_LOCATION: String
        private set
    lateinit var CHILDREN_5_10: String
        private set
    lateinit var CHOOSE: String
        private set
    lateinit var CHOOSE_STOP_TO_ASSOCIATE: String
        private set
    lateinit var CLOSE: String
        private set
    lateinit var CODE_ALREADY_EXISTS: String
        private set
    lateinit var CODE_ALREADY_EXISTS_HI: String
        private set
    lateinit var CODE_NOT_RECOGNIZED: String
        private set
    lateinit var CODE_NOT_RECOGNIZED_HI: String
        private set
    lateinit var COULDNT_UPDATE_TRY_LATER: String
        private set
    lateinit var DESCRIPTION: String
        private set
    lateinit var DO_YOU_REMOVE_PICTURE: String
        private set
    lateinit var DO_YOU_WANT_CLEAR: String
        private set
    lateinit var DO_YOU_WANT_DOWNLOAD_AUDIOS: String
        private set
    lateinit var DO_YOU_WANT_TO_CREATE_POI: String
        private set
    lateinit var DO_YOU_WANT_TO_STOP: String
        private set
    /**
     * DOWNLOAD_AUDIO_HI holds download_audio_hi in the singular, while DOWNLOAD_AUDIOS holds
     * download_audios in the plural. They are distinct keys, not a pair formed by adding _hi.
     */
    lateinit var DOWNLOAD_AUDIO_HI: String
        private set
    lateinit var EAST_ROUTE: String
        private set
    lateinit var ERROR_HI: String
        private set
    lateinit var EVERY_25_MINUTES: String
        private set
    lateinit var FIND_STOP: String
        private set
    lateinit var FIRST_BUS_9_AM: String
        private set
    lateinit var FOR_CHILDREN_UNDER: String
        private set
    lateinit var GALLERY_HI: String
        private set
    lateinit var INFO_HI: String
        private set
    lateinit var LAST_BUS_7_PM: String
        private set
    lateinit var NOT_SPECIFIC: String
        private set
    lateinit var NOTICE: String
        private set
    lateinit var NOVEMBER_TO_MARCH: String
        private set
    lateinit var PICTURE: String
        private set
    lateinit var PICTURE_SAVED_SUCCESSFULLY_PHOTO_ALBUM: String
        private set
    lateinit var PICTURE_SENT_TO_FACEBOOK: String
        private set
    lateinit var PLEASE_INSERT_CODE_DPOINT: String
        private set
    lateinit var POINTS_OF_INTEREST: String
        private set
    lateinit var SAVING_TO_PHOTOS_ALBUM: String
        private set
    lateinit var SENDING_PICTURE: String
        private set
    lateinit var SPOT: String
        private set
    lateinit var START_HI: String
        private set
    lateinit var SUCCESS: String
        private set
    lateinit var SUMMER: String
        private set
    lateinit var TO_PROCEED_YOU_MUST: String
        private set
    lateinit var UNABLE_SAVE_PHOTO_ALBUM: String
        private set
    lateinit var UNABLE_TO_SEND_TO_FACEBOOK: String
        private set
    lateinit var WARNING: String
        private set
    lateinit var WINTER: String
        private set
    lateinit var YOU_CAN_DOWNLOAD_AUDIO_LATER_HI: String
        private set
    lateinit var THERE_ARE_NO_ROUTES_FOR_LANGUAGE: String
        private set
    lateinit var OK: String
        private set
    lateinit var NO_INTERNET_FALLBACK: String
        private set
    lateinit var DISCOUNTS: String
        private set
    lateinit var NO_DISCOUNTS: String
        private set
    lateinit var THERE_ARE_NO_VENDING_SPOTS: String
        private set
    lateinit var NO_CONTENTS: String
        private set
    lateinit var MISSED_CALL_FROM: String
        private set

    /**
     * Runs once, as part of the object's initialisation on first access. No assignment reads
     * another property, so reordering lines here changes nothing at run time. Each property
     * declared above must get exactly one assignment here, or its first read throws.
     */
    init {
        // The assignments follow the order of the declarations above. Keeping that order makes it
        // quick to match a property with its key when editing either list.
        CONCIERGE_TITLE = "Label_wdaa_concierge_screen_title"
        CONCIERGE_WELCOME = "Label_wdaa_concierge_msg_welcome"
        CONCIERGE_SEND = "Label_wdaa_concierge_screen_sendbutton"
        CONCIERGE_ASK_FOR_NAME = "Label_wdaa_concierge_msg_askforname"
        CONCIERGE_ASK_FOR_PHONE = "Label_wdaa_concierge_msg_askforphone"
        CONCIERGE_ASK_FOR_PHONE_AGAIN = "Label_wdaa_concierge_msg_askforphoneagain"
        CONCIERGE_EDIT_HINT = "Label_wdaa_concierge_input_placeholder_text"
        CONCIERGE_INVALID_PHONE = "Label_wdaa_concierge_msg_invalidphone"
        CONCIERGE_INVALID_NAME = "Label_wdaa_concierge_msg_invalidname"
        CONCIERGE_MSG_HELP = "Label_wdaa_concierge_msg_help"
        AGENDA = "Label_wdaa_agenda"
        CANCEL = "Label_wdaa_cancel"
        CONTACTS = "Label_wdaa_contacts"
        DOWNLOADING_PICTURES = "Label_wdaa_downloading_pictures"
        EVENT_LOCATION = "Label_wdaa_event_location"
        FILTER = "Label_wdaa_filter"
        FREE = "Label_wdaa_free"
        HOTEL = "Label_wdaa_hotel"
        INQUIRY_UNAVAILABLE = "Label_wdaa_inquiry_unavailable"
        INSTALLATIONS = "Label_wdaa_instalations"
        LATER = "Label_wdaa_later"
        LINKS_CRITICS = "Label_wdaa_links_critics"
        LIST = "Label_wdaa_list"
        CONTENTS = "Label_wdaa_content"
        MAP = "Label_wdaa_map"
        MUST_UPDATE = "Label_wdaa_must_update_contents"
        MY_PLACES = "Label_wdaa_my_places"
        NEARBY = "Label_wdaa_nearby"
        NO = "Label_wdaa_no"
        NO_CONTENTS_AVAILABLE = "Label_wdaa_no_contents_available"
        NO_INTERNET = "Label_wdaa_no_internet"
        POI = "Label_wdaa_poi"
        RESPOND_INQUIRY = "Label_wdaa_respond_inquiry"
        ROUTES = "Label_wdaa_routes"
        ROUTES_HI = "Label_wdaa_routes_screen"
        SHOULD_UPDATE = "Label_wdaa_content_update"
        UPDATE = "Label_wdaa_update"
        UPDATE_ALL = "Label_wdaa_update_all"
        UPDATE_CONTENT = "Label_wdaa_update_content"
        UPDATE_NOT_COMPLETED = "update_uncompleted"
        UPDATING_CONTENTS = "Label_wdaa_updating_contents"
        YES = "Label_wdaa_yes"
        NO_FAVORITES = "Label_wdaa_no_favorites"
        SUBMIT = "Label_wdaa_submit"
        NEW_PIN = "Label_wdaa_settings_insertnewpin"
        DOWNLOAD = "Label_wdaa_update_now"
        AR_HI = "ar_hi"
        ROUTE = "route"
        EXPERIENCES = "Label_wdaa_experiences"
        SETTINGS = "Label_wdaa_settings"
        METRIC = "Label_wdaa_metric"
        IMPERIAL = "Label_wdaa_imperial"
        LANGUAGE = "Label_wdaa_language"
        UNIT = "Label_wdaa_units"
        BOOKING = "Label_wdaa_booking"
        BOOK = "Label_wdaa_request_book"
        BOOKING_HEADER = "Label_wdaa_booking_header"
        BOOKING_START_DATE = "Label_wdaa_start_date"
        BOOKING_END_DATE = "Label_wdaa_end_date"
        BOOKING_PAX = "Label_wdaa_pax"
        BOOKING_TEL = "Label_wdaa_tel"
        BOOKING_REQUEST = "Label_wdaa_request"
        ABOUT_US = "Label_wdaa_about_us"
        PROJECTS = "Label_wdaa_projects"
        NO_POINTS = "Label_wdaa_no_points"
        FAVORITES = "Label_wdaa_favorites"
        INFORMATIONS = "Label_wdaa_informations"
        DOWNLOAD_ROUTE_AUDIOS = "Label_wdaa_download_route_audios"
        DOWNLOADING_ROUTE_AUDIOS = "Label_wdaa_downloading_audios"
        COMPLETED = "Label_wdaa_completed"
        CANCELED = "Label_wdaa_canceled"
        CURRENT_PLACE = "Label_wdaa_current_place"
        SELECT_LOCATION = "Label_wdaa_select_location"
        SELECT_LANGUAGE = "Label_wdaa_select_language"
        WEATHER = "Label_wdaa_weather"
        LOCATING = "Label_wdaa_locating"
        USER_POINT = "Label_wdaa_user_point"
        INSERT_TITLE = "Label_wdaa_insert_title"
        SAVE_POINT = "Label_wdaa_save_point"
        NEW_POINT = "Label_wdaa_new_point_of_interest"
        NEW_POINT_NEEDS_NAME = "Label_wdaa_new_point_needs_name"
        SELECT_POINT = "Label_wdaa_change_route_point"
        GAMES = "Label_wdaa_games"
        FORM_NAME = "Label_wdaa_form_name"
        FORM_PHONE_NUMBER = "Label_wdaa_form_phone_number"
        FORM_EMAIL = "Label_wdaa_form_email"
        FORM_NUMBER_PERSONS = "Label_wdaa_form_number_persons"
        FORM_QUANTITY = "Label_wdaa_quantity"
        FORM_START_DATE = "Label_wdaa_form_start_date"
        FORM_END_DATE = "Label_wdaa_form_end_date"
        FORM_PICKUP_DATE = "Label_wdaa_request_pick_up_date"
        FORM_DROPOFF_DATE = "Label_wdaa_request_drop_off_date"
        FORM_CIVIL_ID = "Label_wdaa_form_civil_id"
        FORM_ACTIVITY = "Label_wdaa_request_activity"
        FORM_DELIVERY_HOUR = "Label_wdaa_request_delivery_hour"
        FORM_DATE = "Label_wdaa_form_date"
        FORM_HOUR = "Label_wdaa_form_hour"
        FORM_HOUR_730_830 = "Label_wdaa_form_hour_730_830"
        FORM_DESCRIPTION = "Label_wdaa_form_description"
        FORM_ROOM_NUMBER = "Label_wdaa_form_room_number"
        FORM_AIRLINE = "Label_wdaa_form_airline"
        FORM_LUGGAGE = "Label_wdaa_form_luggage"
        FORM_TYPE_CAR = "Label_wdaa_request_type_car"
        FORM_APARTMENT = "Label_wdaa_request_apartment"
        FORM_MESSAGE = "Label_wdaa_request_message"
        FORM_PROPERTY = "Label_wdaa_property"
        FORM_FIRST_NAME = "Label_wdaa_first_name"
        FORM_LAST_NAME = "Label_wdaa_last_name"
        FORM_SALUTATION = "Label_wdaa_salutation"
        FORM_BLOG = "Label_wdaa_blog"
        FORM_BIRTH_DATE = "Label_wdaa_birth_date"
        FORM_CITY_RESIDENCE = "Label_wdaa_city_residence"
        FORM_COUNTRY_RESIDENCE = "Label_wdaa_country_residence"
        FORM_PHONE_INTL_PREFIX = "Label_wdaa_phone_intl_prefix"
        FORM_DIETARY_CONCERNS = "Label_wdaa_dietary_concerns"
        FORM_SPECIAL_REQUESTS = "Label_wdaa_special_requests"
        FORM_ADDRESS = "Label_wdaa_address"
        FORM_PASSPORTS = "Label_wdaa_passports"
        FORM_SUITE = "Label_wdaa_suite"
        FORM_AGENT = "Label_wdaa_agent"
        FORM_ARRIVAL_DATE = "Label_wdaa_arrival_date"
        FORM_DEPARTURE_DATE = "Label_wdaa_departure_date"
        FORM_DEPARTURE_TIME = "Label_wdaa_departure_time"
        FORM_TRANSFER_DETAILS = "Label_wdaa_transfer_details"
        FORM_EMAIL_CONFIRMATION = "Label_wdaa_email_confirmation"
        FORM_COMPANY_NAME = "Label_wdaa_company_name"
        FORM_CITY = "Label_wdaa_city"
        FORM_COUNTRY = "Label_wdaa_country"
        FORM_LUNCH_DINNER_TIME = "Label_wdaa_lunch_dinner_time"
        FORM_NUMBER_SEATS = "Label_wdaa_number_seats"
        FORM_DRINKS = "Label_wdaa_form_drinks"
        FORM_FOOD = "Label_wdaa_form_food"
        FORM_EGGS = "Label_wdaa_form_eggs"
        FORM_ALLERGIES = "Label_wdaa_form_allergies"
        FORM_ALLERGIES_OBS = "Label_wdaa_form_allergies_other_observations"
        FORM_RESERVATION_ID = "Label_wdaa_form_reservation_id"
        FORM_NATIONALITY = "Label_wdaa_form_nationality"
        FORM_ISSUING_COUNTRY = "Label_wdaa_form_issuing_country"
        FORM_PLACE_OF_RESIDENCE = "Label_wdaa_form_place_of_residence"
        FORM_DOCUMENT_NUMBER = "Label_wdaa_form_document_number"
        FORM_DOCUMENT_TYPE = "Label_wdaa_form_document_type"
        FORM_CHECKIN_DATE = "Label_wdaa_form_checkin_date"
        FORM_CHECKOUT_DATE = "Label_wdaa_form_checkout_date"
        FORM_SURNAME = "Label_wdaa_surname"
        FORM_NUMBER_GUESTS = "Label_wdaa_guests"
        FORM_MOBILE_NUMBER = "Label_wdaa_mobile"
        FORM_REVIEW = "Label_wdaa_review"
        FORM_PROMO_CODE = "Label_wdaa_promo_code"
        FORM_PICKUP_ADDRESS = "Label_wdaa_pickup_address"
        FORM_DROPOFF_ADDRESS = "Label_wdaa_dropoff_address"
        FORM_ADDITIONAL_OBS = "Label_wdaa_additional_obs"
        REQUESTS_TAB = "Label_wdaa_requests_tab"
        LOADING = "Label_wdaa_loading"
        RATE_ON_APP_STORE = "Label_wdaa_RateUsOnTheAppStore"
        INFO = "Label_wdaa_info"
        CONTENT_ALL = "Label_wdaa_contents_all"
        CONTENT_TOP = "Label_wdaa_contents_top"
        CHANGE = "Label_wdaa_settings_change"
        SELECT_MEMBER = "Label_wdaa_select_member"
        CHOOSE_A_MEMBER = "Label_wdaa_settings_chooseamember"
        CHANGE_PARTNER = "Label_wdaa_change_partner"
        CHOOSE_A_PARTNER = "Label_wdaa_choose_a_partner"
        MORE_ENTITY_INFORMATION = "Label_wdaa_more_entity_information"
        GET_DIRECTIONS = "Label_wdaa_get_directions"
        GO = "Label_wdaa_Go"
        REQUEST_SENT = "Label_wdaa_request_sent"
        REQUEST_ACCOMPLISHED = "Label_wdaa_request_accomplished"
        REQUEST_FAILED = "Label_wdaa_request_failed"
        OPEN = "Label_wdaa_open"
        OPEN_WEBSITE = "Label_wdaa_view_website"
        GO_UBER = "Label_wdaa_ride_with_uber"
        GO_CABIFY = "Label_wdaa_ride_with_cabify"
        GO_GOOGLE_MAPS = "Label_wdaa_ride_with_gmaps"
        GO_CITYMAPPER = "Label_wdaa_view_citymapper"
        AUGMENTED_REALITY = "Label_wdaa_augmented_reality"
        CALL_A_TAXI = "Label_wdaa_call_a_taxi"
        CHANGE_MEMBER = "Label_wdaa_home_change_member"
        POPUP_SWITCH_MEMBER = "Label_wdaa_popup_switch_group_member"
        SEE_ALL = "Label_wdaa_see_all"
        USER_PROFILE = "Label_wdaa_user_profile"
        REQUESTS_TITLE = "Label_wdaa_requests_title"
        SAVE = "Label_wdaa_save"
        BOOKING_DESTINATION = "Label_wdaa_booking_destination"
        HELP_BOOK = "Label_wdaa_help_book"
        CHAT_WITH_CLARICE = "Label_wdaa_chat_with_Clarice"
        JUST_CHAT_WITH_CLARICE = "Label_wdaa_just_chat_with_clarice"
        WANT_SOME_CITY_TIPS = "Label_wdaa_want_some_city_tips"
        SELECT_PROFILE_AND_CITY = "Label_wdaa_select_profile_and_city"
        DESTINATION_NOT_ON_THE_LIST = "Label_wdaa_destination_not_on_the_list"
        JUST_TELL_CLARICE = "Label_wdaa_just_tell_clarice"
        NEAR = "Label_wdaa_near"
        CHANGE_CITY = "Label_wdaa_change_city"
        SUGGESTIONS_NEAR = "Label_wdaa_suggestions_near"
        PROFILE = "Label_wdaa_profile"
        TUTORIAL = "Label_wdaa_tutorial"
        UNAVAILABLE = "Label_wdaa_unvailable"
        REQUEST_FAILED_TITLE = "Label_wdaa_request_failed_title"
        YOUR_LOCATION = "Label_wdaa_your_location"
        LOADING_SUGGESTIONS = "Label_wdaa_loading_suggestions"
        CONTENTS_NUMBER_PLACES = "Label_wdaa_contents_numberplaces"
        CONTINUE = "label_wdaa_continue"
        START = "Label_wdaa_game_start"
        // COUNTRY and FORM_COUNTRY hold strings that differ only in the case of their first letter
        // (label_ against Label_). They are unequal values, so each can be mapped to its own text.
        COUNTRY = "label_wdaa_country"
        CHECKOUT = "label_wdaa_checkout"
        CHOOSE_PIN_CODE = "label_wdaa_choose_a_pin"
        PIN_CODE_FAILS = "label_wdaa_save_data"
        CALL_RECEPTION = "label_wdaa_call_reception"
        RECEPTION = "Label_wdaa_reception"
        INCOMING_CALL = "Label_wdaa_incoming_call"
        CALL = "Label_wdaa_call"
        APPS = "label_wdaa_apps"
        APPS_LOADING = "label_wdaa_more_apps"
        // PHONE gets the same string as BOOKING_TEL, Label_wdaa_tel. Both properties therefore
        // fetch one shared text, and changing either value would separate them.
        PHONE = "Label_wdaa_tel"
        PHONE_EXTERNAL = "Label_wdaa_phone_external"
        PHONE_INTERNAL = "Label_wdaa_phone_internal"
        PHONE_LOG = "Label_wdaa_phone_log"
        FEEDBACK = "label_wdaa_feedback"
        SIGN_OUT = "label_wdaa_sign_out"
        SPEAKER = "Label_wdaa_speaker"
        MUTE = "Label_wdaa_mute"
        KEYPAD = "Label_wdaa_keypad"
        CALL_TIME_EXPIRED = "Label_wdaa_call_time_expired"
        PHONE_CALL_NOT_POSSIBLE = "Label_wdaa_call_not_possible"
        TRY_LATER = "Label_wdaa_error_occurred_try_later"
        CALL_LOG_EMPTY = "Label_wdaa_call_log_empty"
        PHONE_CANT_CALL_YOURSELF = "Label_wdaa_cant_call_yourself"
        PHONE_CANT_CALL_THIS_GP = "Label_wdaa_cant_call_this_gp"
        PHONE_EXTERNAL_CALLS = "phone_external_calls"
        PHONE_INTERNAL_CALLS = "phone_internal_calls"
        RATING = "label_wdaa_rating"
        FEEDBACK_SURVEY = "label_wdaa_feedback_survey"
        FEEDBACK_HINT = "label_wdaa_feedback_hint"
        FEEDBACK_SENT = "label_wdaa_feedback_sent"
        REQUIRED_FIELDS = "label_wdaa_required_fields"
        ZALLETRA_PHONE = "label_wdaa_phone_zalletra_phone"
        ZALLETRA_PHONE_INTERNAL = "Label_wdaa_phone_zalletra_phone_internal"
        INQUIRY_POPUP = "label_wdaa_feedback_popup"
        GP_ONBOARDING_1 = "Label_wdaa_gp_onboarding_1"
        GP_ONBOARDING_2 = "Label_wdaa_gp_onboarding_2"
        GP_ONBOARDING_3 = "Label_wdaa_gp_onboarding_3"
        GET_STARTED = "Label_wdaa_get_started"
        FEEDBACK_DID_YOU_LIKE = "Label_wdaa_gp_feedback_did_you_like"
        CONFIRM_CALL = "Label_wdaa_gp_confirm_call"
        REMAINING_CALL_TIME_VALUE = "Label_wdaa_gp_remaining_call_time"
        REMAINING_CALL_TIME = "Label_wdaa_remaining_call_time"
        CHECKOUT_POPUP_TITLE = "Label_wdaa_checkout_popup_title"
        CHECKOUT_POPUP_DELAY = "Label_wdaa_checkout_popup_delay"
        CHECKOUT_POPUP_MSG = "Label_wdaa_checkout_popup_msg"
        CHECKOUT_POPUP_MSG_1 = "Label_wdaa_checkout_popup_msg_1"
        TRY_AGAIN = "Label_wdaa_game_try_again"
        // ERROR_TRY_LATER gets the same key as TRY_LATER, Label_wdaa_error_occurred_try_later. The
        // two properties resolve to one string even though TRY_AGAIN, just above, uses a game_
        // key.
        ERROR_TRY_LATER = "Label_wdaa_error_occurred_try_later"
        HOTSPOT_TITLE = "Label_wdaa_hotspot_title"
        HOTSPOT_TURN_ON = "Label_wdaa_hotspot_turn_on"
        HOTSPOT_TURN_ON_2 = "Label_wdaa_hotspot_turn_on_2"
        HOTSPOT_ON_NAME = "Label_wdaa_hotspot_on_name"
        HOTSPOT_ON_PASS = "Label_wdaa_hotspot_on_pass"
        HOTSPOT_BOTTOM = "Label_wdaa_hotspot_bottom"
        SPONSORED = "Label_wdaa_sponsored"
        ADMINISTRATION = "Label_wdaa_administration"
        WELCOME_PERSON = "Label_wdaa_welcome_person"
        // The next five values alternate between display text and keys. UPDATING_CONTENTS_FB,
        // UPDATE_COMPLETED_FB, UPDATE_NOT_COMPLETED_FB and DOWNLOADING_PICTURES_FB are English
        // sentences, while UPDATE_COMPLETED is a key.
        UPDATING_CONTENTS_FB = "Updating Contents…"
        UPDATE_COMPLETED = "update_completed"
        UPDATE_COMPLETED_FB = "Update Completed."
        UPDATE_NOT_COMPLETED_FB = "Update uncompleted…"
        DOWNLOADING_PICTURES_FB = "Downloading pictures…"
        SATELLITE = "satellite"
        HYBRID = "hybrid"
        SETTINGS_HI = "settings_hi"
        DOWNLOAD_AUDIOS = "download_audios"
        GPS = "gps"
        AUTO_STOP_TIME = "auto_stop_time"
        CLEAR_HISTORY = "clear_history"
        FACEBOOK = "facebook"
        BEST = "best"
        INFORMATIONS_HI = "informations_hi"
        SCHEDULES = "schedules"
        SCHEDULES_HI = "schedules_hi"
        PRICES = "prices"
        PRICES_HI = "prices_hi"
        TOUR_SALES = "tour_sales"
        TOUR_SALES_HI = "tour_sales_hi"
        DONE = "done "
        FOURTY_EIGHT_HOURS = "48_hours"
        ALL = "all"
        APRIL_TO_OCTOBER = "april_to_october"
        CHANGE_LOCATION = "change_location"
        CHILDREN_5_10 = "childer_5_10"
        CHOOSE = "choose"
        CHOOSE_STOP_TO_ASSOCIATE = "choose_stop_to_associate"
        CLOSE = "close "
        CODE_ALREADY_EXISTS = "code_already_exists"
        CODE_ALREADY_EXISTS_HI = "code_already_exists_hi"
        CODE_NOT_RECOGNIZED = "code_not_recognized"
        CODE_NOT_RECOGNIZED_HI = "code_not_recognized_hi"
        COULDNT_UPDATE_TRY_LATER = "couldnt_update_try_later"
        DESCRIPTION = "description"
        DO_YOU_REMOVE_PICTURE = "do_you_remove_picture"
        DO_YOU_WANT_CLEAR = "do_you_want_clear"
        DO_YOU_WANT_DOWNLOAD_AUDIOS = "do_you_want_download_audios"
        DO_YOU_WANT_TO_CREATE_POI = "do_you_want_to_create_poi"
        DO_YOU_WANT_TO_STOP = "do_you_want_to_stop"
        DOWNLOAD_AUDIO_HI = "download_audio_hi"
        EAST_ROUTE = "east_route"
        ERROR_HI = "error_hi"
        EVERY_25_MINUTES = "every_25_minutes"
        FIND_STOP = "find_stop"
        FIRST_BUS_9_AM = "first_bus_9_am"
        FOR_CHILDREN_UNDER = "for_children_under"
        GALLERY_HI = "gallery_hi"
        INFO_HI = "info_hi"
        LAST_BUS_7_PM = "last_bus_7_pm"
        NOT_SPECIFIC = "not_specific"
        NOTICE = "notice"
        NOVEMBER_TO_MARCH = "november_to_march"
        PICTURE = "picture"
        PICTURE_SAVED_SUCCESSFULLY_PHOTO_ALBUM = "picture_saved_sucessful_photo_album"
        PICTURE_SENT_TO_FACEBOOK = "picture_sent_to_facebook"
        PLEASE_INSERT_CODE_DPOINT = "please_insert_code_dpoint "
        POINTS_OF_INTEREST = "points_of_interest"
        SAVING_TO_PHOTOS_ALBUM = "saving_to_photos_album "
        SENDING_PICTURE = "sending_picture"
        SPOT = "spot"
        START_HI = "start_hi"
        SUCCESS = "success"
        SUMMER = "summer"
        TO_PROCEED_YOU_MUST = "to_proced_you_must"
        UNABLE_SAVE_PHOTO_ALBUM = "unable_save_photo_album"
        UNABLE_TO_SEND_TO_FACEBOOK = "unable_to_send_to_facebook"
        WARNING = "warning"
        WINTER = "winter"
        YOU_CAN_DOWNLOAD_AUDIO_LATER_HI = "you_can_download_audio_later_hi"
        THERE_ARE_NO_ROUTES_FOR_LANGUAGE = "there_are_no_routes_for_language"
        OK = "ok"
        // This is an English sentence, not a key, and it pairs with NO_INTERNET, whose value is
        // Label_wdaa_no_internet. It is the only _FALLBACK property, while the other plain-text
        // values use the _FB suffix.
        NO_INTERNET_FALLBACK = "You are not connected to the Internet."
        DISCOUNTS = "discounts"
        NO_DISCOUNTS = "no_discounts"
        THERE_ARE_NO_VENDING_SPOTS = "no_vending_spots"
        NO_CONTENTS = "no_contents"
        // The key carries a gp_ prefix, as REMAINING_CALL_TIME_VALUE does, and sits among the bare
        // keys. Both the prefix and the underscores are part of the string passed on.
        MISSED_CALL_FROM = "gp_missed_call_from"
    }
}
