package solmevan

import com.dalveren.apm.solmevan.SolmeVan

/**
 * @param score 0-100
 * @param scoreFormula score 是如何算出来的
 * @param level [SolmeVan] derived from [score]
 */
data class NetScore(var score: Double, var scoreFormula: String?, var level: SolmeVan?)
