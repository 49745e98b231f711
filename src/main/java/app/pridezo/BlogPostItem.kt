/*
 * Wraps one blog post model as a list row; toString labels it Detail.
 */
package app.pridezo

import app.model.BlogPostsModelV2

data class BlogPostItem(
    val blogPostsModel: BlogPostsModelV2
) {
    override fun toString(): String = "Detail(blogPostsModel=$blogPostsModel)"
}
