package app.home

import app.base.view.AlertDialogView

/**
 * HomePresenter drives this screen's visibility, URL loading, notification prompt and error state.
 */
interface HomeView : AlertDialogView {

    fun setVisible(visible: Boolean)

    fun loadUrl(uri: String?)

    fun openNotificationSettings()

    fun showErrorView()
    fun showContent()
}
