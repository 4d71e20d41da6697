package app.status

/** The body of the sign request: who asks, and the signature to check. */
class SignRequest(val id: String, val sign: String)
