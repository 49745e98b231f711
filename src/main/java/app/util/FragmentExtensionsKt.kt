package app.util

import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.mivabex.MivabexApp
import com.mivabex.R

fun AppCompatActivity.replaceFragment(
    fragment: Fragment,
    @IdRes frameId: Int,
    addToBackStack: Boolean,
    tag: String? = null,
    hasAnimation: Boolean = false,
    enterAnim: Int = R.anim.slide_in_left,    // opening anim
    exitAnim: Int = R.anim.slide_out_left,    // closing anim
    popEnterAnim: Int = R.anim.slide_in_right, // back opening anim
    popExitAnim: Int = R.anim.slide_out_right  // back closing anim
) {
    // commit() runs asynchronously, and calling it after the activity saved its state throws
    // IllegalStateException.
    supportFragmentManager.beginTransaction()
        .apply {
            // Custom animations only apply to operations added after them, so this must come
            // before replace().
            if (hasAnimation) {
                setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim)
            }
            replace(frameId, fragment, tag)
            // The back-stack entry has no name, so it can only be popped by position, not by name.
            if (addToBackStack) addToBackStack(null)
        }
        .commit()
}

/**
 * replaceFragment under the name the login screen calls it by.
 */
fun AppCompatActivity.replaceFragmentWithDefaults(
    fragment: Fragment, @IdRes frameId: Int, addToBackStack: Boolean, tag: String?, hasAnimation: Boolean
) = replaceFragment(fragment, frameId, addToBackStack, tag, hasAnimation)

fun AppCompatActivity.getMivabexApp(): MivabexApp {
    // Throws ClassCastException if the application is not a MivabexApp.
    return application as MivabexApp
}
