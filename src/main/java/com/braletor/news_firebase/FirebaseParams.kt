/*
 * Holds an immutable set of four Firebase feature switches, built either through a Kotlin DSL
 * block or through chained setters on Builder. create runs the caller's block on a fresh Builder
 * via apply and then calls build. Any switch the block leaves untouched therefore ends up false.
 */
package com.braletor.news_firebase

/**
 * Firebase配置参数
 *
 */
class FirebaseParams(
    val firebaseEnabled: Boolean,
    val firebaseAnalyticsEnabled: Boolean,
    val firebaseAuthEnabled: Boolean,
    val firebaseRemoteConfigEnabled: Boolean
) {

    companion object {
        fun create(block: Builder.() -> Unit): FirebaseParams {
            return Builder().apply(block).build()
        }
    }

    /**
     * Mutable staging object. Each setter returns this for chaining, and build copies the current
     * values into a new FirebaseParams. Later changes to the builder do not alter instances
     * already built.
     */
    class Builder {

        var firebaseEnabled: Boolean = false

        var firebaseAnalyticsEnabled: Boolean = false

        var firebaseAuthEnabled: Boolean = false

        var firebaseRemoteConfigEnabled: Boolean = false

        fun firebaseEnabled(firebaseEnabled: Boolean): Builder {
            this.firebaseEnabled = firebaseEnabled
            return this
        }

        fun firebaseAnalyticsEnabled(firebaseAnalyticsEnabled: Boolean): Builder {
            this.firebaseAnalyticsEnabled = firebaseAnalyticsEnabled
            return this
        }

        fun firebaseAuthEnabled(firebaseAuthEnabled: Boolean): Builder {
            this.firebaseAuthEnabled = firebaseAuthEnabled
            return this
        }

        fun firebaseRemoteConfigEnabled(firebaseRemoteConfigEnabled: Boolean): Builder {
            this.firebaseRemoteConfigEnabled = firebaseRemoteConfigEnabled
            return this
        }

        fun build(): FirebaseParams {
            return FirebaseParams(
                firebaseEnabled,
                firebaseAnalyticsEnabled,
                firebaseAuthEnabled,
                firebaseRemoteConfigEnabled
            )
        }

    }

}
