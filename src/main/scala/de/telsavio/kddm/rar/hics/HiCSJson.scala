/*
 * Turns HiCS contrast results into Play JSON through implicit Writes instances, where each
 * feature/result pair nests its result, which nests its scored blocks with their distributions and
 * feature ranges. toJson only compiles while these implicits are in scope.
 */
package de.telsavio.kddm.rar.hics

import de.telsavio.kddm.rar.dataset.Feature
import play.api.libs.json.{JsValue, Json, Writes}

object HiCSJson {
  implicit val rangeWrite = new Writes[Range] {
    // an undefined (NaN) end is written as 0
    def writes(range: Range) = Json.obj(
      "start" -> range.start,
      "end" -> (if (range.end.isNaN) 0 else range.end)
    )
  }
  /**
   * Every (Double, Double) tuple written under these implicits takes this value-then-frequency
   * shape.
   */
  implicit val valueAndFrequency = new Writes[(Double, Double)] {
    def writes(pair: (Double, Double)) = Json.obj(
      "value" -> pair._1,
      "frequency" -> pair._2
    )
  }
  /**
   * The featureRanges map keys are dropped: all range collections are flattened into one list in
   * the map's iteration order.
   */
  implicit val scoredBlockWrites = new Writes[ScoredBlock] {
    def writes(block: ScoredBlock) = Json.obj(
      "deviation" -> block.result.deviation,
      "frequency" -> block.frequency,
      "sigificance" -> block.significance,
      "normalizedConditionalDistribution" -> block.result.normalizedConditionalDistribution.toList,
      "normalizedMarginalDistribution" -> block.result.normalizedMarginalDistribution.toList,
      "featureRanges" -> block.featureRanges.values.flatten.toList
    )
  }
  implicit val resultWrites = new Writes[HiCSContrastResult] {
    def writes(result: HiCSContrastResult) = Json.obj(
      "score" -> result.score,
      "scoredBlocks" -> result.scoredBlocks
    )
  }
  /**
   * Index and name come from the feature's attribute, and the nested result goes through
   * resultWrites.
   */
  implicit val featureResultWrites = new Writes[(Feature, HiCSContrastResult)] {
    def writes(pair: (Feature, HiCSContrastResult)) = Json.obj(
      "index" -> pair._1.attribute.index,
      "name" -> pair._1.attribute.name,
      "result" -> pair._2
    )
  }

  // results ordered by descending score
  def toJson(results: Map[Feature, HiCSContrastResult]): JsValue ={
    // Negating the score makes the ascending sortBy come out descending, so scores 0.2 and 0.7
    // sort as -0.7, -0.2, and 0.7 is written first.
    Json.toJson(results.toList.sortBy(-_._2.score))
  }

}
