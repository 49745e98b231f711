/*
 * Loads session-package pricing from ApiService and turns the user's choice of package into a
 * SelectedSubscriptionModel that opens the Pix checkout or the payment-method screen.
 * fetchSubscriptionOptions and loadCurrencyOptions both fill the shared fields (packages,
 * processingPlatform, pixEnabled, freeTrialAvailability, processingInfo, sessionCountLimit) from a
 * getPricing response. selectSubscription reads those fields, so it gives meaningful results only
 * after a pricing load has succeeded. With a non-empty promotionCode, applyPromotionCode is
 * validated before checkout, and a rejected code lets the user continue without it. On the non-Pix
 * path, some users also pass a saved-credentials check first, and a failed check leads through
 * showRetryDialog.
 */
package app.checkout

import android.content.Intent
import analytics.NetworkModule2 as NetworkModule
import app.api.ApiService
import app.dialog.ChangePsychologistDialog
import app.model.ApplyPromotionCodeRequest
import app.model.ErrorModel
import app.model.ProcessingInfoModel
import app.model.SelectedSubscriptionModel
import app.model.PackageDetailModel
import app.model.ProcessingCurrencyModel
import app.model.UserManager
import com.mivabex.R
import com.mivabex.inform.InformSuccessActivity.SlideDirection
import presenter.BasePresenter

/**
 * promotionCode is fixed for the presenter's lifetime, and an empty string means no code: every
 * promotion branch compares it with "" and skips applyPromotionCode in that case.
 */
