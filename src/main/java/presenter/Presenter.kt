/*
 * Lifecycle callbacks a host relays to its presenter; BaseMvpFragment sends attach, start, stop
 * and destroy-view, and PresenterLoader sends onDetach.
 */
package presenter

import android.content.Intent

interface Presenter<V> {

	fun onViewAttached(view: V, firstStart: Boolean)
	fun onAttach(firstAttach: Boolean)
	fun onStart(firstStart: Boolean)
	fun onStop()
	fun onDestroyView()
	fun onDetach()
	fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

}
