package de.telsavio.kddm.rar.hics.stattest

import de.telsavio.kddm.rar.dataset.{Feature, NominalFeature}

/**
  * A feature's deviation on selected rows, with its distributions: each value to its share of the rows.
  *
  * @param deviation how far the conditional distribution lies from the marginal one.
  * @param normalizedConditionalDistribution the distribution over the selected rows.
  * @param normalizedMarginalDistribution the distribution over all rows.
  */
case class DeviationWithDistributions(deviation: Double,
                                      normalizedConditionalDistribution: Map[Double, Double],
                                      normalizedMarginalDistribution: Map[Double, Double])

/**
  * A test that holds a feature's distribution over a selection of rows against its distribution over all rows.
  */
trait StatTest[T <: Feature] {
  /**
    * @param feature the feature tested.
    * @param selection the indices of the selected rows.
    * @return the deviation, with both distributions.
    */
  def computeDeviation(feature: T, selection: Seq[Int]): DeviationWithDistributions
}

/**
  * The Kullback-Leibler divergence, natural log, of the conditional from the marginal distribution.
  */
object KLTest extends StatTest[NominalFeature] {
  def computeDeviation(feature: NominalFeature, selection: Seq[Int]): DeviationWithDistributions = {
    val conditional = distribution(selection.map(feature.values))
    val marginal = distribution(feature.values.toSeq)
    val deviation = conditional.map { case (value, share) => share * math.log(share / marginal(value)) }.sum

    DeviationWithDistributions(deviation, conditional, marginal)
  }

  /**
    * @param values the values of some rows.
    * @return each value to its share of those rows.
    */
  private def distribution(values: Seq[Double]): Map[Double, Double] =
    values.groupBy(identity).map { case (value, rows) => value -> rows.size.toDouble / values.size }
}
