// Stand-in for the LabeledSwitch toggle library (com.eea.toggle, not served), from its callers.
package com.eea.toggle.interfaces

import com.eea.toggle.model.ToggleableView

interface OnToggledListener {
    fun onSwitched(toggleableView: ToggleableView?, isOn: Boolean)
}
