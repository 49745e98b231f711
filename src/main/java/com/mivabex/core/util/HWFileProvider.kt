package com.mivabex.core.util

import androidx.core.content.FileProvider

/**
 * HWFileProvider - wraps [FileProvider] class
 */

class HWFileProvider : FileProvider()
