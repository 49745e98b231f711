/*
 * Declares the list callbacks that BlogPostsPresenter drives and the detail callback that receives
 * one BlogPostsModel.
 */
package app.blog

import app.base.view.AlertDialogView
import app.model.BlogPostsModel

interface BlogPostsView : AlertDialogView {
    /**
     * The posts, newest first, as BlogPostItem rows.
     */
    fun showPosts(items: ArrayList<Any>)
    fun openPost(postId: Int)
}

interface BlogPostDetailView : AlertDialogView {
    fun showPost(post: BlogPostsModel)
}
