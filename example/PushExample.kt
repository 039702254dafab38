/*
 * Sends two strings through one dispatcher; both go over a single static connection opened on the
 * first dispatch, to push.host and push.port, by default localhost:9270.
 */
import com.igexin.push.core.task.PushTaskDispatcher
import org.junit.Test

/** Dispatches two values to the push service's server (stubs/PushServer.java, started first). */
class PushExample {
    @Test
    fun push() {
        val dispatcher = PushTaskDispatcher()
        dispatcher.dispatch(true, "hello, push")
        dispatcher.dispatch(false, "goodbye, push")
    }
}
