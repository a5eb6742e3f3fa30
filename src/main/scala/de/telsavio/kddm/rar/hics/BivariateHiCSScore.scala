/*
 * Scores every feature by the HiCS contrast of the dataset's labels within a subspace built from
 * that feature alone, using the config's sample count and alpha, and prints the scores as JSON.
 */
package de.telsavio.kddm.rar.hics

import de.telsavio.kddm.rar.Config
import de.telsavio.kddm.rar.dataset.{Feature, NominalFeature, SearchSpace, WekaDataSet}
import de.telsavio.kddm.rar.hics.stattest.{KLTest, StatTest}

object BivariateHiCSScore {

  def calculateAndPrintJsonToConsole(config: Config, dataSet: WekaDataSet) : Unit = {
    val result = BivariateHiCSScore.hicsCorrelation(dataSet, config, KLTest)
    val jsonString = HiCSJson.toJson(result)
    Console.out.print(jsonString)
  }

  def hicsCorrelation[TTargetFeature <: Feature](searchSpace: SearchSpace, config: Config, statTest: StatTest[NominalFeature]): Map[Feature, HiCSContrastResult] = {
    val features = searchSpace.asSubSpace.features

    // With 1.0 adaptive iterations, an empty selection is drawn again at most once. The fixed seed
    // makes the scores repeatable between runs.
    val hicsParams = HicsContrastParamsFA(
      monteCarloIterations = config.samples,
      maxAdaptiveIterations = 1.0,
      statTestSignificanceVariable = config.alpha,
      randomSeed = 1000)

    features.values.map(feature => {
      // HiCS measure
      val targetFeature = searchSpace.labels
      val singleFeatureSubspace = searchSpace.createSubSpace(feature.attribute.index)
      val result = HiCSContrastMeasure.calculateContrast(singleFeatureSubspace, targetFeature, hicsParams, statTest, collectStatistics = true)

      // The blocks arrive sorted by significance, highest first, so this keeps at most 20 of the
      // best blocks, with equal ones removed.
      val topScoredBlocks = result.scoredBlocks.distinct.take(20)
      feature -> HiCSContrastResult(result.score, topScoredBlocks)
    }).toMap
  }

}
