package com.sy277.v31.route

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController

/**
 * Moves between the pages of the NavHost that [NavigationEffect] shows; does nothing while none
 * is shown.
 */
object AppNav {
    internal var nav: NavHostController? = null

    fun to(route: String) {
        nav?.navigate(route)
    }

    /** Back to the previous page; on the first page, the activity is left. */
    fun back() {
        val nav = nav ?: return
        if (!nav.popBackStack()) (nav.context as? Activity)?.finish()
    }
}

/** Hosts the pages that [builder] declares, starting at [route]; [AppNav] drives it. */
@Composable
fun NavigationEffect(route: String, builder: NavGraphBuilder.() -> Unit) {
    val controller = rememberNavController()
    DisposableEffect(controller) {
        AppNav.nav = controller
        onDispose { if (AppNav.nav == controller) AppNav.nav = null }
    }
    NavHost(controller, startDestination = route, builder = builder)
}
