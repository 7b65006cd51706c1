package common

/** Values shared across the app's screens. */
object CommonConstants {
    const val tag = "AvaliacaoFisica"
}
