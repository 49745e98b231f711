/*
 * Shows the user's saved payment cards in a list and lets them add, rename or delete one. The base
 * activity builds a SavedCardsPresenter through createPresenter, and showSavedCards, the
 * SavedCardsView callback, fills the list with a SavedCardsAdapter. The adapter's delete listener
 * calls the presenter directly, while its edit listener opens showEditCardDialog, whose save
 * button sends the typed alias through saveCardName to the presenter's editSavedCard. Views are
 * looked up through findCachedView, which keeps found views in viewCache for the activity's
 * lifetime, and onResume rewires the bottom navigation each time the screen returns.
 */
package com.mivabex.profile.registeredcards

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.Analytics as EventTracker
import app.base.view.BaseActivity
import analytics.PlaceholderModule
import app.ids.ViewIds
import app.model.SavedCardsResponseModel
import app.payment.cards.SavedCardsPresenter
import app.payment.cards.SavedCardsView
import presenter.PresenterFactory
import app.util.getMivabexApp
import app.util.setOnClickDebounced
import com.adjust.sdk.Adjust
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mivabex.R
import com.mivabex.core.component.HWEditText
import com.mivabex.core.component.HWTextInputLayout
import com.mivabex.core.component.HWTextView
import com.mivabex.inform.InformSuccessActivity
import com.mivabex.profile.ProfileActivity
import com.useinsider.insider.Insider
import savedcards.SavedCardsAdapter
import savedcards.SavedCardsItem

class RegisteredCardsActivity : BaseActivity<SavedCardsPresenter, SavedCardsView>(), SavedCardsView {
  private lateinit var adapter: SavedCardsAdapter
  /**
   * Memo of views keyed by id; nothing in this class removes entries, so a cached view is returned
   * for as long as the activity lives.
   */
  private val viewCache = mutableMapOf<Int, View?>()

  companion object {
    fun createIntent(context: Context): Intent {
      val intent = Intent(context, RegisteredCardsActivity::class.java)
      return intent
    }
  }

  // Looks up a view by id, caching only views that were found.
  fun findCachedView(viewId: Int): View? {
    var view = this.viewCache[viewId]
    // Null values are never stored, so an id missing from the layout is searched again on every
    // call instead of being remembered as absent.
    if (view == null) {
      view = this.findViewById(viewId)
      if (view != null) {
        this.viewCache[viewId] = view
      }
    }
    return view
  }

  override fun injectDependencies() {
    // Builds an activity-scoped subcomponent from the app's application component and injects into
    // this activity.
    getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectRegisteredCardsActivity(this)
  }

  override fun onBackPressed() {
    // Back goes to the profile screen with a rightward slide rather than only returning to the
    // previous entry, and finish() takes this activity off the stack.
    super.onBackPressed()
    startActivityWithAnim(
      ProfileActivity.createIntent(
        this.applicationContext
      ),
      R.anim.slide_in_right,
      R.anim.slide_out_right
    )
    finish()
  }

  override fun openInformSuccessActivityy(
    enterAnim: Int,
    exitAnim: Int,
    resultId: Int,
    transactionAnim: InformSuccessActivity.SlideDirection,
    text: String?,
    iconResId: Int?
  ) {
    // Starts the success screen for a result under resultId with the given icon, text and
    // animations, then finishes this activity.
    startActivityForResultWithAnim(
      InformSuccessActivity.createIntent(applicationContext, transactionAnim,
        iconResId, text),
      enterAnim,
      exitAnim,
      resultId
    )
    finish()
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The window must draw its own system bar background, and the translucent status flag must be
    // cleared, for the statusBarColor set below to take effect.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    window.statusBarColor = resources.getColor(R.color.colorText30Trans)
    // The layout has to be set before any findCachedView call; otherwise the lookups return null
    // and the casts that follow throw.
    setContentView(R.layout.activity_registered_cards)
    setupToolbar(
      isBackEnabled = true,
      isCloseEnabled = false
    )
    (findCachedView(ViewIds.toolbarImage) as AppCompatImageView).setVisibility(8)
    (findCachedView(ViewIds.toolbarTitle) as HWTextView).setVisibility(View.VISIBLE)
    (findCachedView(ViewIds.toolbarTitle) as HWTextView)
      .setText(resources.getString(R.string.registeredCards))
    (findCachedView(ViewIds.addCardButton) as Button).setOnClickDebounced {
      // A click records the event with EventTracker and Insider, then slides AddCardActivity in
      // from the left without finishing this screen.
      EventTracker.logAddCardClicked()
      Insider.Instance.tagEvent("add_card_clicked")
        .build()
      startActivityWithAnim(
        AddCardActivity.createIntent(
          applicationContext
        ),
        R.anim.slide_in_left,
        R.anim.slide_out_left
      )
    }
  }

  override fun onPause() {
    super.onPause()
    // Adjust session tracking is paused and resumed along with this activity's lifecycle.
    Adjust.onPause()
  }

  override fun onResume() {
    super.onResume()
    Adjust.onResume()
    // The navigation listener is set again on every resume, replacing the earlier one, before
    // updateBottomNavigation(8) runs.
    setupBottomNavigation()
    updateBottomNavigation(8)
  }

