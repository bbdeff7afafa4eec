/*
 * Singleton function object that builds a new PhoneContainerFragment on every invocation.
 */
package com.zalletra.voip.ui

internal object PhoneFragmentFactory : () -> PhoneContainerFragment {
    override fun invoke(): PhoneContainerFragment = PhoneContainerFragment()
}
