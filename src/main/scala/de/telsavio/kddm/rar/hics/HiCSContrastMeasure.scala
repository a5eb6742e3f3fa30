package de.telsavio.kddm.rar.hics

import de.telsavio.kddm.rar.dataset.Feature
import de.telsavio.kddm.rar.hics.stattest.DeviationWithDistributions

case class Range(start: Double, end: Double)

case class HiCSContrastResult(score: Double, scoredBlocks: List[ScoredBlock])

case class ScoredBlock(result: DeviationWithDistributions,
                       featureRanges: Map[Feature, Option[Range]],
                       frequency: Double) {

  // F1-score (harmonic mean) of deviation and frequency
  val significance: Double = 2 * result.deviation * frequency / (result.deviation + frequency)
}
