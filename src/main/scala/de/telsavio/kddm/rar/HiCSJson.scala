/*
 * Turns per-feature HiCS contrast results into a Play JSON value through nested implicit Writes:
 * each feature/result pair writes its result, which writes its scored blocks, which in turn write
 * their ranges and distributions.
 */
package de.telsavio.kddm.rar

import de.telsavio.kddm.rar.dataset.Feature
import de.telsavio.kddm.rar.hics.{HiCSContrastResult, Range, ScoredBlock}
import play.api.libs.json.{JsObject, JsValue, Json, Writes}

/**
  * This object collects implicits for generating JSON via Play JSON.
  */
object HiCSJson {
  /**
   * The NaN check is needed because JSON has no NaN literal.
   */
  implicit val rangeWrite = new Writes[Range] {
    def writes(range: Range): JsObject = Json.obj(
      "start" -> range.start,
      // an undefined end is written as the integer 0
      "end" -> (if (range.end.isNaN) Json.toJsFieldJsValueWrapper(0) else Json.toJsFieldJsValueWrapper(range.end))
    )
  }

  implicit val valueAndFrequency = new Writes[(Double, Double)] {
    def writes(pair: (Double, Double)): JsObject = Json.obj(
      "value" -> pair._1,
      "frequency" -> pair._2
    )
  }

  /**
   * Ranges of all features are flattened into one list, so the output does not record which
   * feature a range belongs to.
   */
  implicit val scoredBlockWrites = new Writes[ScoredBlock] {
    def writes(block: ScoredBlock): JsObject = Json.obj(
      "score" -> block.result.deviation,
      "normalizedConditionalDistribution" -> block.result.normalizedConditionalDistribution.toList,
      "normalizedMarginalDistribution" -> block.result.normalizedMarginalDistribution.toList,
      "featureRanges" -> block.featureRanges.values.flatten.toList
    )
  }

  implicit val resultWrites = new Writes[HiCSContrastResult] {
    def writes(result : HiCSContrastResult): JsObject = Json.obj(
      "score" -> result.score,
      "scoredBlocks" -> result.scoredBlocks
    )
  }

  implicit val featureResultWrites = new Writes[(Feature, HiCSContrastResult)] {
    def writes(pair: (Feature, HiCSContrastResult)): JsObject = Json.obj(
      "index" -> pair._1.attribute.index,
      "name" -> pair._1.attribute.name,
      "result" -> pair._2
    )
  }

  /**
   * Sorting by the negated score puts the highest first, so scores 0.2 and 0.7 come out as 0.7
   * then 0.2, each as an index/name/result object.
   */
  def toJson(results: Map[Feature, HiCSContrastResult]): JsValue = {
    Json.toJson(results.toList.sortBy(-_._2.score))
  }
}
