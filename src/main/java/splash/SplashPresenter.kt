package splash

/**
 * The post-match screen names the splash presenter from this package; it is the one presenter.
 */
typealias SplashPresenter = app.splash.SplashPresenter
