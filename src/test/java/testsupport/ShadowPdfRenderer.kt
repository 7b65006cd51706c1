package testsupport

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.io.FileInputStream
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.rendering.PDFRenderer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Android 15's PdfRenderer draws through the platform's native pdfium client, which Robolectric's
 * native runtime does not carry (and Robolectric has no PdfRenderer shadow): opening a document
 * fails there. This test shadow reads the same file with PDFBox and renders its pages into the
 * app's Bitmap, one pixel per point as the platform does.
 */
@Implements(PdfRenderer::class)
class ShadowPdfRenderer {
    lateinit var document: PDDocument
    @RealObject lateinit var real: PdfRenderer

    @Implementation
    fun __constructor__(input: ParcelFileDescriptor) {
        document = PDDocument.load(FileInputStream(input.fileDescriptor).readBytes())
    }

    @Implementation
    fun getPageCount(): Int = document.numberOfPages

    @Implementation
    fun openPage(index: Int): PdfRenderer.Page = ReflectionHelpers.callConstructor(
        PdfRenderer.Page::class.java,
        ClassParameter.from(PdfRenderer::class.java, real),
        ClassParameter.from(Int::class.javaPrimitiveType, index))

    @Implementation
    fun close() = document.close()

    @Implements(PdfRenderer.Page::class)
    class ShadowPage {
        private lateinit var owner: ShadowPdfRenderer
        private var index = 0

        @Implementation
        fun __constructor__(renderer: PdfRenderer, index: Int) {
            owner = org.robolectric.shadow.api.Shadow.extract(renderer)
            this.index = index
        }

        private val box get() = owner.document.getPage(index).mediaBox

        @Implementation fun getIndex(): Int = index
        @Implementation fun getWidth(): Int = box.width.toInt()
        @Implementation fun getHeight(): Int = box.height.toInt()
        @Implementation fun close() {}

        @Implementation
        fun render(destination: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) {
            val image = PDFRenderer(owner.document).renderImage(index, destination.width / box.width)
            val w = minOf(image.width, destination.width)
            val h = minOf(image.height, destination.height)
            val pixels = image.getRGB(0, 0, w, h, null, 0, w)
            destination.setPixels(pixels, 0, w, 0, 0, w, h)
        }
    }
}
