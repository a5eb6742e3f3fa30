package de.telsavio.kddm.rar

/**
  * The settings of a run.
  *
  * @param dataset the data set to score.
  * @param samples the number of Monte Carlo iterations.
  * @param alpha the share of the rows in a slice.
  * @param shouldNormalize whether numeric attributes are scaled to [0, 1].
  */
case class Config(dataset: Option[ArffDataSet] = None,
                  samples: Int = 50,
                  alpha: Double = 0.1,
                  shouldNormalize: Boolean = false)