  override fun showSavedCards(items: ArrayList<SavedCardsItem>) {
    (findCachedView(ViewIds.cardsRecyclerView) as RecyclerView).layoutManager =
      LinearLayoutManager(applicationContext)
    adapter = SavedCardsAdapter(items, object : SavedCardsAdapter.DeleteListener {
      override fun onDeleteCard(savedCardsResponseModel: SavedCardsResponseModel) {
        // getPresenter() can return null, in which case the delete is skipped; no confirmation is
        // asked here.
        getPresenter()?.deleteSavedCard(savedCardsResponseModel)
      }
    }, object : SavedCardsAdapter.EditListener {
      override fun onEditCard(savedCardsResponseModel: SavedCardsResponseModel) {
        showEditCardDialog(savedCardsResponseModel)
      }
    })
    (findCachedView(ViewIds.cardsRecyclerView) as RecyclerView).adapter = adapter
  }

  override fun createPresenter(): PresenterFactory<SavedCardsPresenter> {
    return object : PresenterFactory<SavedCardsPresenter> {
      override fun create(): SavedCardsPresenter {
        // The factory delays construction until the base class asks for it, passing the service
        // and userManager available to this activity.
        return SavedCardsPresenter(service, userManager)
      }
    }
  }

  private fun setupBottomNavigation() {
    (findCachedView(ViewIds.bottomNavigation) as BottomNavigationView).setOnNavigationItemSelectedListener { item ->
      when (item.itemId) {
        // Each known tab first runs onBackPressed, which opens profile and finishes this screen,
        // and then opens the chosen destination.
        R.id.navigation_home -> {
          onBackPressed()
          openHome()
        }
        R.id.navigation_calendar -> {
          onBackPressed()
          openCalendar()
        }
        R.id.navigation_message -> {
          onBackPressed()
          openMessages()
          // Only the message tab reports analytics, tagging the event with the source
          // message_navbar_clicked.
          EventTracker.logMessageButtonClicked("message_navbar_clicked")
          Insider.Instance.tagEvent("message_button_clicked").addParameterWithString("from",
            "message_navbar_clicked").build()
        }
        R.id.navigation_profile -> {
          onBackPressed()
          openProfile()
        }
        else -> {
          // Unknown ids only print to standard output; the listener still returns true, so any
          // tapped item is accepted as the selection.
          print("home")
        }
      }
      true
    }
  }

  fun showEditCardDialog(savedCardsResponseModel: SavedCardsResponseModel) {
    // The dialog is created at once so its window background and custom view can be set before
    // show(); with setCancelable(false), only the two buttons close it.
    val builder: AlertDialog = AlertDialog.Builder(this).create()
    builder.window?.setBackgroundDrawable(
      ContextCompat.getDrawable(this,
        R.drawable.activity_white_bg_inactive)
    )
    val layoutInflater = this.layoutInflater
    val customLayout: View = layoutInflater.inflate(R.layout.alert_dialog_edit_layout, null)
    builder.setView(customLayout)
    builder.setCancelable(false)
    customLayout.findViewById<HWTextView>(ViewIds.dialogTitle).text =
      this.resources.getString(R.string.edit_action_text)
    // Fills the input with the card's current alias so the user edits the existing name.
    customLayout.findViewById<HWTextInputLayout>(ViewIds.dialogEditInput)
      .findCachedViewById(ViewIds.inputEditText).let {
        (it as HWEditText).setText(savedCardsResponseModel.cardAlias)
      }

    (customLayout.findViewById<HWTextInputLayout>(ViewIds.dialogEditInput)
      .findCachedViewById(ViewIds.inputEditText) as HWEditText)
      .setOnFocusChangeListener { v, hasFocus ->
        if (hasFocus) {
          customLayout.findViewById<HWTextInputLayout>(ViewIds.dialogEditInput).addTextWatcher(object :
          TextWatcher {
            var currentText: String = savedCardsResponseModel.cardAlias

            val editText: HWEditText = customLayout.findViewById<HWTextInputLayout>(ViewIds.dialogEditInput)
              .findCachedViewById(ViewIds.inputEditText) as HWEditText

            override fun beforeTextChanged(
              charSequence: CharSequence?, start: Int, before: Int,
              count: Int
            ) {
            }

            override fun onTextChanged(
              charSequence: CharSequence?, start: Int,
              before: Int, count: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable) {
              currentText = editText.text.toString()
            }
          })
        }
      }

    customLayout.findViewById<HWTextView>(ViewIds.dialogPositiveButton).text =
      this.resources.getString(R.string.update_email_button_text)
    customLayout.findViewById<HWTextView>(ViewIds.dialogNegativeButton).text =
      this.resources.getString(R.string.home_trial_item_alert_dialog_negative_button_text)

    // The alias is read from the field when the button is clicked, passed to saveCardName, and the
    // dialog is then dismissed whatever the presenter does.
    customLayout.findViewById<HWTextView>(ViewIds.dialogPositiveButton).setOnClickListener {
      saveCardName(
        savedCardsResponseModel,
        (customLayout.findViewById<HWTextInputLayout>(R.id.alertDialogEditInput)
          .findCachedViewById(ViewIds.inputEditText) as HWEditText).text.toString()
      )
      builder.dismiss()
    }
    customLayout.findViewById<HWTextView>(ViewIds.dialogNegativeButton).setOnClickListener { builder.dismiss() }
    builder.show()
  }

  private fun saveCardName(savedCardsResponseModel: SavedCardsResponseModel, data: String) {
    // The raw entered text is forwarded without trimming or an empty check, so an empty alias
    // reaches the presenter unchanged; a null presenter means nothing is saved.
    getPresenter()?.editSavedCard(savedCardsResponseModel, data)
  }
}
