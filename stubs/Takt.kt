// Replacement for Takt (jp.wasabeef.takt), which no registry we reach serves, written from what
// QSTileFps calls: an overlay that shows the frames per second counted from Choreographer frames.
package jp.wasabeef.takt

import android.app.Application
import android.graphics.PixelFormat
import android.view.Choreographer
import android.view.Gravity
import android.view.WindowManager
import android.view.WindowManager.LayoutParams
import android.widget.TextView

enum class Seat(val gravity: Int) {
    TOP_CENTER(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
}

/** How the overlay looks and how often its figure is refreshed, set before Takt.play(). */
class Overlay(val application: Application) {
    var seat = Seat.TOP_CENTER
    var interval = 250
    var color = 0
    var size = 12f
    var alpha = 1f

    fun seat(seat: Seat) = apply { this.seat = seat }
    fun interval(ms: Int) = apply { interval = ms }
    fun color(color: Int) = apply { this.color = color }
    fun size(size: Float) = apply { this.size = size }
    fun alpha(alpha: Float) = apply { this.alpha = alpha }

    /** The overlay runs only between the caller's play() and finish(), which is all it does here. */
    fun useCustomControl() = this
}

object Takt : Choreographer.FrameCallback {
    private var overlay: Overlay? = null
    private var view: TextView? = null
    private var since = 0L
    private var frames = 0

    fun stock(application: Application) = Overlay(application).also { overlay = it }

    /** Shows the stocked overlay and starts counting; throws when nothing was stocked. */
    fun play() {
        val o = overlay ?: throw IllegalStateException("Takt.stock was not called")
        val v = TextView(o.application)
        v.setTextColor(o.color)
        v.textSize = o.size
        v.alpha = o.alpha
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            LayoutParams.TYPE_APPLICATION_OVERLAY,
            LayoutParams.FLAG_NOT_FOCUSABLE or LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT)
        params.gravity = o.seat.gravity
        o.application.getSystemService(WindowManager::class.java).addView(v, params)
        view = v
        since = 0L
        frames = 0
        Choreographer.getInstance().postFrameCallback(this)
    }

    /** Stops counting and removes the overlay; throws when no overlay is running. */
    fun finish() {
        val v = view ?: throw IllegalStateException("Takt is not playing")
        Choreographer.getInstance().removeFrameCallback(this)
        v.context.getSystemService(WindowManager::class.java).removeView(v)
        view = null
    }

    override fun doFrame(frameTimeNanos: Long) {
        val v = view ?: return
        if (since == 0L) {
            since = frameTimeNanos
        } else {
            frames++
            val elapsed = frameTimeNanos - since
            if (elapsed >= overlay!!.interval * 1_000_000L) {
                v.text = String.format("%.1f fps", frames * 1e9 / elapsed)
                since = frameTimeNanos
                frames = 0
            }
        }
        Choreographer.getInstance().postFrameCallback(this)
    }
}
