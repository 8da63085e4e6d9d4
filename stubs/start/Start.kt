// Stands in for the phone's home screen, which starts the app: it launches the manifest's launcher
// activity under Robolectric, the app's host here, lets the main looper run through the splash's
// hand-over, and prints the activity then in front with the texts of its controls. Not a test.
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun launch() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        var front: Activity = start(launch)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        // Only one activity started by the launched one is followed, and only if it started within
        // the idled 1.5 seconds; a device shows whichever activity ends up in front.
        shadowOf(front).nextStartedActivity?.let { front = start(it) }
        println("In front: ${front.javaClass.name}")
        texts(front.window.decorView).forEach { println("  $it") }
    }

    private fun start(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun texts(view: View): List<String> = when {
        view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(Start::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
