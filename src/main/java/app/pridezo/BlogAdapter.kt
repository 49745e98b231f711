/*
 * Shows blog posts in a RecyclerView, inflating one list_blog_component row per BlogPostItem with
 * cover image, title and formatted creation date. The adapter keeps the list it was given, and
 * updateItems replaces that list's contents in place, so the constructor's list is mutated. Row
 * taps hand the post model to the OnBlogClickListener.
 */
package app.pridezo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.BlogPostsModelV2
import app.util.formatDate
import app.util.toLocalDate2
import com.mivabex.R
import com.mivabex.core.component.HWBlogImageView
import com.mivabex.core.component.HWTextView

class BlogAdapter(
    private val items: ArrayList<Any>,
    private val listener: OnBlogClickListener
) : RecyclerView.Adapter<BlogAdapter.BlogViewHolder>() {

    interface OnBlogClickListener {
        fun onBlogClick(blogPostsModel: BlogPostsModelV2)
    }

    inner class BlogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Every field is set on each bind because RecyclerView reuses holders, and the click
         * listener is replaced each time so a reused row reports its current post.
         */
        fun bind(item: BlogPostItem) {

            itemView.findViewById<HWBlogImageView>(R.id.blogImage).loadImage(item.blogPostsModel.coverImageUrl)

            itemView.findViewById<HWTextView>(R.id.blogTitle).text =
                item.blogPostsModel.postTitle

            itemView.findViewById<HWTextView>(R.id.date).text =
                formatDate(toLocalDate2(item.blogPostsModel.createDate))

            itemView.setOnClickListener {
                listener.onBlogClick(item.blogPostsModel)
            }

        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BlogViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_blog_component, parent, false)
        return BlogViewHolder(view)
    }

    /**
     * Empties and refills the shared list, then redraws every row, since no changed positions are
     * tracked.
     */
    fun updateItems(items: ArrayList<Any>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(
        holder: BlogViewHolder,
        position: Int
    ) {
        // Every element must be a BlogPostItem; any other type in the Any list makes this cast
        // throw ClassCastException.
        holder.bind(items[position] as BlogPostItem)
    }

    override fun getItemCount(): Int = items.size
}
