package app.splash2

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import app.base.view.AlertDialogView

/**
 * Extends AlertDialogView, so an implementation must also provide whatever that interface
 * declares.
 */
interface SplashAdView : AlertDialogView {
    /**
     * 获取 上下文
     */
    fun getContext(): Context

    /**
     * 展示广告
     * @Param pictureUrl：图片链接地址
     * @Param spannableText: 显示的富文本
     */
    fun showAd(pictureUrl: String, spannableText: SpannableString)
    /**
     * 设置跳过链接富文本
     * @Param initSkipText: 显示的跳过链接富文本
     */
    fun setSkipText(initSkipText: Spannable)
    /**
     * 关闭广告
     */
    fun dismiss()
}
