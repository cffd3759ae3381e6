// Stand-in for the `imaging` image-source types (ImageSource, FileImageSource) of an outside image
// library that no Maven registry serves: a decoded image file with its size and modification time.
package imaging

import java.io.File
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Image

/** An image the palette code can read: its pixel size and when it last changed. */
abstract class ImageSource {
    abstract val width: Int
    abstract val height: Int
    abstract val lastModified: Long
}

/** An image file on disk, decoded on first use. */
class FileImageSource(val file: File) : ImageSource() {
    val bitmap: Bitmap by lazy { Bitmap.makeFromImage(Image.makeFromEncoded(file.readBytes())) }
    override val width: Int get() = bitmap.width
    override val height: Int get() = bitmap.height
    override val lastModified: Long get() = file.lastModified()
}
