package com.zalletra.changelocation

import android.content.Context
import android.content.Intent
import com.zalletra.Pin
import com.zalletra.app.Router
import com.zalletra.common.Registry
import io.reactivex.Completable

/** Goes back to the group to choose another member. */
interface ChangeLocationInteractor {
    /**
     * Nothing happens until the Completable is subscribed.
     */
    fun changeLocation(context: Context, restartAllActivities: Boolean): Completable
}

/**
 * Opens the group's member list, as the only screen when [restartAllActivities]. In a member's app the
 * app first switches back to the group the member was chosen from, whose splash opens that list.
 */
class ChangeLocationInteractorImpl : ChangeLocationInteractor {
    override fun changeLocation(context: Context, restartAllActivities: Boolean): Completable = Completable.fromAction {
        // Both checks must pass to switch apps. With groupApplicationId 0, the member list opens
        // in this app.
        if (Registry.hasChosenMember && Registry.groupApplicationId != 0) Pin.changeEntityWithAppId(Registry.groupApplicationId, context)
        else context.startActivity(Router.getGroupMemberListIntent(context).apply {
            // CLEAR_TASK takes effect only together with NEW_TASK, and then the list is the task's
            // only screen.
            if (restartAllActivities) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        })
    }
}
