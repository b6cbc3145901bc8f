package app.apps

import code.LockApp

/**
 * Packages left out of the app lists: this app itself.
 */
fun getExcludedApps(): Set<String> = setOf(LockApp.appContext.packageName)
