package com.zalletra.guestassistant.user

import com.zalletra.app.IUser
import com.zalletra.guestassistant.CheckoutConverter
import com.zalletra.guestassistant.CheckoutStatus
import com.zalletra.guestassistant.Coord
import com.zalletra.guestassistant.CoordConverter
import com.zalletra.guestassistant.requests.OffsetDateTimeConverter
import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.reactivex.Completable
import org.koin.standalone.StandAloneContext
import org.threeten.bp.OffsetDateTime

/**
 * The guest. The constructor takes the properties in the order of the model (MyObjectBox), which
 * is the constructor ObjectBox calls when it reads a user. The current user is stored under
 * UserRepository.CURRENT_USER_ID, and a copy per entity under the entity's id (UserStorage).
 */
@Entity
data class User(
        @Id(assignable = true) var id: Long = 0,
        val accessToken: String? = null,
        val serverId: Long = 0,
        val userId: Long = 0,
        var code: String? = null,
        override val name: String? = null,
        override val email: String? = null,
        override val phone: String? = null,
        val isDemo: Boolean = false,
        val countryIsoCode: String? = null,
        val appId: Long = 0,
        val entityId: Long = 0,
        @Convert(converter = OffsetDateTimeConverter::class, dbType = String::class) val checkInDate: OffsetDateTime? = null,
        @Convert(converter = OffsetDateTimeConverter::class, dbType = String::class) val checkOutDate: OffsetDateTime? = null,
        @Convert(converter = CoordConverter::class, dbType = String::class) val checkinLocation: Coord? = null,
        override val room: String? = null,
        val language: String? = null,
        val modifiedLocally: Boolean = false,
        val reservationId: Int? = null,
        val reservationName: String? = null,
        val reservationNumber: String? = null,
        val pmsReservationNumber: String? = null,
        val roomValidated: Boolean = false,
        val isPreCheckinValidated: Boolean = false,
        val accountId: String? = null,
        val sessionId: Long? = null,
        val numberOfGuests: Int? = null,
        val title: String? = null,
        @Convert(converter = CheckoutConverter::class, dbType = String::class) val checkoutStatus: CheckoutStatus? = null
) : IUser {
    /**
     * A user the server knows (registered).
     */
    val isUser: Boolean get() = serverId > 0

    // NONE has every default: id 0, serverId 0, so isUser is false. Being a data class, a stored
    // user whose fields all match the defaults equals NONE, and distinctUntilChanged then treats
    // it as no user. registerUser fetches the repository from the global Koin context on each
    // call, so Koin must be started first.
    companion object {
        /**
         * No user: what the repositories give when none is stored.
         */
        @JvmField
        val NONE = User()

        /**
         * Registers [user] as the current user.
         */
        fun registerUser(user: User): Completable = StandAloneContext.getKoin().koinContext.get<UserRepositoryInterface>().register(user)
    }
}
