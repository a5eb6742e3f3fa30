package de.telsavio.kddm.rar.dataset

import weka.core.{Attribute, Instances}

/**
  * A feature of a data set: its Weka attribute and its value in each row, NaN where missing.
  */
class Feature(val attribute: Attribute, val values: Array[Double])

/**
  * A nominal feature, such as the label: each value is the index of a nominal value.
  */
class NominalFeature(attribute: Attribute, values: Array[Double]) extends Feature(attribute, values)

/**
  * The rows of a data set: its features by attribute index, and the label.
  */
case class SearchSpace(features: Map[Int, Feature], labels: NominalFeature) {
  /**
    * @return the search space over all of its features.
    */
  def asSubSpace: SearchSpace = this

  /**
    * @param indices the attribute indices of the features to keep.
    * @return the same rows and label, with only the features of the given attribute indices.
    */
  def createSubSpace(indices: Int*): SearchSpace =
    copy(features = features.filter(feature => indices.contains(feature._1)))
}

/**
  * The search space of Weka instances: every attribute is a feature, the class attribute is the label.
  */
class WekaDataSet(val instances: Instances) extends SearchSpace(
  features = (0 until instances.numAttributes)
    .map(index => index -> new Feature(instances.attribute(index), instances.attributeToDoubleArray(index))).toMap,
  labels = new NominalFeature(instances.classAttribute, instances.attributeToDoubleArray(instances.classIndex)))
