/*
 * Shows a shared file in a WebView and lets the user save it to the device. When downloadFile
 * receives a non-empty URL, it picks a renderer from the file name: PDF and Office names go
 * through the Google Docs viewer, and other names load directly. The toolbar image then acts as a
 * save button. Image names are fetched on a worker thread and written to the Pictures collection,
 * and other files go to the system DownloadManager. newIntent puts the file path and name into the
 * launching Intent, and createPresenter reads them back for the presenter.
 */
package com.mivabex.chat

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.Spanned
import android.view.Window
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import app.base.view.BaseActivity
import app.chat.view.PreContractPresenter
import app.chat.view.PreContractView
import app.ids.ViewIds
import app.util.setOnClickDebounced
import analytics.PlaceholderModule
import presenter.PresenterFactory

import com.adjust.sdk.Adjust
import com.telnenix.sdk.Telnenix
import com.mivabex.R
import com.mivabex.core.component.HWTextView

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors
import app.util.getMivabexApp

class SharedFileDetailActivity : BaseActivity<PreContractPresenter, PreContractView>(), PreContractView {

    override fun initViews() {
        // Dependencies for this activity are injected through an activity subcomponent built from
        // the application component.
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectSharedFileDetailActivity(this)
    }

    override fun showContent(content: Spanned) {

        setupBase(hasParent = true)

        // Hides the secondary toolbar image; the primary toolbarImage is given its icon in
        // onCreate and its click action in downloadFile.
        findViewById<AppCompatImageView>(ViewIds.secondaryImage).isVisible = false
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun downloadFile(url: String, fileName: String) {

        // With an empty URL, the empty-state text stays as laid out and the toolbar image gets no
        // click handler.
        if (url != "") {

            findViewById<HWTextView>(ViewIds.emptyText).isVisible = false
            findViewById<WebView>(ViewIds.fileWebView).isVisible = true

            // The WebView gets a fully transparent background, so whatever is behind it shows
            // through.
            findViewById<WebView>(ViewIds.fileWebView).setBackgroundColor(Color.parseColor("#00000000"))

            // Office documents and PDFs are shown through the Google Docs viewer
            if (fileName.contains(".pdf") ||
                fileName.contains(".xlsx") ||
                fileName.contains(".docx") ||
                fileName.contains(".pptx")
            ) {
                findViewById<WebView>(ViewIds.fileWebView).settings.setSupportZoom(true)
                findViewById<WebView>(ViewIds.fileWebView).settings.builtInZoomControls = true
                findViewById<WebView>(ViewIds.fileWebView).settings.javaScriptEnabled = true

                try {
                    // The whole file URL is percent-encoded so its own ?, = and & stay inside the
                    // viewer's url parameter; for example, "a?b=1&c=2" becomes
                    // "a%3Fb%3D1%26c%3D2".
                    val encoded: String = URLEncoder.encode(url, "UTF-8")
                    findViewById<WebView>(ViewIds.fileWebView).loadUrl("https://docs.google.com/viewerng/viewer?embedded=true&url=$encoded")
                } catch (e: UnsupportedEncodingException) {
                    // UTF-8 is a charset every Java platform must support, so this catch is not
                    // expected to run.
                    e.printStackTrace()
                }
                // Returning true stops the WebView from following any link the page starts, so the
                // view stays on the first document.
                findViewById<WebView>(ViewIds.fileWebView).webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                        return true
                    }
                }
            } else {

                findViewById<WebView>(ViewIds.fileWebView).settings.setSupportZoom(true)
                findViewById<WebView>(ViewIds.fileWebView).settings.builtInZoomControls = true
                findViewById<WebView>(ViewIds.fileWebView).settings.javaScriptEnabled = true

                // Overview mode with a wide viewport starts the page zoomed out to the screen
                // width, so a large image first shows whole.
                findViewById<WebView>(ViewIds.fileWebView).settings.loadWithOverviewMode = true
                findViewById<WebView>(ViewIds.fileWebView).settings.useWideViewPort = true
                findViewById<WebView>(ViewIds.fileWebView).settings.javaScriptCanOpenWindowsAutomatically =
                    true

                findViewById<WebView>(ViewIds.fileWebView).loadUrl(url)

                findViewById<WebView>(ViewIds.fileWebView).webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                        return true
                    }
                }
            }


            // The toolbar image becomes the save button for the file now on screen; url and
            // fileName are captured from this call.
            findViewById<AppCompatImageView>(ViewIds.toolbarImage).setOnClickDebounced {

                findViewById<AppCompatImageView>(ViewIds.toolbarImage).setColorFilter(
                    ContextCompat.getColor(this, R.color.menu_pressed)
                )

                // The extension test is a substring match on the name, so "photo.jpg" is saved as
                // an image while "report.pdf" goes to DownloadManager.
                if (fileName.contains(".png") ||
                    fileName.contains(".jpg") ||
                    fileName.contains(".jpeg")
                ) {
                    // Network reads are not allowed on the main thread, so the fetch runs on a
                    // worker. The handler on the main looper brings the bitmap back, so saving and
                    // its toast run on the UI thread. A null bitmap means nothing is saved.
                    val executor = Executors.newSingleThreadExecutor()
                    val handler = Handler(Looper.getMainLooper())
                    executor.execute {
                        val image: Bitmap? = fetchBitmap(url)
                        handler.post {
                            if (image != null) {
                                saveBitmap(image)
                            }
                        }
                    }
                } else {
                    // Other types are passed to the system downloader, which works outside this
                    // activity and posts its own notification.
                    enqueueDownload(applicationContext, url, fileName)
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This runs after super so the slide-down animation applies to the closing activity.
        overridePendingTransition(
            R.anim.slide_in_up,
            R.anim.slide_out_down
        )
    }

    /**
     * Returns the id DownloadManager assigns to the enqueued request; the toast appears before
     * enqueue is called.
     */
    private fun enqueueDownload(baseActivity: Context, url: String?, title: String): Long {
        val baseDir = Environment.getExternalStorageDirectory()
        val direct = File(baseDir.toString() + "/" + title)
        // The containment check keeps mkdirs from creating a folder outside the storage root when
        // the title holds "..".
        if (isInsideDirectory(baseDir, direct) && !direct.exists()) {
            direct.mkdirs()
        }
        val downloadmanager = baseActivity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri = Uri.parse(url)
        val request = DownloadManager.Request(uri)
        // The file name is passed as the sub-path, so the file keeps its name inside the app's
        // own Documents directory.
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOCUMENTS, File(title).name)
        // The notification stays visible while downloading and after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setTitle(title)
        Toast.makeText(baseActivity, resources.getString(R.string.download_started_text), Toast.LENGTH_SHORT).show()
        return downloadmanager.enqueue(request)
    }

    /**
     * Canonical paths resolve ".", ".." and links before comparing. With base "/base", the file
     * "/base/../etc" becomes "/etc" and fails. The separator suffix keeps "/base2/x" from matching
     * "/base". Any IOException counts as outside.
     */
    private fun isInsideDirectory(baseDir: File, file: File): Boolean {
        return try {
            val basePath = baseDir.canonicalPath
            val filePath = file.canonicalPath
            filePath == basePath || filePath.startsWith(basePath + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Runs on the executor's worker thread. The response body is read through a buffered stream
     * and decoded; decodeStream gives null for data that is not a decodable image.
     */
    private fun fetchBitmap(downloadedFile: String): Bitmap? {
        val myFileUrl: URL = toUrl(downloadedFile)!!
        val image: Bitmap?
        try {
            val conn: HttpURLConnection = myFileUrl.openConnection() as HttpURLConnection
            conn.connect()
            val`is` = conn.inputStream
            val bis = BufferedInputStream(`is`)
            image = BitmapFactory.decodeStream(bis)
        } catch (e: IOException) {
            e.printStackTrace()
            // Runs on a worker thread; the toast has to be shown on the main thread
            runOnUiThread {
                Toast.makeText(this.applicationContext, "Error", Toast.LENGTH_LONG).show()
            }
            return null
        }
        return image
    }

    private fun saveBitmap(image: Bitmap?){
        // The name is the current time in milliseconds, for example "123456.jpg", so successive
        // saves differ unless they fall in the same millisecond.
        val imageName = System.currentTimeMillis().toString() + ".jpg"
        var imageOutStream: OutputStream? = null

        // From Android 10 (Q) on, the image is written through MediaStore with a relative path.
        // Older versions write a File in the public Pictures directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val resolver = contentResolver
            resolver?.also { resolver ->

                val contentValues = ContentValues().apply {

                    put(MediaStore.MediaColumns.DISPLAY_NAME, imageName)
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                    put(
                        MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES
                    )
                }

                // insert creates the media entry and returns its content URI. If it returns null,
                // no stream opens and nothing is written or announced.
                val imageUri = resolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues
                )
                imageOutStream = imageUri?.let { resolver.openOutputStream(it) }
            }
        } else {
            val imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            val image = File(imagesDir, imageName)
            imageOutStream = FileOutputStream(image)
        }

        imageOutStream?.use {
            // Always encodes JPEG at quality 100, so a fetched PNG is saved as a .jpg. use closes
            // the stream after writing.
            image?.compress(Bitmap.CompressFormat.JPEG, 100, it)
            Toast.makeText(this, resources.getString(R.string.downloaded_image_text), Toast.LENGTH_SHORT).show()
        }
    }

    private fun toUrl(downloadedFile: String): URL? {
        return try {
            // A malformed string is logged and turned into null instead of throwing.
            URL(downloadedFile)
        } catch (ex: MalformedURLException) {
            ex.printStackTrace()
            null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupFullscreen()
        val window: Window = this@SharedFileDetailActivity.window
        // statusBarColor only takes effect when the window draws system bar backgrounds and the
        // translucent-status flag is cleared, so both flags are set before the color.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = this@SharedFileDetailActivity.resources.getColor(R.color.colorText30Trans)
        // The layout must be set before any findViewById, such as the toolbar icon below.
        setContentView(R.layout.activity_shared_file_detail)
        hideCustomerBottomNav()

        findViewById<AppCompatImageView>(ViewIds.toolbarImage).setImageResource(R.drawable.icon__31_)

        Telnenix.setNavigation(this)
    }

    override fun onPause() {
        super.onPause()
        // Adjust.onPause and Adjust.onResume are paired with the activity lifecycle so the Adjust
        // SDK can track the foreground session.
        Adjust.onPause()
    }

    override fun onResume() {
        super.onResume()
        Adjust.onResume()
    }

    override fun createPresenter(): PresenterFactory<PreContractPresenter> {
        return object : PresenterFactory<PreContractPresenter> {
            override fun create(): PreContractPresenter {
                // Missing extras reach the presenter as empty strings. The extras are filled by
                // newIntent under the same keys.
                return PreContractPresenter(getService(), sharedPreferences, intent?.getStringExtra(FILE_PATH) ?: "", intent?.getStringExtra(FILE_NAME) ?: "")
            }
        }
    }

    companion object {

        /**
         * Builds the launch Intent; createPresenter reads back the path and name it stores.
         */
        fun newIntent(context: Context, filePath:String, fileName:String): Intent {
            val intent = Intent(context, SharedFileDetailActivity::class.java)
            intent.putExtra(FILE_PATH, filePath)
            intent.putExtra(FILE_NAME, fileName)
            return intent
        }

        /**
         * These keys are shared by newIntent and createPresenter, so changing one changes both
         * ends.
         */
        private const val FILE_PATH = "filePath"
        private const val FILE_NAME = "fileName"
    }
}
