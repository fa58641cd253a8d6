/*
 * Wraps content in the default MaterialTheme, with no overrides.
 */
package com.sy277.v28.ui

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun AdaptTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
