package com.zalletra.stays.Bd

import com.zalletra.stays.StaysIntegration
import io.reactivex.Completable

/** The guest's stays as the app keeps them: the names of the group's hotels by their Pestana id. */
class ReservationsRepository {
    /**
     * Nothing is cleared until the Completable is subscribed.
     */
    fun clear(): Completable = Completable.fromAction { StaysIntegration.pesId2EntityNameCache = null }
}
