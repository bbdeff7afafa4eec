package com.zalletra.home.v2

import android.view.View
import com.carlosefonseca.common.extensions.CFDuration
import com.carlosefonseca.common.extensions.canLog
import com.carlosefonseca.common.extensions.mapNotNull
import com.zalletra.app.EntityConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import java.util.Calendar

class MembershipCardClickListener(val holder: NewHomeMenuViewHolder.MembershipStatusBarVH, val item: NewHomeMenuSection.MembershipStatusBar) : View.OnClickListener {
    override fun onClick(view: View) {
        // Disables further clicks until the card dialog is dismissed, which prevents duplicate
        // requests.
        holder.root.isClickable = false

        // Timeout applied to waiting for the loaded entity config.
        val timeout = CFDuration(1, Calendar.SECOND)

        // Waits, without blocking the UI thread, until the entity config is loaded (or the timeout
        // elapses) before requesting the card
        EntityConfig.status
                .mapNotNull(LoadedStatusFilter)
                .firstOrError()
                .timeout(timeout.value, timeout.asTimeUnit)
                .onErrorResumeNext(SingleErrorMapper(TimeoutMessageRewriter(EntityConfig.TAG, "blockingGet")))
                .toMaybe()
                .onErrorComplete()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete { holder.root.isClickable = true }
                .subscribe {
                    // A missing tenant is sent as an empty string. If the config is never loaded,
                    // no request is made. A timeout or other error is swallowed by
                    // onErrorComplete, and in that case clicks are enabled again. The
                    // empty success consumer is deliberate, because the results are handled by the
                    // doOn hooks.
                    holder.api.Membership_GetCard(it.settings.appConfig.noniusTenant ?: "", item.name, item.email)
                            .doOnSuccess(MembershipCardSuccessConsumer(this))
                            .doOnError(MembershipCardErrorConsumer(this))
                            .let { single -> if (canLog) single.doOnSubscribe(LogSubscribeConsumer(NewHomeMenuViewHolder.TAG, "MembershipStatusBarVH Membership_GetCard")) else single }
                            .let { single -> if (canLog) single.doOnDispose(LogDisposeAction(NewHomeMenuViewHolder.TAG, "MembershipStatusBarVH Membership_GetCard")) else single }
                            .subscribe(Functions.emptyConsumer(), LogErrorConsumer(NewHomeMenuViewHolder.TAG, "MembershipStatusBarVH Membership_GetCard"))
                }
    }
}
