/*
 * Lists breath exercises in a RecyclerView, one breath_exercise_component row per
 * BreathExerciseItem, and forwards row taps with the content model to
 * OnBreathExerciseClickListener. Binding sets the premium badge, name, duration in minutes and
 * thumbnail, and falls back to a placeholder drawable when there is no thumbnail URL. No method
 * here replaces the items, so the shown rows change only if the shared list is changed and the
 * adapter is notified.
 */
package app.pridezo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.model.MeditationsContentModel
import com.mivabex.R
import com.mivabex.core.component.HWMeditationImageView
import com.mivabex.core.component.HWTextView

class BreathExerciseAdapter(
    private val items: ArrayList<Any>,
    private val listener: OnBreathExerciseClickListener
) : RecyclerView.Adapter<BreathExerciseAdapter.BreathExerciseViewHolder>() {

    interface OnBreathExerciseClickListener {
        fun onBreathExerciseClick(breathExerciseContentModel: MeditationsContentModel)
    }

    inner class BreathExerciseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: BreathExerciseItem) {

            // Both branches set visibility because a recycled row may still carry the previous
            // item's badge state.
            if (item.breathExerciseContentModel.isLocked) {
                itemView.findViewById<HWTextView>(R.id.txtIsPremium).visibility = View.VISIBLE
            } else {
                itemView.findViewById<HWTextView>(R.id.txtIsPremium).visibility = View.GONE
            }
            itemView.findViewById<HWTextView>(R.id.txtTitleBreathExercise).text = item.breathExerciseContentModel.name
            // duration is given in seconds, shown in minutes
            itemView.findViewById<HWTextView>(R.id.txtTimeBreathExercise).text = "${item.breathExerciseContentModel.contentDuration?.div(60)} dakika"

            // When thumbnailUrl is null the placeholder_test drawable is set instead of loading a
            // URL.
            if (null != item.breathExerciseContentModel.thumbnailUrl) {
                itemView.findViewById<CardView>(R.id.cardImageBreathExercise).findViewById<HWMeditationImageView>(R.id.breathExerciseDetailBgImage).loadUrl(item.breathExerciseContentModel.thumbnailUrl ?: "")
            } else {
                itemView.findViewById<CardView>(R.id.cardImageBreathExercise).findViewById<HWMeditationImageView>(R.id.breathExerciseDetailBgImage).setImageResource(R.drawable.placeholder_test)
            }

            // The corner radius is reapplied on every bind, and CardView.setRadius takes pixels,
            // not dp.
            itemView.findViewById<CardView>(R.id.cardImageBreathExercise).setRadius(24f)

            itemView.setOnClickListener {
                listener.onBreathExerciseClick(item.breathExerciseContentModel)
            }

        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BreathExerciseViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.breath_exercise_component, parent, false)
        return BreathExerciseViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: BreathExerciseViewHolder,
        position: Int
    ) {
        // Every element must be a BreathExerciseItem; any other type in the Any list makes this
        // cast throw ClassCastException.
        holder.bind(items[position] as BreathExerciseItem)
    }

    override fun getItemCount(): Int = items.size
}
