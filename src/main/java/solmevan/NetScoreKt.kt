/*
 * Turns a SolmeVanInfo snapshot into a weighted average score from 0 to 100, a readable formula
 * and a SolmeVan level. Each reading is mapped to a partial score by the helpers below and paired
 * with a weight. Null or negative partial scores are dropped, and the rest are averaged and then
 * classified by qualityLevel.
 */
package solmevan

import android.annotation.SuppressLint
import com.dalveren.apm.solmevan.SolmeVan
import com.dalveren.apm.solmevan.status.NetType

@SuppressLint("NewApi")
fun SolmeVanInfo.calculateScore(): NetScore {
    // Weights are 5 for download speed, 3 each for signal level and Wi-Fi level, and 1 each for
    // network type and link bandwidth; a null Wi-Fi or capabilities reading makes its pair null.
    val scores = arrayOf(
        netSpeed.bandwidthScore() weight  5,
        netType.netTypeScore() weight 1,
        signalLevel.signalScore() weight 3,
        wifiInfo?.level?.signalScore() weight 3,
        capabilities?.linkDownstreamBandwidthKbps?.downstreamScore() weight 1
    )

    // (score1 * weight1 + sore2 * weight2 + ...) / (weight1 + weight2 + ...)
    var scoreSum = 0
    var weightSum = 0

    val formula = buildString {
        append("(")
        val initLength = length
        scores
            .asSequence()
            .filterNotNull()
            .forEach {
                scoreSum += it.first * it.second
                weightSum += it.second
                append(it.first)
                append(" * ")
                append(it.second)
                append(" + ")
            }
        val currLength = length
        if (currLength != initLength) {
            // Drops the plus sign left after the last term; when no term was appended nothing is
            // removed, giving "() / 0".
            delete(currLength - 3, currLength - 1)
        }
        append(") / ")
        append(weightSum)
    }

    // 均值
    val score = scoreSum.toDouble() / weightSum.coerceAtLeast(1)
    return NetScore(score, formula, score.qualityLevel())
}

/**
 * Pairs this score with [weight], or returns null if the score is null or negative.
 */
infix fun Int?.weight(weight: Int): Pair<Int, Int>? =
    this?.takeIf { it >= 0 }?.let { it to weight }

fun NetType.netTypeScore(): Int =
    when (this) {
        NetType.M_2G -> 40
        NetType.M_3G -> 60
        NetType.M_4G -> 100
        NetType.M_5G -> 100
        NetType.WIFI -> 100
        else -> 20
    }

/** [NetworkCapabilities.getLinkDownstreamBandwidthKbps] */
fun Int.downstreamScore(): Int = when (this) {
    in (1024 * 1024)..(Int.MAX_VALUE) -> 100 // 1,048,576
    in 8192..27429 -> 40
    in 0..8192 -> 20
    else -> 60 // Unknown
}

/**
 * Ranges are tried top down, so the first lower bound reached wins: 500.0 skips 750 and scores 80,
 * while a negative speed gives null and is left out of the average.
 */
fun Double.bandwidthScore(): Int? = when (this) {
    in 750.0..Double.MAX_VALUE -> 100
    in 450.0..Double.MAX_VALUE -> 80
    in 200.0..Double.MAX_VALUE -> 60
    in 100.0..Double.MAX_VALUE -> 40
    in 0.0..Double.MAX_VALUE -> 20
    else -> null
}

/**
 * Scales a signal level to a score, or returns null if the level is negative.
 */
fun Int.signalScore(): Int? = if (this >= 0) 25 * this else null

/**
 * Exactly 80.0 matches the first branch, so it is EXCELLENT, not GOOD.
 */
fun Double.qualityLevel(): SolmeVan = when (this) {
    in 80.0..Double.MAX_VALUE -> SolmeVan.EXCELLENT
    in 60.0..80.0 -> SolmeVan.GOOD
    in 40.0..60.0 -> SolmeVan.MODERATE
    else -> SolmeVan.POOR
}
