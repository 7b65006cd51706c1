package com.cyteto.avaliacaofisica.ui.avaliacao.rel

import android.app.Application
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Simple View Model showing use of [PdfRenderer].
 */
class PdfRendererBasicViewModel
/**
 * With JvmOverloads, Java callers may omit useInstantExecutor, which then defaults to the
 * background single-thread executor.
 */
@JvmOverloads constructor(
    application: Application,
    private var pdfByte: ByteArray,
    useInstantExecutor: Boolean = false
) : AndroidViewModel(application) {
    companion object {
        private const val TAG = "PdfRendererBasic"
        private const val FILENAME = "rel_"
    }

    // Set when openPdfRenderer writes the report file. It stays null until then.
    var fileShared: File? = null
    private var mFileDescriptor: ParcelFileDescriptor? = null
    @Volatile
    private var mPdfRenderer: PdfRenderer? = null
    @Volatile
    private var mCurrentPage: PdfRenderer.Page? = null
    private var mCleared: Boolean = false
    private val mPageInfo: MutableLiveData<PageInfo> = MutableLiveData()
    private val mPageBitmap: MutableLiveData<Bitmap> = MutableLiveData()
    private val mPreviousEnabled: MutableLiveData<Boolean> = MutableLiveData()
    private val mNextEnabled: MutableLiveData<Boolean> = MutableLiveData()

    val pageInfo: LiveData<PageInfo>
        get() = mPageInfo
    val pageBitmap: LiveData<Bitmap>
        get() = mPageBitmap
    val previousEnabled: LiveData<Boolean>
        get() = mPreviousEnabled
    val nextEnabled: LiveData<Boolean>
        get() = mNextEnabled

    // Synchronous executor runs the work on the calling thread
    private val mExecutor = if (useInstantExecutor) {
        // Inline executor, so the open and the first page render finish inside the constructor.
        Executor { it.run() }
    } else {
        // A single thread runs open, page changes and close in submission order, so no two tasks
        // touch the renderer at once.
        Executors.newSingleThreadExecutor()
    }

    init {
        // If the open fails, mPdfRenderer stays null and showPrevious and showNext return early.
        mExecutor.execute {
            try {
                openPdfRenderer()
                showPage(0)
                if (mCleared) {
                    closePdfRenderer()
                }
            } catch (e: IOException) {
                Log.e(TAG, "Failed to open PdfRenderer", e)
            } catch (e: SecurityException) {
                Log.e(TAG, "Failed to open PdfRenderer", e)
            } catch (e: IllegalArgumentException) {
                Log.e(TAG, "Failed to open PdfRenderer", e)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Closing is queued behind any pending page renders, so it never runs in the middle of
        // one.
        mExecutor.execute {
            try {
                closePdfRenderer()
                // This is only reached if every close call succeeded.
                mCleared = true
            } catch (e: IOException) {
                Log.i(TAG, "Failed to close PdfRenderer", e)
            }
        }
        (mExecutor as? ExecutorService)?.shutdown()
    }

    fun showPrevious() {
        if (mPdfRenderer == null || mCurrentPage == null || mCurrentPage!!.index <= 0) {
            return
        }
        // The index is captured now. Two taps before the task runs both move to the same page.
        val index = mCurrentPage!!.index
        // Show the previous page
        mExecutor.execute {
            showPage(index - 1)
        }
    }

    fun showNext() {
        if (mPdfRenderer == null || mCurrentPage == null ||
            mCurrentPage!!.index + 1 >= mPdfRenderer!!.pageCount) {
            return
        }
        val index = mCurrentPage!!.index
        // Show the next page
        mExecutor.execute {
            showPage(index + 1)
        }
    }

    /**
     * This would be running in a background thread to avoid long operations on UI thread.
     */
    @Throws(IOException::class)
    private fun openPdfRenderer() {

        // The name is "rel_" plus a unique number, for example rel_417.pdf in cacheDir.
        val dir = this.getApplication<Application>().cacheDir
        val file = File.createTempFile(FILENAME, ".pdf", dir)
        // The file is newly created, so the report bytes are always written into it.
        FileOutputStream(file).use { fOut ->
            fOut.write(pdfByte)
        }
        this.fileShared = file

        mFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)

        // This is the PdfRenderer we use to render the PDF.
        if (mFileDescriptor != null) {
            mPdfRenderer = PdfRenderer(mFileDescriptor!!)
        }
    }

    @Throws(IOException::class)
    private fun closePdfRenderer() {
        // Closed from the inside out: the page, then the renderer, then the descriptor they read
        // from.
        mCurrentPage?.close()
        mPdfRenderer?.close()
        mFileDescriptor?.close()
    }

    /**
     * Shows the specified page of PDF to the screen.
     *
     *
     * This would be called on a background thread, so we don't block the UI thread with a PDF
     * rendering call.
     *
     * @param index The page index.
     */
    private fun showPage(index: Int) {
        // Close the current page before opening another one.
        mCurrentPage?.close()
        // Use `openPage` to open a specific page in PDF.
        mCurrentPage = mPdfRenderer!!.openPage(index)
        // Create a new bitmap and render the page contents into it.
        val bitmap = Bitmap.createBitmap(mCurrentPage!!.width, mCurrentPage!!.height, Bitmap.Config.ARGB_8888)
        // With null clip and transform the whole page fills the bitmap, one pixel per point. An A4
        // page of 595x842 takes about 2 MB as ARGB_8888.
        mCurrentPage!!.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)

        // Post the status to the LiveData fields (which will trigger the UI to show).
        mPageBitmap.postValue(bitmap)
        val pageCount = mPdfRenderer!!.pageCount
        // postValue is used because this runs on the executor thread, not the main thread.
        mPageInfo.postValue(PageInfo(index, pageCount))
        // For 3 pages at index 0, previous is false and next is true. At index 2, next is false.
        mPreviousEnabled.postValue(index > 0)
        mNextEnabled.postValue(index + 1 < pageCount)
    }

    /**
     * Page Info to hold pager state.
     * @property index Index of the page shown.
     * @property count Number of pages in the document.
     */
    class PageInfo(
        val index: Int,
        val count: Int
    )
}
