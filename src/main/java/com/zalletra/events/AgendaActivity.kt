package com.zalletra.events

import androidx.appcompat.app.AppCompatActivity

/** The agenda of events. */
class AgendaActivity : AppCompatActivity()
