package com.zalletra.collections

import androidx.appcompat.app.AppCompatActivity

/** The list of content collections. */
class CollectionListActivity : AppCompatActivity()
