/*
 * Wraps one TagsDetailModel as a ReviewTagsAdapter row; toString prints it labelled Detail.
 */
package app.pridezo

import app.model.TagsDetailModel

data class TagsDetail(val tagsDetailModel: TagsDetailModel) {
    override fun toString(): String = "Detail(tagsDetailModel=$tagsDetailModel)"
}
