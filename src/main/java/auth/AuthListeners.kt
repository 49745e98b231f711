/*
 * Aliases give the auth footer's listener interfaces and the sign-in provider shorter
 * package-level names, without wrapping them in new types.
 */
package auth

import app.auth.AuthFooterFragment
import app.auth.SignInProvider

// The auth footer's listeners and sign-in provider under the names the social sign-in presenter
// and the second-factor screen use.
typealias RedirectionClickedListener = AuthFooterFragment.RedirectionClickListener
typealias AuthCompletedListener = AuthFooterFragment.AuthCompletedListener
typealias SignInType = SignInProvider
