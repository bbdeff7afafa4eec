/*
 * Registers MembershipRepository as the single shared MembershipRepositoryInterface in a Koin
 * module.
 */
package com.zalletra.membership

import org.koin.dsl.module.module

val membershipModule = module {
    single<MembershipRepositoryInterface> { MembershipRepository() }
}
