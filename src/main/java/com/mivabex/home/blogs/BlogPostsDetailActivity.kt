/*
 * Shows one blog post as the view of BlogPostDetailPresenter. The post id travels in an intent
 * extra into the presenter, and the presenter's showPost call fills in the cover, title, author,
 * date and formatted content.
 */
package com.mivabex.home.blogs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import analytics.PlaceholderModule
import app.analytics.HtmlUtil
import app.base.view.BaseActivity
import app.blog.BlogPostDetailPresenter
import app.blog.BlogPostDetailView
import app.model.BlogPostsModel
import app.util.formatDate
import app.util.getMivabexApp
import app.util.toLocalDate2
import com.mivabex.R
import com.mivabex.core.component.HWBlogImageView
import com.mivabex.core.component.HWTextView
import presenter.PresenterFactory

/**
 * One blog post: cover, title, author, date and the post's text.
 */
class BlogPostsDetailActivity : BaseActivity<BlogPostDetailPresenter, BlogPostDetailView>(), BlogPostDetailView {

    companion object {
        /**
         * Key shared by createIntent and createPresenter, so the id written is the id read.
         */
        private const val POST_ID = "postId"

        fun createIntent(context: Context, postId: Int): Intent =
            Intent(context, BlogPostsDetailActivity::class.java).putExtra(POST_ID, postId)
    }

    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectBlogPostsDetailActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blog_post_detail)
        setupBase(title = getString(R.string.blog_title), hasParent = true)
        hideCustomerBottomNav()
    }

    override fun showPost(post: BlogPostsModel) {
        // The cover loads only for a non-null, non-empty URL; otherwise the image view keeps what
        // the layout gives it.
        post.coverImageUrl?.takeIf { it.isNotEmpty() }?.let { findViewById<HWBlogImageView>(R.id.blogDetailImage).loadImage(it) }
        // A null title or author becomes empty text.
        findViewById<HWTextView>(R.id.blogDetailTitle).text = post.postTitle ?: ""
        findViewById<HWTextView>(R.id.blogDetailAuthor).text = post.author ?: ""
        // The create date is first converted to a local date and then formatted for display.
        findViewById<HWTextView>(R.id.blogDetailDate).text = formatDate(toLocalDate2(post.createDate))
        // The content is HTML and is rendered as spanned text.
        findViewById<HWTextView>(R.id.blogDetailContent).text = HtmlUtil.toSpanned(post.postContent)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    override fun createPresenter(): PresenterFactory<BlogPostDetailPresenter> {
        return object : PresenterFactory<BlogPostDetailPresenter> {
            override fun create(): BlogPostDetailPresenter =
                BlogPostDetailPresenter(service, intent?.getIntExtra(POST_ID, 0) ?: 0)
        }
    }
}
