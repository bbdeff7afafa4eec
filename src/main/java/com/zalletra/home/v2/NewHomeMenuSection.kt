/*
 * Models each kind of home-menu row as a sealed subtype that carries its own data. Each subtype
 * passes a fixed integer tag to the base constructor, and the values 0 through 12 are each used
 * exactly once, so code can branch on either the tag or the subclass. Data-class subtypes compare
 * by content. The plain classes compare by identity and return a fixed name from toString.
 */
package com.zalletra.home.v2

import androidx.annotation.ColorInt
import com.zalletra.home.HomeMenuItem
import com.zalletra.newGroupMembers.Objects.HotelItem
import com.zalletra.services.Location

/**
 * type is fixed per subtype, so every instance of one subtype reports the same tag.
 */
sealed class NewHomeMenuSection(val type: Int) {

    data class Header(
        val logoUrl: String?,
        @ColorInt val backgroundColor: Int,
        @ColorInt val foregroundColor: Int,
        val canShowMeteo: Boolean
    ) : NewHomeMenuSection(0)

    data class Entity(
        val header: String,
        val screens: List<HomeMenuItem>
    ) : NewHomeMenuSection(1)


    class Shortcuts : NewHomeMenuSection(2) {
        override fun toString(): String {
            return "Shortcuts"
        }
    }

    /**
     * Unlike Header, logoUrl here is non-null.
     */
    data class HeaderGroupMembers(
        val logoUrl: String,
        @ColorInt val backgroundColor: Int
    ) : NewHomeMenuSection(10)



    data class MembershipStatusBar(
        val name: String,
        val score: String,
        val number: String,
        val level: String,
        val email: String
    ) : NewHomeMenuSection(12) {
        /**
         * Overriding the generated toString keeps the name, score, number, level and email out of
         * the printed form. Equality still compares those fields.
         */
        override fun toString(): String {
            return "MembershipStatusBar"
        }
    }

    class ShortcutsGroupMembers : NewHomeMenuSection(9) {
        override fun toString(): String {
            return "ShortcutsGroupMembers"
        }
    }

    data class Generic(
        val header: String,
        val screens: List<HomeMenuItem>
    ) : NewHomeMenuSection(3)

    /**
     * Holds a single screen with an optional header, where Generic holds a list under a required
     * header.
     */
    data class GenericListLayout(
        val header: String?,
        val screen: HomeMenuItem
    ) : NewHomeMenuSection(11)

    class SmallAd : NewHomeMenuSection(4) {
        override fun toString(): String {
            return "SmallAd"
        }
    }

    class MediumAd : NewHomeMenuSection(5) {
        override fun toString(): String {
            return "MediumAd"
        }
    }

    /**
     * As a plain class, two Footers with equal fields are not equal.
     */
    class Footer(
        val canChangeMember: Boolean,
        val changeMemberLabel: String,
        val newHomeScreenRequired: Boolean,
        val showPoweredBy: Boolean,
        val assignment: String?
    ) : NewHomeMenuSection(6) {
        override fun toString(): String {
            return "Footer"
        }
    }

    data class EntitiesByCity(val locations: List<Location>) : NewHomeMenuSection(7)

    data class Hotels(val header: String, val hotels: List<HotelItem>) : NewHomeMenuSection(8)
}
