package app.nfc.temperature

/** Whether the decoder logs, and under which tag. */
object DebugConfig {
    var isDebug: Boolean = false
    var logTag: String = "NfcTemperature"
}
