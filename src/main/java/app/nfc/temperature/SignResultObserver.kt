/*
 * Carries requestSign's outcome through a shared reference. Each emitted item is cast to
 * DetailStatus and stored. An error sets state to -1 and, when debugging is on, logs the message
 * with a caller stack frame.
 */
package app.nfc.temperature

import android.util.Log
import app.status.DetailStatus
import io.reactivex.observers.DisposableObserver
import kotlin.jvm.internal.Ref

class SignResultObserver(@JvmField val result: Ref.ObjectRef<DetailStatus>) : DisposableObserver<Any>() {
    override fun onError(e: Throwable) {
        val msg = e.message
        result.element!!.state = -1
        if (DebugConfig.isDebug) {
            val trace = Thread.currentThread().stackTrace
            val t = trace[4]
            Log.d(
                "TAG_DEBUG",
                java.lang.String.format(
                    "%s:%s.%s:%d",
                    DebugConfig.logTag,
                    t.className,
                    t.methodName,
                    t.lineNumber
                ) + ">" + msg
            )
        }
    }

    override fun onNext(t: Any) {
        result.element = t as DetailStatus
    }

    override fun onComplete() {}
}
