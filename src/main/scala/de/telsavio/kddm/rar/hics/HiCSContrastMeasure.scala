package de.telsavio.kddm.rar.hics

import de.telsavio.kddm.rar.dataset.{Feature, NominalFeature, SearchSpace}
import de.telsavio.kddm.rar.hics.stattest.{DeviationWithDistributions, StatTest}

import scala.util.Random

case class Range(start: Double, end: Double)

case class HiCSContrastResult(score: Double, scoredBlocks: List[ScoredBlock])

case class ScoredBlock(result: DeviationWithDistributions,
                       featureRanges: Map[Feature, Option[Range]],
                       frequency: Double) {

  // F1-score (harmonic mean) of deviation and frequency
  val significance: Double = 2 * result.deviation * frequency / (result.deviation + frequency)
}

/**
  * The parameters of HiCS with a fixed alpha.
  *
  * @param monteCarloIterations the number of slices drawn.
  * @param maxAdaptiveIterations how often an empty selection is drawn again, at most.
  * @param statTestSignificanceVariable alpha, the share of the rows a selection is meant to keep.
  * @param randomSeed the seed of the random slices.
  */
case class HicsContrastParamsFA(monteCarloIterations: Int,
                                maxAdaptiveIterations: Double,
                                statTestSignificanceVariable: Double,
                                randomSeed: Int)

/**
  * This object scores a fixed target feature's contrast against the other features with HiCS.
  */
object HiCSContrastMeasure {
  /**
    * Slices each conditioning feature at random and holds the target's distribution in the selected
    * rows against its distribution over all rows.
    *
    * @param searchSpace the search space; all of its features but the target condition.
    * @param targetFeature the feature whose distribution is tested.
    * @param hicsContrastParams the parameters of the run.
    * @param statTest the statistical test used for the contrast.
    * @param collectStatistics whether every slice is returned as a scored block.
    * @return the mean deviation, and the scored blocks by significance, highest first.
    */
  def calculateContrast(searchSpace: SearchSpace,
                        targetFeature: NominalFeature,
                        hicsContrastParams: HicsContrastParamsFA,
                        statTest: StatTest[NominalFeature],
                        collectStatistics: Boolean): HiCSContrastResult = {
    val random = new Random(hicsContrastParams.randomSeed)
    val rows = targetFeature.values.length
    val sortedRows = searchSpace.features.values.toList
      .filter(feature => feature.attribute.index != targetFeature.attribute.index)
      .map(feature => feature -> feature.values.indices.sortBy(feature.values(_))(Ordering.Double.TotalOrdering))
    val blockSize = math.max(1, math.ceil(rows * math.pow(hicsContrastParams.statTestSignificanceVariable,
      1.0 / sortedRows.size)).toInt)

    // Draws a block of consecutive sorted rows per feature; an empty selection is drawn again.
    def drawSelection(retries: Double): (List[(Feature, IndexedSeq[Int])], IndexedSeq[Int]) = {
      val blocks = sortedRows.map { case (feature, sorted) =>
        val start = random.nextInt(rows - blockSize + 1)
        feature -> sorted.slice(start, start + blockSize)
      }
      val blockSets = blocks.map(_._2.toSet)
      val selection = (0 until rows).filter(row => blockSets.forall(_.contains(row)))

      if (selection.isEmpty && retries >= 1) drawSelection(retries - 1) else (blocks, selection)
    }

    val scoredBlocks = List.fill(hicsContrastParams.monteCarloIterations) {
      val (blocks, selection) = drawSelection(hicsContrastParams.maxAdaptiveIterations)
      val featureRanges = blocks.map { case (feature, block) =>
        feature -> Some(Range(feature.values(block.head), feature.values(block.last)))
      }.toMap

      ScoredBlock(statTest.computeDeviation(targetFeature, selection), featureRanges, selection.size.toDouble / rows)
    }
    val score = scoredBlocks.map(_.result.deviation).sum / scoredBlocks.size

    HiCSContrastResult(score, if (collectStatistics) scoredBlocks.sortBy(block => -block.significance) else Nil)
  }
}
