/*
 * A match history row: an empty placeholder, or a detail holding nullable PsychologistModelV2
 * content.
 */
package app.pridezo

import app.model.PsychologistModelV2

sealed interface MatchHistoryItem {
    class MatchHistoryEmpty : MatchHistoryItem
    data class MatchHistoryDetail(val content: PsychologistModelV2?) : MatchHistoryItem
}
