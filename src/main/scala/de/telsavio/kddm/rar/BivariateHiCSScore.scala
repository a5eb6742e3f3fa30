package de.telsavio.kddm.rar

import de.telsavio.kddm.rar.dataset.{Feature, NominalFeature, SearchSpace, WekaDataSet}
import de.telsavio.kddm.rar.hics.{HiCSContrastMeasure, HiCSContrastResult, HicsContrastParamsFA}
import de.telsavio.kddm.rar.hics.stattest.{KLTest, StatTest}

/**
  * This is a simple application to run HiCS on a single dataset.
  */
object BivariateHiCSScore {
  def main(args: Array[String]): Unit = {
    val config = Config(
      dataset = Some(
        ArffDataSet()
      )
    )

    val dataSet = Runner.loadArffDataSet(config.dataset, normalize = config.shouldNormalize)

    calculateAndPrintJsonToConsole(config, dataSet)
  }

  def calculateAndPrintJsonToConsole(config : Config,
                                     dataSet: WekaDataSet): Unit = {
    val result = hicsCorrelation(dataSet, config, KLTest)

    val jsonString = HiCSJson.toJson(result)

    Console.out.print(jsonString)
  }

  /**
    * This method scores every feature of a given [[SearchSpace]] against the label with HiCS,
    * keeping at most three distinct scored blocks per feature.
    *
    * @param searchSpace the search space.
    * @param config the run configuration.
    * @param statTest the statistical test used for the contrast.
    * @return The HiCS run result per feature.
    */
  def hicsCorrelation[TTargetFeature <: Feature](searchSpace: SearchSpace,
                                                 config: Config,
                                                 statTest: StatTest[NominalFeature]): Map[Feature, HiCSContrastResult] = {
    // Every feature is scored, including any that is also the label.
    val features = searchSpace.asSubSpace.features

    // A fixed seed is passed, so repeated runs on the same data get the same sampling.
    val hicsParams = HicsContrastParamsFA(
      monteCarloIterations         = config.samples,
      maxAdaptiveIterations        = 1.0,
      statTestSignificanceVariable = config.alpha,
      randomSeed                   = 1000)

    features.values.map(feature => {
      val targetFeature = searchSpace.labels
      // Each feature is scored alone against the label, in a subspace of just those two
      // attributes.
      val singleFeatureSubspace = searchSpace.createSubSpace(feature.attribute.index, targetFeature.attribute.index)

      // Duplicate blocks are dropped before truncating, so up to three different blocks are kept,
      // or fewer if fewer exist.
      val result = HiCSContrastMeasure.calculateContrast(
        searchSpace = singleFeatureSubspace,
        targetFeature,
        hicsContrastParams = hicsParams,
        statTest = statTest,
        collectStatistics = true)

      (feature, HiCSContrastResult(result.score, result.scoredBlocks.distinct.take(3)))
    }).toMap
  }
}
