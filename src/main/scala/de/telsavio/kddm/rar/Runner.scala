package de.telsavio.kddm.rar

import de.telsavio.kddm.rar.dataset.WekaDataSet
import weka.core.converters.ArffLoader
import weka.filters.Filter
import weka.filters.unsupervised.attribute.Normalize

/**
  * This object loads the data sets of a run.
  */
object Runner {
  /**
    * Reads an ARFF data set with Weka; its last attribute is the class, the label.
    *
    * @param dataset the data set to read.
    * @param normalize whether the numeric attributes are scaled to [0, 1] first.
    * @return the search space of the data set.
    */
  def loadArffDataSet(dataset: Option[ArffDataSet], normalize: Boolean): WekaDataSet = {
    val loader = new ArffLoader
    loader.setSource(dataset.get.input)
    val loaded = loader.getDataSet
    loaded.setClassIndex(loaded.numAttributes - 1)

    if (normalize) {
      val filter = new Normalize
      filter.setInputFormat(loaded)
      new WekaDataSet(Filter.useFilter(loaded, filter))
    } else {
      new WekaDataSet(loaded)
    }
  }
}
