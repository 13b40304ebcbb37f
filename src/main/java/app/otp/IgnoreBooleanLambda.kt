package app.otp

// Ламбдаи холӣ, ки қиматро нодида мегирад
val IgnoreBooleanLambda: (Boolean) -> Unit = { }
