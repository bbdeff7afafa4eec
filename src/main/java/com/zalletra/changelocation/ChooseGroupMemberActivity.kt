package com.zalletra.changelocation

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.zalletra.newGroupMembers.NewChooseGroupMemberActivity
import com.zalletra.services.EntityRepository

/** The group's member list of the older layout (Router, when the group has no sections): a tap chooses the member. */
class ChooseGroupMemberActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing entity or member list becomes an empty list, so the screen shows no rows
        // instead of failing.
        val members = EntityRepository.getEntity()?.entityMembers.orEmpty()
        setContentView(ListView(this).apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, members.map { it.entityName })
            // The click reads the same list the adapter was built from, so position always matches
            // the tapped row.
            setOnItemClickListener { _, _, position, _ -> NewChooseGroupMemberActivity.chooseMember(context, members[position]) }
        })
    }
}
