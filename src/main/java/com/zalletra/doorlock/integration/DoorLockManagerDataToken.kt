/*
 * Gives Gson the type DoorLockManagerData through the type argument of this subclass.
 */
package com.zalletra.doorlock.integration

import com.google.gson.reflect.TypeToken

class DoorLockManagerDataToken : TypeToken<DoorLockManagerData>()
