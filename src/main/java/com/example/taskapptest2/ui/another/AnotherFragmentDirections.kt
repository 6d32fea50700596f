/*
 * Exposes global navigation actions by forwarding each call to MobileNavigationDirections; the
 * private constructor prevents instances.
 */
package com.example.taskapptest2.ui.another

import androidx.navigation.NavDirections
import com.example.taskapptest2.MobileNavigationDirections

class AnotherFragmentDirections private constructor() {
    companion object {
        fun actionGlobalNavHome(): NavDirections = MobileNavigationDirections.actionGlobalNavHome()

        fun actionGlobalNavAddAssignment(): NavDirections = MobileNavigationDirections.actionGlobalNavAddAssignment()
    }
}
