package com.zalletra.localExpert

import androidx.appcompat.app.AppCompatActivity

/** The local expert's tips. */
class LocalExpertActivity : AppCompatActivity()
