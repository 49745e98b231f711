/*
 * Shows the blog post list as the view of BlogPostsPresenter. showPosts fills the list, a tap
 * hands the tapped post to the presenter, and openPost starts the detail screen for a post id. The
 * list's layout manager is set in onCreate; the adapter is created lazily on the first showPosts.
 */
package com.mivabex.home.blogs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.PlaceholderModule
import app.base.view.BaseActivity
import app.blog.BlogPostsPresenter
import app.blog.BlogPostsView
import app.model.BlogPostsModelV2
import app.pridezo.BlogAdapter
import app.util.getMivabexApp
import com.mivabex.R
import presenter.PresenterFactory

/**
 * The blog's posts; a tap opens the post.
 */
class BlogPostsActivity : BaseActivity<BlogPostsPresenter, BlogPostsView>(), BlogPostsView {

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, BlogPostsActivity::class.java)
    }

    /**
     * Null until the first showPosts call; after that the same adapter is reused.
     */
    private var adapter: BlogAdapter? = null

    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectBlogPostsActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blog_posts)
        setupBase(title = getString(R.string.blog_title), hasParent = true)
        hideCustomerBottomNav()
        findViewById<RecyclerView>(R.id.blogRecyclerView).layoutManager = LinearLayoutManager(applicationContext)
    }

    override fun showPosts(items: ArrayList<Any>) {
        // Later calls only update the existing adapter. The first call creates it and attaches it
        // to the list, whose layout manager onCreate has already set.
        adapter?.updateItems(items) ?: run {
            adapter = BlogAdapter(items, object : BlogAdapter.OnBlogClickListener {
                override fun onBlogClick(blogPostsModel: BlogPostsModelV2) {
                    // The tap goes to the presenter rather than opening the post directly.
                    presenter?.onPostClicked(blogPostsModel)
                }
            })
            findViewById<RecyclerView>(R.id.blogRecyclerView).adapter = adapter
        }
    }

    override fun openPost(postId: Int) {
        // Only the post id is passed; the detail screen loads the rest itself.
        startActivityWithAnim(BlogPostsDetailActivity.createIntent(applicationContext, postId), R.anim.slide_in_left, R.anim.slide_out_left)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    override fun createPresenter(): PresenterFactory<BlogPostsPresenter> {
        return object : PresenterFactory<BlogPostsPresenter> {
            /**
             * The presenter needs only the injected service.
             */
            override fun create(): BlogPostsPresenter = BlogPostsPresenter(service)
        }
    }
}
