/*
 * Holds two presenters over the blog API. The list presenter logs a view event and loads page 1
 * with PAGE_SIZE 20, then passes a tapped post's id on. The detail presenter loads the one post
 * whose id it was built with.
 */
package app.blog

import app.analytics.Analytics as EventTracker
import app.api.ApiService
import app.model.BlogPostsModelV2
import app.pridezo.BlogPostItem
import presenter.BasePresenter

/**
 * The blog: the first page of posts, and a tapped post opened by its id.
 */
class BlogPostsPresenter(service: ApiService) : BasePresenter<BlogPostsView>(service) {

    override fun onAttach(firstAttach: Boolean) {
        EventTracker.trackBlogListViewed()
        // This runs on every attach, not just the first, so returning to the screen tracks the
        // view and reloads the posts again.
        fetch(getService().getBlogPosts(PAGE_SIZE, 1), success = { posts ->
            view?.showPosts(ArrayList<Any>(posts.map { BlogPostItem(it) }))
        })
    }

    override fun onStart(firstStart: Boolean) {}
    override fun onStop() {}

    fun onPostClicked(post: BlogPostsModelV2) {
        view?.openPost(post.postId.toInt())
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}

/**
 * One blog post, asked for by its id.
 */
class BlogPostDetailPresenter(service: ApiService, private val postId: Int) : BasePresenter<BlogPostDetailView>(service) {

    override fun onAttach(firstAttach: Boolean) {
        fetch(getService().getBlogPost(postId), success = { view?.showPost(it) })
    }

    override fun onStart(firstStart: Boolean) {}
    override fun onStop() {}
}
