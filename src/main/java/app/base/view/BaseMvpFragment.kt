/*
 * Base fragment that gets its presenter from a PresenterLoader held by the activity's
 * LoaderManager, so the same presenter survives configuration changes, and passes the fragment
 * lifecycle on to it. Each fragment takes a loader id from a shared counter and saves it with its
 * first-attach and first-start flags, so a recreated fragment reconnects to the same loader and
 * the presenter is told false after the first time. The presenter may arrive after onStart, so an
 * attach or start that comes too early is recorded in atomic flags and replayed by dispatchPending
 * once onLoadFinished delivers it. The rest implements AlertDialogView by building dialogs on the
 * host activity.
 */
package app.base.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import app.api.ApiService
import app.api.LoadingOverlay
import app.dialog.ChangePsychologistDialog
import app.dialog.ConfirmDialog
import app.dialog.FeedbackDialog
import app.dialog.MessageDialog
import app.dialog.MessageDialog2
import app.dialog.OpenNotificationsDialog
import app.dialog.RenewalDialog
import app.dialog.SpannedMessageDialog
import app.model.AppointmentModelV2
import app.model.CustomerService
import app.model.PsychologistModel
import app.model.UserModel
import com.adjust.sdk.Adjust
import com.mivabex.R
import com.mivabex.inform.InformSuccessActivity
import presenter.Presenter
import presenter.PresenterFactory
import presenter.PresenterLoader
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject

/**
 * P is the presenter type and V the view type it expects; the fragment passes itself to the
 * presenter as V, so a subclass must also implement V.
 */
