/*
 * Holds new-clients state as either idle or carrying a loaded response. NewClientsDetail compares
 * equal and hashes by its response model, so two details with equal models count as the same
 * state.
 */
package app.pridezo

import app.model.NewUsersResponseModel

interface NewClientsState {
    class NewClientsIdle : NewClientsState

    class NewClientsDetail(
        val newClientsResponseModel: NewUsersResponseModel
    ) : NewClientsState {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NewClientsDetail) return false

            if (newClientsResponseModel != other.newClientsResponseModel) return false

            return true
        }

        override fun hashCode(): Int {
            return newClientsResponseModel.hashCode()
        }

        override fun toString(): String {
            return "Detail(newClientsResponseModel=$newClientsResponseModel)"
        }
    }
}