class SubscriptionPresenter(
    service: ApiService,
    val userManager: UserManager,
    val promotionCode: String
) : BasePresenter<CheckoutView>(service) {
    /**
     * Refreshed from userManager.user.remainingSessionCount at the start of each
     * selectSubscription call, so it holds no value between calls that matters.
     */
    private var sessionsCount = 0
    /**
     * Null until the first successful fetchSubscriptionOptions, which passes it to getPricing
     * (null on the first call) and then stores the currency the response marks as selected.
     */
    private var selectedCurrencyId: Int? = null
    /**
     * Every successful pricing response is appended and nothing here clears the list, so lookups
     * in selectSubscription filter by currency symbol, and sometimes by currency id, to pick among
     * entries from several responses.
     */
    private val packages: ArrayList<PackageDetailModel> = ArrayList()
    /**
     * Copied from paymentPlatform in each pricing response; selectSubscription compares it with 2
     * to choose the Pix checkout.
     */
    private var processingPlatform = 0
    /**
     * Copied from isPixEnabled and forwarded with every showPixCheckout call; renewable exposes
     * the same value read-only.
     */
    private var pixEnabled: Boolean = false
    val renewable: Boolean get() = pixEnabled
    /**
     * Copied from isCanPayNonSecure and passed into each SelectedSubscriptionModel; it is not used
     * for any branching here.
     */
    private var freeTrialAvailability: Boolean = false
    /**
     * Replaced only when a response carries processingInfo, so a later response without it keeps
     * the earlier value; while still null, the model gets "" for currencyInfo and
     * exchangeRateInfo.
     */
    private var processingInfo: ProcessingInfoModel? = null
    private var selectedCurrencyText: String = ""
    /**
     * Cap on remaining sessions plus the sessions in the chosen option; 9999 applies until a
     * response supplies maxSessionCountLimit and again whenever that field is null.
     */
    private var sessionCountLimit: Int = 9999
    /**
     * Runs on every attach, not only the first, so each attach issues a new getPricing call and
     * appends its packages to the list again.
     */
    override fun onAttach(firstAttach: Boolean) {
        v()?.hideKeyboard()
        fetchSubscriptionOptions()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK, so only a successful result for request code 245 shows the
        // empty state; other results are left to the superclass.
        if (requestCode == 245 && resultCode == -1) {
            finishSuccess()
        }
    }

    /**
     * selectedIndex is sent as getPricing's first argument and echoed back to showCurrencyOptions,
     * and the caller's currencies list is shown instead of the one in the response.
     */
    fun loadCurrencyOptions(
        selectedIndex: Int,
        selectedCurrencyCode: String,
        selectedCurrencyImageUrl: String,
        currencies: java.util.ArrayList<ProcessingCurrencyModel>
    ) {
        // showProgress only hides the keyboard, so no loading indicator is shown before the
        // request.
        showProgress()
        requestSilently(service.getPricing(selectedIndex, null), {
            // Appends to packages loaded earlier and does not replace them; see the field comment.
            packages.addAll(it.packages)
            // Unlike processingInfo, the limit is reset to 9999 when the new response has no
            // value, which drops any stricter limit set before.
            sessionCountLimit = it.maxSessionCountLimit ?: 9999
            processingPlatform = it.paymentPlatform
            pixEnabled = it.isPixEnabled
            freeTrialAvailability = it.isCanPayNonSecure
            if (it.processingInfo != null) {
                processingInfo = it.processingInfo
            }
            // Assumes at least one package and one currency, since [0] on an empty list throws
            // IndexOutOfBoundsException. The displayed currency is the first one flagged
            // isSelected, or the first in the list if none is flagged: with [A, B(selected)] it is
            // B, and with [A, B] neither flagged it is A.
            v()?.showCurrencyOptions(
                it.packages[0].descriptions,
                it.packages,
                it.packages[0].convertedSessionPrice.currency.symbol,
                it.currencies.filter { it.isSelected }
                    .ifEmpty { it.currencies }[0].currencyCode,
                it.currencies.filter { it.isSelected }
                    .ifEmpty { it.currencies }[0].imageUrl,
                currencies,
                selectedIndex
            )
            // finishView is called after showing the options and also on failure, so both outcomes
            // end in v()?.finishView(); fetchSubscriptionOptions calls it only on failure.
            finishView()
        }, { _: Throwable, _: ErrorModel? -> finishView() }, false, true)
    }

    fun finishView() {
        v()?.finishView()
    }

    /**
     * The first true flag among selcetedOption1, selcetedOption2 and selcetedOption4 picks the
     * package at index 0, 1 or 2 of the symbol-matching packages. The final branch is a plain
     * else, so it runs for index 3 whenever those three are false, whatever selcetedOption8 holds.
     * Each branch first checks the session limit, then builds the model and routes it through the
     * same promotion and checkout steps. The selectedCurrencyId parameter hides the field of the
     * same name inside this method.
     */
    fun selectSubscription(
        selcetedOption1: Boolean,
        selcetedOption2: Boolean,
        selcetedOption4: Boolean,
        selcetedOption8: Boolean,
        currencySymbolSend: String,
        selectedCurrencyId: Int
    ) {
          // Read here rather than cached, so each selection uses the user's current remaining
          // count.
          sessionsCount = userManager.user.remainingSessionCount
        // Each option adds its own session count to the remaining ones (1, 2, 4 or 8) before
        // comparing against sessionCountLimit.
        if (selcetedOption1) {
          var fiveSess: Int =  sessionsCount+ 1;
          // The check is strictly greater-than, so reaching the limit exactly is allowed. With 9
          // remaining and a limit of 10, option 1 gives 10 and proceeds; with 10 remaining it
          // gives 11 and shows the alert.
          if(fiveSess >sessionCountLimit){
              System.out.println("dev: "+sessionCountLimit)
              // An information-only alert: both listener callbacks are empty, so dismissing it
              // leaves the user on the current screen with nothing selected.
              v()?.showPsyChangeAlertDialog(
                  v()?.resources2?.getString(R.string.alert_button_text) ?: "",
                  v()?.resources2?.getString(
                      R.string.limit_session_count_text,
                      sessionCountLimit.toString()
                  )
                      ?: "",
                  null,
                  v()?.resources2?.getString(R.string.logout_alert_dialog_positive_button_text_ok),
                  null,
                  dialogActionListener = object : ChangePsychologistDialog.ChangePsychologistActionListener() {
                      override fun onVideoCall() {
                      }

                      override fun onReplan() {
                      }
                  }
              )
          }else{
              // Any exception while finding the package or building the model, such as an empty
              // filter result, is caught here, and nothing is shown to the user.
              try {
                  // Option 1 is the first package matching both the currency symbol and the
                  // currency id, so two currencies that share a symbol are told apart by id.
                  val packageInfo = packages.filter {
                      (it.convertedSessionPrice.currency.symbol == currencySymbolSend
                              && it.convertedSessionPrice.currency.id == selectedCurrencyId)
                  }[0]
                  // sessionPackageId is passed in both the first and the fifth position. For
                  // option 1, the first price argument and the last one come from the same
                  // package; toInt() keeps only the whole part of the amount.
                  var mSelectedSubscriptionModel = SelectedSubscriptionModel(
                      packageInfo.sessionPackageId,
                      packageInfo.sessionPackageName,
                      packageInfo.convertedSessionPrice.amount.toInt(),
                      packageInfo.sessionCount,
                      packageInfo.sessionPackageId,
                      processingPlatform.toLong(),
                      packageInfo.convertedSessionPrice.currency.id.toLong(),
                      currencySymbolSend,
                      packageInfo.foreignCardFee,processingInfo?.currencyInfo ?: "",
                      processingInfo?.exchangeRateInfo ?: "",
                      packageInfo.convertedSessionPrice.currency.decimalCount,packageInfo.convertedSessionPrice.currency.name ,
                      freeTrialAvailability,packageInfo.convertedSessionPrice.amount.toInt()
                  )
                  // A processingPlatform of 2 sends every option to showPixCheckout. Any other
                  // value, including the default 0 before pricing loads, goes through
                  // showPaymentMethods.
                  if (processingPlatform == 2) {
                      // An empty code skips the server round-trip and opens the Pix checkout at
                      // once with "" as the code.
                      if (promotionCode == "") {

                          v()?.showPixCheckout(mSelectedSubscriptionModel,"", pixEnabled)
                      } else {
                          // The code is validated against the chosen package's sessionCount for
                          // the current user; the trailing argument is always null here.
                          val request: ApplyPromotionCodeRequest = ApplyPromotionCodeRequest(userManager.user.userId, promotionCode, packageInfo.sessionCount, null
                            )
                          // These two calls set values on NetworkModule just before
                          // applyPromotionCode; nothing in this class sets them back afterwards.
                          NetworkModule.setClientType("0")
                          NetworkModule.setApiVersion("3.2.0")
                          // The Pix checkout receives the promotion code only after the server has
                          // accepted it. On failure, the server's displayMessage is shown, or ""
                          // when the ErrorModel is null.
                          request(service.applyPromotionCode(request), {
                              v()?.showPixCheckout(mSelectedSubscriptionModel, promotionCode,pixEnabled
                              )
                          }, { _: Throwable, message: ErrorModel? ->
                              v()?.showPsyChangeAlertDialog(
                                  v()?.resources2?.getString(R.string.alert_button_text)
                                      ?: "",
                                  message?.displayMessage ?: "",
                                  null,
                                  v()?.resources2?.getString(R.string.without_promotion_button),
                                  v()?.resources2?.getString(R.string.delete_saved_card_alert_dialog_negative_button_text),
                                  null,
                                  null,
                                  object : ChangePsychologistDialog.ChangePsychologistActionListener() {
                                      override fun onVideoCall() {
                                      }

                                      // The only callback with an effect: it continues to the Pix
                                      // checkout for the same model with the code dropped.
                                      override fun onReplan() {
                                          v()?.showPixCheckout(mSelectedSubscriptionModel, "", pixEnabled)
                                      }
                                  }
                              )

                          }, false, false)
                      }
                  } else {
                      // The non-Pix path covers every processingPlatform other than 2 and ends in
                      // showPaymentMethods or showRetryDialog.
                      if (promotionCode == "") {
                          // Elvis binds tighter than ==, so this reads (usbsAvailable ?: null) ==
                          // true and holds only when usbsAvailable is true, not false or null, and
                          // the provider type id converts to 3.
                          if (userManager.user?.usbsAvailable ?: null == true && userManager.user?.currentProviderTypeId?.toInt() == 3) {
                              // A saved credential goes straight to the payment methods; an
                              // unsaved one goes to showRetryDialog. The error lambda is empty, so
                              // a failed getUsbsCredentials call leaves the screen unchanged.
                              request(service.getUsbsCredentials(), {
                                  if (it.isSaved) {
                                      v()?.showPaymentMethods(mSelectedSubscriptionModel, "")
                                  } else {
                                      showRetryDialog(mSelectedSubscriptionModel, "")
                                  }

                              }, { _, _ -> })
                          } else {
                              v()?.showPaymentMethods(mSelectedSubscriptionModel, "")
                          }
                      } else {
                          val request: ApplyPromotionCodeRequest =ApplyPromotionCodeRequest(userManager.user.userId, promotionCode, packageInfo.sessionCount, null )
                          NetworkModule.setClientType("0")
                          NetworkModule.setApiVersion("3.2.0")
                          // Same validation as on the Pix path; the credentials check runs only
                          // after the code has been accepted, so it gets the accepted code.
                          request(
                              service.applyPromotionCode(
                                request
                              ),
                              {
                                  // Same condition as the no-code case above; the two differ only
                                  // in passing promotionCode to the later screen.
                                  if (userManager.user?.usbsAvailable ?: null == true && userManager.user?.currentProviderTypeId?.toInt() == 3) {
                                      request(service.getUsbsCredentials(), {
                                          if (it.isSaved) {
                                              v()?.showPaymentMethods(mSelectedSubscriptionModel, promotionCode)
                                          } else {
                                              showRetryDialog(mSelectedSubscriptionModel, promotionCode)
                                          }
                                      }, { _, _ -> })


                                  } else {
                                      v()?.showPaymentMethods(mSelectedSubscriptionModel, promotionCode)
                                  }
                              }, { _: Throwable, message: ErrorModel? ->
                                  v()?.showPsyChangeAlertDialog(
                                      v()?.resources2?.getString(R.string.alert_button_text)
                                          ?: "",
                                      message?.displayMessage ?: "",
                                      null,
                                      v()?.resources2?.getString(R.string.without_promotion_button),
                                      v()?.resources2?.getString(R.string.delete_saved_card_alert_dialog_negative_button_text),
                                      null,
                                      null,
                                      object : ChangePsychologistDialog.ChangePsychologistActionListener() {
                                          override fun onVideoCall() {
                                          }

                                          override fun onReplan() {
                                              // Continuing without the code goes straight to the
                                              // payment methods and does not repeat the
                                              // credentials check used on the success path.
                                              v()?.showPaymentMethods(mSelectedSubscriptionModel, "")
                                          }
                                      }
                                  )
                              }, false, false
                          )


                      }
                  }


              } catch (e: Exception) {
              }

          }


        } else if (selcetedOption2) {

            // Option 2 adds 2 sessions: with 8 remaining and a limit of 9, 10 > 9, so the alert is
            // shown and no package is looked up.
            var tenthSess: Int =  sessionsCount+ 2;
            if(tenthSess >sessionCountLimit){
                v()?.showPsyChangeAlertDialog(
                    v()?.resources2?.getString(R.string.alert_button_text) ?: "",
                    v()?.resources2?.getString(R.string.limit_session_count_text, sessionCountLimit.toString())
                        ?: "",
                    null,
                    v()?.resources2?.getString(R.string.logout_alert_dialog_positive_button_text_ok),
                    null,
                    dialogActionListener = object : ChangePsychologistDialog.ChangePsychologistActionListener() {
                        override fun onVideoCall() {
                        }

                        override fun onReplan() {
                        }
                    }
                )

            }else {
                try {
                    // Here the package is the second one matching the currency symbol only, with
                    // the currency id not checked, so its position depends on the order and
                    // currencies of everything appended to packages.
                    val packageInfo = packages.filter {
                        (it.convertedSessionPrice.currency.symbol == currencySymbolSend)
                    }[1]
                    // The last argument is the price of the first package matching both symbol and
                    // id, the same package option 1 would pick, while the other price fields come
                    // from the option 2 package. An empty match for either filter throws and is
                    // caught below.
                    var mSelectedSubscriptionModel = SelectedSubscriptionModel(
                        packageInfo.sessionPackageId,
                        packageInfo.sessionPackageName,
                        packageInfo.convertedSessionPrice.amount.toInt(),
                        packageInfo.sessionCount,
                        packageInfo.sessionPackageId,
                        processingPlatform.toLong(),
                        packageInfo.convertedSessionPrice.currency.id.toLong(),
                        currencySymbolSend,
                        packageInfo.foreignCardFee,processingInfo?.currencyInfo ?: "",
                        processingInfo?.exchangeRateInfo ?: "",
                        packageInfo.convertedSessionPrice.currency.decimalCount,packageInfo.convertedSessionPrice.currency.name ,
                        freeTrialAvailability  ,packages.filter {
                            (it.convertedSessionPrice.currency.symbol == currencySymbolSend
                                    && it.convertedSessionPrice.currency.id == selectedCurrencyId)
                        }[0].convertedSessionPrice.amount.toInt()                )
                    // From here the flow matches option 1: Pix when processingPlatform is 2,
                    // otherwise payment methods with the optional credentials check.
                    if (processingPlatform == 2) {
                        if (promotionCode == "") {
                            v()?.showPixCheckout(mSelectedSubscriptionModel,"", pixEnabled)
                        } else {
                            val request: ApplyPromotionCodeRequest = ApplyPromotionCodeRequest(userManager.user.userId, promotionCode, packageInfo.sessionCount, null
                            )
                            NetworkModule.setClientType("0")
                            NetworkModule.setApiVersion("3.2.0")
                            request(service.applyPromotionCode(request), {
                                v()?.showPixCheckout(mSelectedSubscriptionModel, promotionCode,
                                    pixEnabled
                                )
                            }, { _: Throwable, message: ErrorModel? ->
                                v()?.showPsyChangeAlertDialog(
                                    v()?.resources2?.getString(R.string.alert_button_text)
                                        ?: "",
                                    message?.displayMessage ?: "",
                                    null,
                                    v()?.resources2?.getString(R.string.without_promotion_button),
                                    v()?.resources2?.getString(R.string.delete_saved_card_alert_dialog_negative_button_text),
                                    null,
                                    null,
                                    object : ChangePsychologistDialog.ChangePsychologistActionListener() {
                                        override fun onVideoCall() {
                                        }

                                        override fun onReplan() {
                                            v()?.showPixCheckout(mSelectedSubscriptionModel, "", pixEnabled)
                                        }
                                    }
                                )

                            }, false, false)
                        }
                    } else {
                        // Same credential gating as option 1, with the option 2 model.
                        if (promotionCode == "") {
                            if (userManager.user?.usbsAvailable ?: null == true && userManager.user?.currentProviderTypeId?.toInt() == 3) {
                                request(service.getUsbsCredentials(), {
                                    if (it.isSaved) {
                                        v()?.showPaymentMethods(mSelectedSubscriptionModel, "")
                                    } else {
                                        showRetryDialog(mSelectedSubscriptionModel, "")
                                    }

                                }, { _, _ -> })
                            } else {
                                v()?.showPaymentMethods(mSelectedSubscriptionModel, "")
                            }
                        } else {
                            // The promotion is validated against this package's sessionCount, so
                            // the server sees the session count of option 2.
                            val request: ApplyPromotionCodeRequest =ApplyPromotionCodeRequest(userManager.user.userId, promotionCode, packageInfo.sessionCount, null )
                            NetworkModule.setClientType("0")
                            NetworkModule.setApiVersion("3.2.0")
                            request(
                                service.applyPromotionCode(
                                    request
                                ),
                                {
                                    if (userManager.user?.usbsAvailable ?: null == true && userManager.user?.currentProviderTypeId?.toInt() == 3) {
                                        request(service.getUsbsCredentials(), {
                                            if (it.isSaved) {
                                                v()?.showPaymentMethods(mSelectedSubscriptionModel, promotionCode)
                                            } else {
                                                showRetryDialog(mSelectedSubscriptionModel, promotionCode)
                                            }
                                        }, { _, _ -> })


                                    } else {
                                        v()?.showPaymentMethods(mSelectedSubscriptionModel, promotionCode)
                                    }                                    },
                                { _: Throwable, message: ErrorModel? ->
                                    v()?.showPsyChangeAlertDialog(
                                        v()?.resources2?.getString(R.string.alert_button_text)
                                            ?: "",
                                        message?.displayMessage ?: "",
                                        null,
                                        v()?.resources2?.getString(R.string.without_promotion_button),
                                        v()?.resources2?.getString(R.string.delete_saved_card_alert_dialog_negative_button_text),
                                        null,
                                        null,
                                        object : ChangePsychologistDialog.ChangePsychologistActionListener() {
                                            override fun onVideoCall() {
                                            }

                                            override fun onReplan() {
                                                v()?.showPaymentMethods(mSelectedSubscriptionModel, "")
                                            }
                                        }
                                    )


                                }, false, false
                            )


                        }
                    }


                } catch (e: Exception) {
                }

            }
        } else if (selcetedOption4) {

            // Option 4 adds 4 sessions to the remaining count before the limit check.
            var twentyGthSess: Int =  sessionsCount+ 4;
            if(twentyGthSess >sessionCountLimit){
                v()?.showPsyChangeAlertDialog(
                    v()?.resources2?.getString(R.string.alert_button_text) ?: "",
                    v()?.resources2?.getString(
                        R.string.limit_session_count_text,
                        sessionCountLimit.toString()
                    )
                        ?: "",
                    null,
                    v()?.resources2?.getString(R.string.logout_alert_dialog_positive_button_text_ok),
                    null,
                    dialogActionListener = object : ChangePsychologistDialog.ChangePsychologistActionListener() {
                        override fun onVideoCall() {
                        }

                        override fun onReplan() {
                        }
                    }
                )
            }else {
                // Unlike the other options, this lookup is not inside a try block, so an
                // out-of-range [2] here, or [0] in the last argument, throws out of
                // selectSubscription.
                val packageInfo = packages.filter {
                    (it.convertedSessionPrice.currency.symbol == currencySymbolSend)
                }[2]
                // Built the same way as option 2, with the third symbol-matching package and the
                // first-package price as the last argument.
                var mSelectedSubscriptionModel = SelectedSubscriptionModel(
                    packageInfo.sessionPackageId,
                    packageInfo.sessionPackageName,
                    packageInfo.convertedSessionPrice.amount.toInt(),
                    packageInfo.sessionCount,
                    packageInfo.sessionPackageId,
                    processingPlatform.toLong(),
                    packageInfo.convertedSessionPrice.currency.id.toLong(),
                    currencySymbolSend,
                    packageInfo.foreignCardFee,processingInfo?.currencyInfo ?: "",
                    processingInfo?.exchangeRateInfo ?: "",packageInfo.convertedSessionPrice.currency.decimalCount,
                    packageInfo.convertedSessionPrice.currency.name,
                    freeTrialAvailability,
                    packages.filter {
                        (it.convertedSessionPrice.currency.symbol == currencySymbolSend
                                && it.convertedSessionPrice.currency.id == selectedCurrencyId)
                    }[0].convertedSessionPrice.amount.toInt())
                // Same routing as the other options, for the third package.
                if (processingPlatform == 2) {
                    if (promotionCode == "") {
                        v()?.showPixCheckout(mSelectedSubscriptionModel, "",pixEnabled )
                    } else {
                        val request: ApplyPromotionCodeRequest =ApplyPromotionCodeRequest(userManager.user.userId, promotionCode, packageInfo.sessionCount, null )
                        NetworkModule.setClientType("0")
                        NetworkModule.setApiVersion("3.2.0")
                        request(service.applyPromotionCode(request), {
                            v()?.showPixCheckout(mSelectedSubscriptionModel, promotionCode,pixEnabled )
                        }, { _: Throwable, message: ErrorModel? ->
                            v()?.showPsyChangeAlertDialog(
                                v()?.resources2?.getString(R.string.alert_button_text)
                                    ?: "",
                                message?.displayMessage ?: "",
                                null,
                                v()?.resources2?.getString(R.string.without_promotion_button),
                                v()?.resources2?.getString(R.string.delete_saved_card_alert_dialog_negative_button_text),
                                null,
                                null,
                                object : ChangePsychologistDialog.ChangePsychologistActionListener() {
                                    override fun onVideoCall() {
                                    }

                                    override fun onReplan() {
                                        v()?.showPixCheckout(mSelectedSubscriptionModel, "", pixEnabled)
                                    }
                                }
                            )

                        }, false, false)
                    }
                } else {
                    // Same credential gating as the earlier options.
                    if(promotionCode==""){
                        if (userManager.user?.usbsAvailable ?: null == true && userManager.user?.currentProviderTypeId?.toInt() == 3) {
                            request(service.getUsbsCredentials(), {
                                if (it.isSaved) {
                                    v()?.showPaymentMethods(mSelectedSubscriptionModel, "")
                                } else {
                                    showRetryDialog(mSelectedSubscriptionModel, "")
                                }

                            }, { _, _ -> })
                        } else {
                            v()?.showPaymentMethods(mSelectedSubscriptionModel, "")
                        }
                    }else{
                        // The promotion is validated against the third package's sessionCount.
                        val request: ApplyPromotionCodeRequest =ApplyPromotionCodeRequest(userManager.user.userId, promotionCode, packageInfo.sessionCount, null )
                        NetworkModule.setClientType("0")
                        NetworkModule.setApiVersion("3.2.0")
                        request(
                            service.applyPromotionCode(
                                request
                            ),
                            {
                                if (userManager.user?.usbsAvailable ?: null == true && userManager.user?.currentProviderTypeId?.toInt() == 3) {
                                    request(service.getUsbsCredentials(), {
                                        if (it.isSaved) {
                                            v()?.showPaymentMethods(mSelectedSubscriptionModel, promotionCode)
                                        } else {
                                            showRetryDialog(mSelectedSubscriptionModel, promotionCode)
                                        }
                                    }, { _, _ -> })


                                } else {
                                    v()?.showPaymentMethods(mSelectedSubscriptionModel, promotionCode)
                                }                            },
                            { _: Throwable, message: ErrorModel? ->
                                v()?.showPsyChangeAlertDialog(
                                    v()?.resources2?.getString(R.string.alert_button_text)
                                        ?: "",
                                    message?.displayMessage ?: "",
                                    null,
                                    v()?.resources2?.getString(R.string.without_promotion_button),
                                    v()?.resources2?.getString(R.string.delete_saved_card_alert_dialog_negative_button_text),
                                    null,
                                    null,
                                    object : ChangePsychologistDialog.ChangePsychologistActionListener() {
                                        override fun onVideoCall() {
                                        }

                                        override fun onReplan() {
                                            v()?.showPaymentMethods(mSelectedSubscriptionModel, "")
                                        }
                                    }
                                )
                            }, false, false
                        )

                    }
                }
            }
        } else {
            // Reached whenever the first three flags are false; it adds 8 sessions, so with a
            // limit of 9 any remaining count above 1 triggers the alert.
            var yGSess: Int =  sessionsCount+ 8;
            if(yGSess >sessionCountLimit){
                v()?.showPsyChangeAlertDialog(
                    v()?.resources2?.getString(R.string.alert_button_text) ?: "",
                    v()?.resources2?.getString(
                        R.string.limit_session_count_text,
                        sessionCountLimit.toString()
                    )
                        ?: "",
                    null,
                    v()?.resources2?.getString(R.string.logout_alert_dialog_positive_button_text_ok),
                    null,
                    dialogActionListener = object : ChangePsychologistDialog.ChangePsychologistActionListener() {
                        override fun onVideoCall() {
                        }

                        override fun onReplan() {
                        }
                    }
                )
            }else {
                try {
                    // The fourth symbol-matching package; fewer than four matches throws
                    // IndexOutOfBoundsException, which the catch below swallows.
                    val packageInfo = packages.filter {
                        (it.convertedSessionPrice.currency.symbol == currencySymbolSend)
                    }[3]
                    var mSelectedSubscriptionModel = SelectedSubscriptionModel(
                        packageInfo.sessionPackageId,
                        packageInfo.sessionPackageName,
                        packageInfo.convertedSessionPrice.amount.toInt(),
                        packageInfo.sessionCount,
                        packageInfo.sessionPackageId,
                        processingPlatform.toLong(),
                        packageInfo.convertedSessionPrice.currency.id.toLong(),
                        currencySymbolSend,
                        packageInfo.foreignCardFee,processingInfo?.currencyInfo ?: "",
                        processingInfo?.exchangeRateInfo ?: "",
                        packageInfo.convertedSessionPrice.currency.decimalCount,
                        packageInfo.convertedSessionPrice.currency.name,
                        freeTrialAvailability,
                        packages.filter {
                            (it.convertedSessionPrice.currency.symbol == currencySymbolSend
                                    && it.convertedSessionPrice.currency.id == selectedCurrencyId)
                        }[0].convertedSessionPrice.amount.toInt()
                    )
                    // Same routing as the other options, for the fourth package.
                    if (processingPlatform == 2) {
                        if (promotionCode == "") {

                            v()?.showPixCheckout(mSelectedSubscriptionModel,"", pixEnabled)
                        } else {
                            val request: ApplyPromotionCodeRequest = ApplyPromotionCodeRequest(userManager.user.userId, promotionCode, packageInfo.sessionCount, null
                            )
                            NetworkModule.setClientType("0")
                            NetworkModule.setApiVersion("3.2.0")
                            request(service.applyPromotionCode(request), {
                                v()?.showPixCheckout(mSelectedSubscriptionModel, promotionCode,pixEnabled
                                )
                            }, { _: Throwable, message: ErrorModel? ->
                                v()?.showPsyChangeAlertDialog(
                                    v()?.resources2?.getString(R.string.alert_button_text)
                                        ?: "",
                                    message?.displayMessage ?: "",
                                    null,
                                    v()?.resources2?.getString(R.string.without_promotion_button),
                                    v()?.resources2?.getString(R.string.delete_saved_card_alert_dialog_negative_button_text),
                                    null,
                                    null,
                                    object : ChangePsychologistDialog.ChangePsychologistActionListener() {
                                        override fun onVideoCall() {
                                        }

                                        override fun onReplan() {
                                            v()?.showPixCheckout(mSelectedSubscriptionModel, "", pixEnabled)
                                        }
                                    }
                                )

                            }, false, false)
                        }
                    } else {
                        // Same credential gating as the earlier options.
                        if (promotionCode == "") {
                            if (userManager.user?.usbsAvailable ?: null == true && userManager.user?.currentProviderTypeId?.toInt() == 3) {
                                request(service.getUsbsCredentials(), {
                                    if (it.isSaved) {
                                        v()?.showPaymentMethods(mSelectedSubscriptionModel, "")
                                    } else {
                                        showRetryDialog(mSelectedSubscriptionModel, "")
                                    }

                                }, { _, _ -> })
                            } else {
                                v()?.showPaymentMethods(mSelectedSubscriptionModel, "")
                            }
                        } else {
                            // The promotion is validated against the fourth package's
                            // sessionCount.
                            val request: ApplyPromotionCodeRequest =ApplyPromotionCodeRequest(userManager.user.userId, promotionCode, packageInfo.sessionCount, null )
                            NetworkModule.setClientType("0")
                            NetworkModule.setApiVersion("3.2.0")
                            request(
                                service.applyPromotionCode(
                                    request
                                ),
                                {
                                    if (userManager.user?.usbsAvailable ?: null == true && userManager.user?.currentProviderTypeId?.toInt() == 3) {
                                        request(service.getUsbsCredentials(), {
                                            if (it.isSaved) {
                                                v()?.showPaymentMethods(mSelectedSubscriptionModel, promotionCode)
                                            } else {
                                                showRetryDialog(mSelectedSubscriptionModel, promotionCode)
                                            }
                                        }, { _, _ -> })


                                    } else {
                                        v()?.showPaymentMethods(mSelectedSubscriptionModel, promotionCode)
                                    }                            },
                                { _: Throwable, message: ErrorModel? ->
                                    v()?.showPsyChangeAlertDialog(
                                        v()?.resources2?.getString(R.string.alert_button_text)
                                            ?: "",
                                        message?.displayMessage ?: "",
                                        null,
                                        v()?.resources2?.getString(R.string.without_promotion_button),
                                        v()?.resources2?.getString(R.string.delete_saved_card_alert_dialog_negative_button_text),
                                        null,
                                        null,
                                        object : ChangePsychologistDialog.ChangePsychologistActionListener() {
                                            override fun onVideoCall() {
                                            }

                                            override fun onReplan() {
                                                v()?.showPaymentMethods(mSelectedSubscriptionModel, "")
                                            }
                                        }
                                    )

                                }, false, false
                            )

                        }
                    }


                } catch (e: Exception) {
                }


            }
        }
    }

    /**
     * Shown when the credentials check reports nothing saved. Only onReplan acts: it passes the
     * unchanged model and promotionCode to showSelectedSubscription, and the payment-method screen
     * is not opened from here.
     */
    fun showRetryDialog(selectedSubscription: SelectedSubscriptionModel, promotionCode: String) {
        v()?.showPsyChangeAlertDialog(
            null,
            v()?.resources2?.getString(R.string.packagesUsbsErrorText) ?: "",
            null,
            v()?.resources2?.getString(R.string.greetings_continue_to_registration_dialog_positive_button_text),
            v()?.resources2?.getString(R.string.profile_update_options_cancel_text),
            null,
            null,
            object :ChangePsychologistDialog.ChangePsychologistActionListener(){
                override fun onVideoCall() {
                }

                override fun onReplan() {
                    v()?.showSelectedSubscription(selectedSubscription, promotionCode)


                }

            }
        )
    }

    /**
     * Runs from onAttach. It requests pricing for the stored currency (null on first load), then
     * records which currency the response selected. The order matters: the stored id is set before
     * showCurrencyOptions, so the view gets the fresh id.
     */
    private fun fetchSubscriptionOptions() {
        requestSilently(service.getPricing(selectedCurrencyId, null), {
            // Picks the first currency flagged isSelected, or the first currency if none is
            // flagged; an empty currencies list throws IndexOutOfBoundsException here, before any
            // field is updated.
            this.selectedCurrencyId=it.currencies.filter { it.isSelected }
                .ifEmpty { it.currencies }[0].currencyId
            // Appends like loadCurrencyOptions, so each reattach adds another copy of the
            // packages.
            packages.addAll(it.packages)
            processingPlatform = it.paymentPlatform
            pixEnabled = it.isPixEnabled
            freeTrialAvailability = it.isCanPayNonSecure
            if (it.processingInfo != null) {
                processingInfo = it.processingInfo
            }
            sessionCountLimit = it.maxSessionCountLimit ?: 9999
            // Unlike loadCurrencyOptions, this passes the response's own currencies and the stored
            // currency id, and a successful load leaves the view open.
            v()?.showCurrencyOptions(
                it.packages[0].descriptions,
                it.packages,
                it.packages[0].convertedSessionPrice.currency.symbol,
                it.currencies.filter { it.isSelected }
                    .ifEmpty { it.currencies }[0].currencyCode,
                it.currencies.filter { it.isSelected }
                    .ifEmpty { it.currencies }[0].imageUrl,
                it.currencies,
                selectedCurrencyId ?: 0

            )
        }, { _: Throwable, _: ErrorModel? -> finishView() }, false, true)


    }

    /**
     * Reached only through onActivityResult with request code 245 and RESULT_OK.
     */
    private fun finishSuccess() {
        v()?.showEmptyState()
    }

    override fun onStart(firstStart: Boolean) {

    }

    override fun onStop() {
    }

    /**
     * Reserves a campaign session. The success screen opens only when the response reports
     * isSuccess; no failure callback is passed, so a false result or a failed request shows
     * nothing from here.
     */
    fun showPaymentSuccess() {
        requestSingleQuietly(service.reserveCampaignSession(), {
            if (it.isSuccess) {
                v()?.openInformSuccessActivity(
                    R.anim.slide_in_left,
                    R.anim.slide_out_left,
                    0,
                    SlideDirection.SLIDE_RIGHT,
                    v()?.resources2?.getString(R.string.payment_company_inform_success_text)
                )
            }
        })
    }

    /**
     * Despite its name it only hides the keyboard; loadCurrencyOptions is its only caller here.
     */
    fun showProgress() {
        v()?.hideKeyboard()

    }
}