abstract class BaseMvpFragment<P : Presenter<in V>, V> : Fragment(),
	AlertDialogView, LoaderManager.LoaderCallbacks<P> {

	/**
	 * Null until the loader delivers one in onLoadFinished and again after onLoaderReset, so every
	 * call on it goes through a null check.
	 */
	protected var presenter: P? = null
		private set

	/**
	 * Gate for dispatchPending: set in onActivityCreated and cleared by the first pending
	 * dispatch, so a repeated onLoadFinished for the same view cannot replay attach or start
	 * twice.
	 */
	private var readyToStart = true
	/**
	 * Starts true so the first presenter delivery attaches the view, and is set true again in
	 * onDestroyView; compareAndSet lets only one of onStart or dispatchPending consume it each
	 * time it is set.
	 */
	private var pendingAttach = AtomicBoolean(true)
	/**
	 * Set by onStart when no presenter exists yet, so the start can be replayed after delivery.
	 */
	private var pendingStart = AtomicBoolean(false)

	@Inject
	lateinit var service: ApiService

	/**
	 * Replays early requests in the same order as onStart, attach before start, and clears
	 * readyToStart even when neither flag was set.
	 */
	private fun dispatchPending() {
		if (readyToStart) {
			if (pendingAttach.compareAndSet(true, false)) {
				dispatchFirstAttach()
			}
			if (pendingStart.compareAndSet(true, false)) {
				dispatchFirstStart()
			}
			readyToStart = false
		}
	}

	/**
	 * Key of this fragment's loader in the activity's LoaderManager; kept across recreation so
	 * initLoader returns the existing loader and its presenter.
	 */
	private var loaderId = 0
	/**
	 * Both flags are passed to the presenter and stay true only until the first attach or start in
	 * the fragment's whole life, saved state included.
	 */
	private var firstAttach = true
	private var firstStart = true

	abstract fun createPresenterFactory(): PresenterFactory<P>

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// A new fragment takes a fresh id, e.g. 3 while the counter moves on to 4; a restored one
		// reads back its id and flags, so after a rotation the presenter receives false for both.
		if (savedInstanceState == null) {
			firstAttach = true
			firstStart = true
			loaderId = BaseActivity.loaderIdCounter.getAndIncrement()
		} else {
			firstAttach = savedInstanceState.getBoolean(FIRST_ATTACH_KEY)
			firstStart = savedInstanceState.getBoolean(FIRST_START_KEY)
			loaderId = savedInstanceState.getInt(LOADER_ID_KEY)
		}
		// Runs once per creation, before onCreateView has inflated the layout.
		setupView()
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// Reopens the dispatch gate for the presenter delivery that follows.
		readyToStart = true
		// Registered on the activity's LoaderManager rather than the fragment's, so loader and
		// presenter outlive this fragment instance; startLoading makes PresenterLoader redeliver
		// its presenter or create one.
		LoaderManager.getInstance(requireActivity())
			.initLoader(loaderId, Bundle.EMPTY, this)
			.startLoading()
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(getLayoutId(), container, false)
	}

	override fun onDestroy() {
		// Removed for good: drop the loader so its presenter is released with this fragment.
		if (isRemoving && activity?.isChangingConfigurations != true) {
			// Resetting the loader makes PresenterLoader call onDetach on the presenter and drop
			// its reference.
			LoaderManager.getInstance(requireActivity()).destroyLoader(loaderId)
		}
		super.onDestroy()
	}

	override fun onDestroyView() {
		presenter?.onDestroyView()
		// Re-arms the attach step so a view created later for this same fragment is attached again
		// at its next onStart or dispatch.
		pendingAttach.set(true)
		super.onDestroyView()
		clearViews()
	}

	abstract fun getLayoutId(): Int

	/**
	 * Pause and resume are reported to the Adjust SDK for session tracking.
	 */
	override fun onPause() {
		super.onPause()
		Adjust.onPause()
	}

	override fun onResume() {
		super.onResume()
		Adjust.onResume()
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		// Saved so a recreated fragment reconnects to the same loader id and does not report a
		// first time again.
		outState.putBoolean(FIRST_ATTACH_KEY, firstAttach)
		outState.putBoolean(FIRST_START_KEY, firstStart)
		outState.putInt(LOADER_ID_KEY, loaderId)
	}

	override fun onStart() {
		super.onStart()
		// No presenter yet: record the start and let dispatchPending replay attach and start after
		// onLoadFinished.
		if (presenter == null) {
			pendingStart.set(true)
			return
		}
		// Attach only if this view has not been attached yet; start is sent on every onStart, with
		// firstStart true only the first time.
		if (pendingAttach.compareAndSet(true, false)) {
			dispatchFirstAttach()
		}
		dispatchFirstStart()
	}

	/**
	 * Delivers [Presenter.onViewAttached] to the current [presenter]
	 * and sets [firstAttach] to false.
	 */
	private fun dispatchFirstAttach() {
		// The cast to V is unchecked at runtime because of type erasure.
		presenter?.onViewAttached(this as V, firstAttach)
		firstAttach = false
	}

	/**
	 * Delivers [Presenter.onStart] to the current [presenter]
	 * and sets [firstStart] to false.
	 */
	private fun dispatchFirstStart() {
		presenter?.onStart(firstStart)
		firstStart = false
	}

	override fun onStop() {
		// The presenter is told before super.onStop runs.
		presenter?.onStop()
		super.onStop()
	}

	override fun onLoadFinished(loader: Loader<P>, data: P) {
		this.presenter = data
		// Posted, not called directly, so dispatch happens after the loader callback returns; if
		// onStart has not run yet, only the pending attach fires and onStart later sends the start
		// itself.
		Handler().post { dispatchPending() }
	}

	override fun onCreateLoader(id: Int, args: Bundle?): Loader<P> {
		// The application context keeps the retained loader from holding a reference to the
		// activity.
		return PresenterLoader(
			requireActivity().applicationContext,
			createPresenterFactory()
		)
	}

	override fun onLoaderReset(loader: Loader<P>) {
		// Runs when the loader is destroyed; later lifecycle calls then reach no presenter.
		presenter = null
	}

	abstract fun setupView()

	/**
	 * Each dialog method here builds its dialog on the host activity and shows nothing when the
	 * fragment is detached and activity is null.
	 */
	override fun showAlertDialogAction(
		title: String?,
		message: String,
		input: String?,
		positiveButtonText: String?,
		negativeButtonText: String?,
		dialogActionListener: MessageDialog.MessageActionListener,
		isCancelable: Boolean,
	) {
		activity?.let {
			val dialog = MessageDialog(
				it,
				title,
				message,
				positiveButtonText = positiveButtonText,
				negativeButtonText = negativeButtonText,
				dialogActionListener = dialogActionListener,
				isCancelable = isCancelable
			)
			dialog.show()
		}
	}

	override fun showRenewalAlertDialog(
		title: String?,
		message: String,
		positiveButtonText: String?,
		negativeButtonText: String?,
		dialogActionListener: RenewalDialog.RenewalDialogListener,
		isCancelable: Boolean,
		lastPurchasePackageSize: String?
	) {
		activity?.let {
			val dialog =
				RenewalDialog(
					it,
					title,
					message,
					positiveButtonText,
					negativeButtonText,
					dialogActionListener,
					isCancelable,
					lastPurchasePackageSize
				)
			dialog.show()
		}
	}

	override fun showAlertDialogInfo(
		title: String?,
		message: String,
		input: String?,
		positiveButtonText: String?,
		negativeButtonText: String?,
		dialogActionListener: MessageDialog2.DialogActionListener,
		isCancelable: Boolean
	) {
		activity?.let {
			val dialog = MessageDialog2(
				it,
				title,
				message,
				positiveButtonText,
				dialogActionListener,
				isCancelable
			)
			dialog.show()
		}
	}

	override fun showAlertDialog2(
		title: String?,
		message: Spanned,
		input: String?,
		positiveButtonText: String?,
		negativeButtonText: String?,
		dialogActionListener: SpannedMessageDialog.DialogActionListener,
		isCancelable: Boolean
	) {
		activity?.let {
			val dialog = SpannedMessageDialog(
				it,
				title,
				message,
				positiveButtonText = positiveButtonText,
				negativeButtonText = negativeButtonText,
				dialogActionListener = dialogActionListener,
				isCancelable = isCancelable
			)
			dialog.show()
		}
	}

	override fun showAlertDialogDelete(
		title: String?,
		message: String,
		input: String?,
		positiveButtonText: String?,
		negativeButtonText: String?,
		dialogActionListener: ConfirmDialog.ConfirmDialogListener,
		isCancelable: Boolean,
	) {
		activity?.let {
			val dialog = ConfirmDialog(
				it,
				title,
				message,
				positiveButtonText = positiveButtonText,
				negativeButtonText = negativeButtonText,
				dialogActionListener = dialogActionListener,
				isCancelable = isCancelable
			)
			dialog.show()
		}
	}

	/**
	 * Ends the host activity with RESULT_OK and a fade-out; does nothing on a detached fragment.
	 */
	override fun showEmptyState() {
		activity?.let {
			it.setResult(Activity.RESULT_OK)
			it.finish()
			it.overridePendingTransition(R.anim.hold, R.anim.fade_out)
		}
	}

	override fun showOpenNotificationsAlertDialog(
		title: String?,
		message: String,
		positiveButtonText: String?,
		negativeButtonText: String?,
		dialogActionListener: OpenNotificationsDialog.NotificationDialogListener,
		isCancelable: Boolean
	) {
		activity?.let {
			val dialog =
				OpenNotificationsDialog(
					it,
					title,
					message,
					positiveButtonText,
					negativeButtonText,
					dialogActionListener,
					isCancelable
				)
			dialog.show()
		}
	}

	/**
	 * SINGLE_TOP reuses the target if it is already on top of the task; starting through the
	 * fragment sends the result for resultId back to this fragment, and then the host's transition
	 * is overridden.
	 */
	fun startActivityWithTransition(intent: Intent, enterAnim: Int, exitAnim: Int, resultId: Int) {
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
		startActivityForResult(intent,resultId)
		activity?.apply {
			overridePendingTransition(enterAnim, exitAnim)
		}
	}

	override fun showPsyChangeAlertDialog(
		title: String?,
		message: String,
		remainingRight: String?,
		positiveButtonText: String?,
		negativeButtonText: String?,
		liveButtonText: String?,
		cancelButtonText: String?,
		dialogActionListener: ChangePsychologistDialog.ChangePsychologistActionListener,
		isCancelable: Boolean,
		upgradeToPlusButtonText:String?,
		matchHistoryButton: SpannableString?
	) {
		activity?.let {
			val dialog =
				ChangePsychologistDialog(
					it,
					title,
					message,
					remainingRight,
					positiveButtonText,
					negativeButtonText,
					liveButtonText,
					cancelButtonText,
					dialogActionListener,
					isCancelable
				)
			dialog.show()
		}
	}

	override fun showFeedbackAlertDialog(
		type: Int,
		title: String?,
		message: String,
		promoCode: String?,
		positiveButtonText: String?,
		negativeButtonText: String?,
		dialogActionListener: FeedbackDialog.FeedbackDialogListener,
		isCancelable: Boolean
	) {
		activity?.let {
			val dialog = FeedbackDialog(
				it,
				type,
				title,
				message,
				promoCode,
				positiveButtonText,
				negativeButtonText,
				dialogActionListener,
				isCancelable
			)
			dialog.show()
		}
	}

	/**
	 * Left empty here, as are refreshScreen, dismissProgress and openInformSuccessActivity below;
	 * subclasses may override them.
	 */
	override fun updateAndStoreUserManager(
		userModel: UserModel,
		psychologist: PsychologistModel?,
		currentAppointments: ArrayList<AppointmentModelV2>,
		jwt: String?,
		pinCodeSet: Boolean?,
		customerService: CustomerService?,
	) {
	}

	override fun hideKeyboard() {
		activity?.let {
			LoadingOverlay.showProgress(it.window, it.applicationContext)
		}
	}

	override fun isPinCodeEnabled(): Boolean {
		val connectivityManager =
			context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
		return if (connectivityManager != null) {
			val activeNetwork = connectivityManager.activeNetworkInfo
			activeNetwork != null && activeNetwork.isConnected
		} else {
			false
		}
	}

	override fun refreshScreen() {}

	override fun dismissProgress() {}

	/**
	 * Exposes the fragment's resources through AlertDialogView.
	 */
	override val resources2: Resources
		get() = resources

	override fun openInformSuccessActivity(
		enterAnim: Int,
		exitAnim: Int,
		resultId: Int,
		transactionAnim: InformSuccessActivity.SlideDirection,
		text: String?,
		iconResId: Int?
	) {}

	override fun finishView() {
		activity?.apply {
			LoadingOverlay.hideProgress(window)
		}
	}

	/**
	 * Open so subclasses can drop their own view references too; runs from onDestroyView after
	 * super.
	 */
	open fun clearViews() {
		views.clear()
	}

	@JvmField
	val views: MutableMap<Int, View> = LinkedHashMap()

	/**
	 * Bundle keys for the saved flags and loader id.
	 */
	companion object {
		private const val FIRST_ATTACH_KEY = "FIRST_ATTACH"
		private const val FIRST_START_KEY = "FIRST_START"
		private const val LOADER_ID_KEY = "LOADER_ID_KEY"
	}
}
