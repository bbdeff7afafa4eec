package com.zalletra.changelocation

import android.content.Context
import android.content.Intent
import com.zalletra.app.Router
import io.reactivex.Completable

/** Goes back to the group to choose another member. */
interface ChangeLocationInteractor {
    fun changeLocation(context: Context, restartAllActivities: Boolean): Completable
}

/** Opens the group's member list, as the only screen when [restartAllActivities]. */
class ChangeLocationInteractorImpl : ChangeLocationInteractor {
    override fun changeLocation(context: Context, restartAllActivities: Boolean): Completable = Completable.fromAction {
        context.startActivity(Router.getGroupMemberListIntent(context).apply {
            if (restartAllActivities) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        })
    }
}
