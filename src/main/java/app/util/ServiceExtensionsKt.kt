package app.util

import android.app.Service
import com.mivabex.MivabexApp

fun Service.getMivabexApp(): MivabexApp {
    // Throws ClassCastException if the application is not a MivabexApp.
    return application as MivabexApp
}
