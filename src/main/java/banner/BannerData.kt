/*
 * Wraps one banner response so the slider can hold them as list entries.
 */
package banner

import app.model.BannersResponseModel

class BannerData(val data: BannersResponseModel)
