package com.zalletra.concierge.views

import androidx.appcompat.app.AppCompatActivity

/** The guest's profile. */
class ProfileActivity2 : AppCompatActivity()
