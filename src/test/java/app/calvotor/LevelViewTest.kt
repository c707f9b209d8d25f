package app.calvotor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import androidx.core.content.ContextCompat
import org.robolectric.RuntimeEnvironment
import com.drarano.unify.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LevelViewTest {

    private fun drawn(offsetX: Float, offsetY: Float): LevelView {
        val view = LevelView(RuntimeEnvironment.getApplication())
        view.idlePaint = Paint()
        view.alignedPaint = Paint()
        view.linePath = Path()
        view.offsetX = offsetX
        view.offsetY = offsetY
        view.layout(0, 0, 200, 100)
        view.draw(Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)))
        return view
    }

    @Test
    fun theLevelTurnsOkOnlyWhenAnOffsetMeetsTheCentre() {
        val context = RuntimeEnvironment.getApplication()
        val tilted = drawn(30f, 20f)
        assertEquals(R.color.levelColor, tilted.colorRes)
        assertSame(tilted.idlePaint, tilted.activePaint)
        assertEquals(ContextCompat.getColor(context, R.color.levelColor), tilted.idlePaint.color)

        val aligned = drawn(100f, 20f)
        assertEquals(R.color.levelColorOk, aligned.colorRes)
        assertSame(aligned.alignedPaint, aligned.activePaint)
    }
}
