/*
 * Returns the app as MivabexApp. The call throws NullPointerException when the fragment has no
 * activity, and ClassCastException on a wrong application type.
 */
package app.util

import androidx.fragment.app.Fragment
import com.mivabex.MivabexApp

fun Fragment.getMivabexApp(): MivabexApp {
    return activity!!.application as MivabexApp
}
