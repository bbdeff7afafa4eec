package com.zalletra.guest

/** The guest helper that GuestHelper.get builds: this build keeps every default of GuestHelper. */
class GuestHelperImpl : GuestHelper()
