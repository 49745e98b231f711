/*
 * Wraps one announcement model per row of the announcement list, and toString labels it Detail.
 */
package app.pridezo

import app.model.AnnouncementDetailModel

sealed interface AnnouncementListItem {

    data class AnnouncementDetailItem(
        val announcementModel: AnnouncementDetailModel
    ) : AnnouncementListItem {
        override fun toString(): String = "Detail(announcementModel=$announcementModel)"
    }
}
