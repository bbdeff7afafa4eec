// Stand-in for the app author's library class com.carlosefonseca.common.CFActivity (not served):
// the AppCompatActivity base of the app's activities.
package com.carlosefonseca.common

import androidx.appcompat.app.AppCompatActivity

open class CFActivity : AppCompatActivity()
