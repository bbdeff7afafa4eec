package com.zalletra.changelocation

import androidx.appcompat.app.AppCompatActivity

/** The group's member list of the older layout (Router, when the group has no sections). */
class ChooseGroupMemberActivity : AppCompatActivity()
