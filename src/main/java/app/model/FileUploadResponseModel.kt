/*
 * Gson target for an upload result: filePath and fileUploadId are non-null, while the name and
 * icon URL may be absent.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class FileUploadResponseModel(
    @SerializedName("filePath") var filePath : String,
    @SerializedName("fileName") var fileName : String?,
    @SerializedName("fileUploadId") var fileUploadId : Int,
   @SerializedName("fileIconUrl") var fileIconUrl : String?
)
