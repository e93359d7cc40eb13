package app.taskstatus

/**
 * Kept at runtime so the annotation can be read through reflection.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class PrintStage {
    /**
     * Named companion, so Java callers write PrintStage.PrintStageLabels.label.
     */
    companion object PrintStageLabels {
        /** Readable name of a print stage, or the number itself when it is not a known stage. */
        fun label(printStage: Int): String =
            when (printStage) {
                1 -> "Connect"
                2 -> "Download"
                3 -> "Convert"
                4 -> "Print"
                5 -> "Disconnect"
                else -> printStage.toString()
            }
    }
}
