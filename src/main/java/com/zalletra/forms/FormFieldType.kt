/*
 * Lists the kinds of form field as a closed hierarchy. Most kinds are data-free singleton objects,
 * while four classes carry settings: quantity bounds, checkbox parameters, select options with an
 * optional loader, or a tracked string stream.
 */
package com.zalletra.forms

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

sealed class FormFieldType {
    object NAME     : FormFieldType()
    object TEXT     : FormFieldType()
    object PASSWORD : FormFieldType()
    object ROOM_NUMBER : FormFieldType()
    object RESERVATION : FormFieldType()
    object LONG_TEXT   : FormFieldType()
    object NUMBER   : FormFieldType()
    object CC_EXPIRATION   : FormFieldType()
    object PHONE    : FormFieldType()
    object EMAIL    : FormFieldType()
    object URL      : FormFieldType()
    object DATE     : FormFieldType()
    object ANY_DATE    : FormFieldType()
    object START_DATE : FormFieldType()
    object END_DATE : FormFieldType()
    object TIME     : FormFieldType()
    object RATING   : FormFieldType()
    object COUNTRY   : FormFieldType()
    object OTHER_CLIENTS   : FormFieldType()
    /**
     * With no arguments passed, the range runs from 0 to Int.MAX_VALUE.
     */
    class QUANTITY(val min: Int = 0, val max: Int = Int.MAX_VALUE) : FormFieldType()
    class CHECKBOX(val params: List<Any>) : FormFieldType()
    /**
     * Loader defaults to null, leaving options as the only given list.
     */
    class SELECT(val options: List<Any>, val loader: Single<List<Any>>? = null) : FormFieldType()
    /**
     * A PublishSubject replays nothing, so subscribers see only values emitted after they attach.
     */
    class TABLE_NUMBER(val key: String, val variableToTrack: PublishSubject<String>, val buttonLabel: String) : FormFieldType()
}
