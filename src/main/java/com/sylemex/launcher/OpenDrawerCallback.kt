/*
 * A no-op callback, so invoking it has no effect.
 */
package com.sylemex.launcher

object OpenDrawerCallback : () -> Unit { override fun invoke() { } }
